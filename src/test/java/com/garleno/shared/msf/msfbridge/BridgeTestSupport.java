/*
 * Gives every HTTP test its base: a signed-in token, helpers that build JSON request bodies, and
 * calls under the fixed system and site path. The database can be read directly through jdbc.
 * signIn runs before each test and stores the token that call and the builder helpers use, so each
 * test starts signed in afresh. The builders assemble JSON by string concatenation without
 * escaping, so ids passed to them must not contain quotes or backslashes. Each builder asserts the
 * expected status itself, so a test fails at the helper that broke.
 */
package com.garleno.shared.msf.msfbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Runs the bridge on a random port against PostgreSQL and the stand-in of the access-control
 * server (both started by run.sh), and calls it over HTTP as a user would.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = MSFBridgeApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT)
public abstract class BridgeTestSupport {

	/**
	 * USER and PASSWORD must match the account configured on the remote server, or signIn fails
	 * before every test.
	 */
	protected static final String USER = "installer";
	protected static final String PASSWORD = "Door-Lock-2026";
	/**
	 * Ends in a slash, so helper paths are passed without a leading slash.
	 */
	protected static final String SITE_PATH = "/system/system-1/site/site-1/";

	@Autowired
	protected TestRestTemplate rest;

	@Autowired
	protected JdbcTemplate jdbc;

	/**
	 * Used only to read response bodies into trees; request bodies are sent as prebuilt strings or
	 * maps.
	 */
	protected final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Reassigned before every test by signIn.
	 */
	protected String token;

	@Before
	public void signIn() throws Exception {
		ResponseEntity<String> response = rest.postForEntity("/authenticate",
				json(credentials(USER, PASSWORD), null), String.class);
		assertEquals(HttpStatus.OK, response.getStatusCode());
		// A missing accessToken makes asText return an empty string rather than throw, so a bad
		// body shows up later as refused calls.
		token = mapper.readTree(response.getBody()).path("authToken").path("accessToken").asText();
	}

	/**
	 * The map is serialized as a JSON object with username and password keys.
	 */
	protected Map<String, String> credentials(String user, String password) {
		Map<String, String> credentials = new HashMap<>();
		credentials.put("username", user);
		credentials.put("password", password);
		return credentials;
	}

	/**
	 * A null bearer sends no authorization header, which is how the sign-in calls go out.
	 */
	protected HttpEntity<Object> json(Object body, String bearer) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		if (bearer != null) {
			// The header name and the scheme word are lower case, which the server must accept.
			headers.add("authorization", "bearer " + bearer);
		}
		return new HttpEntity<>(body, headers);
	}

	/** Calls a path under /system/system-1/site/site-1/ with the signed-in token. */
	protected ResponseEntity<String> call(HttpMethod method, String path, Object body) {
		// Every call carries the current token, so a test that changes the session affects its
		// later calls.
		return rest.exchange(SITE_PATH + path, method, json(body, token), String.class);
	}

	/**
	 * Posts an area with one door object per id; for example, area("access-area", "a1", "d1",
	 * "d2") sends doors [{"sourceId":"d1","name":"d1 door"},{"sourceId":"d2","name":"d2 door"}]
	 * and must get 201.
	 */
	protected String area(String path, String areaId, String... doorIds) {
		StringBuilder doors = new StringBuilder();
		for (String doorId : doorIds) {
			// The comma is added only once a door is already present, so the array has no leading
			// comma.
			doors.append(doors.length() > 0 ? "," : "").append("{\"sourceId\":\"" + doorId + "\",\"name\":\"" + doorId + " door\"}");
		}
		String body = "{\"sourceId\":\"" + areaId + "\",\"name\":\"" + areaId + " name\",\"doors\":[" + doors + "]}";
		assertEquals(HttpStatus.CREATED, call(HttpMethod.POST, path, body).getStatusCode());
		return areaId;
	}

	/**
	 * Sends one day with one period from 8:00 to 17:59 and accepts any 2xx status, so the same
	 * helper works for creating with POST and updating with PUT.
	 */
	protected String schedule(HttpMethod method, String scheduleId, String day) {
		String body = "{\"sourceId\":\"" + scheduleId + "\",\"dayPeriods\":[{\"weekDays\":[\"" + day + "\"],"
				+ "\"timePeriods\":[{\"start\":{\"hour\":8,\"minute\":0},\"end\":{\"hour\":17,\"minute\":59}}]}]}";
		ResponseEntity<String> response = call(method, "schedule", body);
		assertTrue(response.getStatusCode().is2xxSuccessful());
		return scheduleId;
	}

	/**
	 * queryForObject expects exactly one row, so the SQL should be an aggregate such as count(*).
	 */
	protected long rows(String sql, Object... args) {
		return jdbc.queryForObject(sql, Long.class, args);
	}

	/**
	 * Asserts 200, then returns the named top-level field; path yields a missing node instead of
	 * null when the field is absent.
	 */
	protected JsonNode get(String path, String entity) throws Exception {
		ResponseEntity<String> response = call(HttpMethod.GET, path, null);
		assertEquals(HttpStatus.OK, response.getStatusCode());
		return mapper.readTree(response.getBody()).path(entity);
	}

	/**
	 * Ties one area and one schedule into a profile by their source ids, which must already exist,
	 * and expects 201.
	 */
	protected String profile(String profileId, String areaId, String scheduleId) {
		String body = "{\"sourceId\":\"" + profileId + "\",\"doors\":[\"" + areaId + "\"],\"schedule\":{\"sourceId\":\"" + scheduleId + "\"}}";
		assertEquals(HttpStatus.CREATED, call(HttpMethod.POST, "access-profile", body).getStatusCode());
		return profileId;
	}

	/**
	 * Builds a visitor request with a fixed validity period; the visitor id is used both as the
	 * user's sourceId and as the top-level sourceId.
	 */
	protected String visitorBody(String visitorId, String right, String modifyType) {
		return "{\"user\":{\"sourceId\":\"" + visitorId + "\",\"validity\":{"
				+ "\"start\":{\"localDate\":{\"year\":2026,\"month\":3,\"dayOfMonth\":7}},"
				+ "\"end\":{\"localDate\":{\"year\":2026,\"month\":12,\"dayOfMonth\":31}}}},"
				+ "\"sourceId\":\"" + visitorId + "\",\"authorizationId\":\"" + right + "\",\"modifyUserAuthType\":\"" + modifyType + "\"}";
	}

	/**
	 * Appends System.nanoTime so that repeated runs against the same database don't reuse ids
	 * already stored.
	 */
	protected String unique(String prefix) {
		return prefix + System.nanoTime();
	}
}
