/*
 * Exercises sign-in over HTTP: reading the configured user, accepting only the right password,
 * refusing an expired token that cannot be renewed, and listing a token's systems. Each test
 * starts from the token that the shared setup obtains. Failed attempts must leave the signed-in
 * session working, which later calls in the same test confirm.
 */
package com.garleno.shared.msf.msfbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;
import com.garleno.shared.msf.msfbridge.auth.AuthenticationManager;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

public class AuthenticationTest extends BridgeTestSupport {

	/**
	 * Injected so that a test can push the token expiry into the past without waiting for it.
	 */
	@Autowired
	private AuthenticationManager authManager;

	@Test
	public void readsTheConfiguredUser() throws Exception {
		// A GET on /authenticate reports which username is currently configured.
		ResponseEntity<String> response = rest.getForEntity("/authenticate", String.class);
		assertEquals(USER, mapper.readTree(response.getBody()).path("username").asText());
	}

	@Test
	public void signsInWithTheRightPasswordOnly() throws Exception {
		ResponseEntity<String> right = rest.postForEntity("/authenticate", json(credentials(USER, PASSWORD), null),
				String.class);
		JsonNode body = mapper.readTree(right.getBody());
		assertEquals(HttpStatus.OK, right.getStatusCode());
		// The lifetime is returned as an ISO-8601 duration string, not as a number.
		assertEquals("PT30M", body.path("authToken").path("timeToLive").asText());
		// Reads the first site of the first system from the sign-in response.
		assertEquals("site-1", body.path("systemSiteMapList").path(0).path("sites").path(0).path("siteId").asText());

		// An unknown user with a wrong password must get 401 and an error text.
		ResponseEntity<String> wrong = rest.postForEntity("/authenticate", json(credentials("intruder", "wrong"), null),
				String.class);
		assertEquals(HttpStatus.UNAUTHORIZED, wrong.getStatusCode());
		assertTrue(mapper.readTree(wrong.getBody()).path("error").asText().contains("Authentication Failed"));
		// credentials that fail don't replace the ones in use
		assertEquals(USER, mapper.readTree(rest.getForEntity("/authenticate", String.class).getBody()).path("username").asText());
		// The token from the setup must still work after the failed attempt.
		assertEquals(HttpStatus.OK, call(HttpMethod.GET, "schedule", null).getStatusCode());
	}

	@Test
	public void anExpiredTokenThatCannotBeRenewedIsRefused() {
		Calendar expired = new GregorianCalendar();
		// One minute in the past, so the next call sees the token as expired and must try to renew
		// it.
		expired.add(Calendar.MINUTE, -1);
		authManager.setTokenExpiry(expired);
		// Replaces the stored password so that renewal fails and the call is refused with 401.
		MsfProps.PASSWORD_DECRYPTED = "changed on the server";
		try {
			assertEquals(HttpStatus.UNAUTHORIZED, call(HttpMethod.GET, "schedule", null).getStatusCode());
		} finally {
			// Static state outlives the test, so it is restored in finally; otherwise every later
			// test would fail to sign in.
			MsfProps.PASSWORD_DECRYPTED = PASSWORD;
		}
	}

	@Test
	public void listsTheSystemsOfAToken() throws Exception {
		ResponseEntity<String> response = rest.exchange("/authenticate/system", HttpMethod.GET, json(null, token),
				String.class);
		assertEquals("system-1", mapper.readTree(response.getBody()).path(0).path("id").asText());
		// A made-up token may be refused with any 4xx or 5xx status, so the test accepts either
		// class.
		ResponseEntity<String> unknown = rest.exchange("/authenticate/system", HttpMethod.GET, json(null, "nope"),
				String.class);
		assertTrue(unknown.getStatusCode().is4xxClientError() || unknown.getStatusCode().is5xxServerError());
	}
}
