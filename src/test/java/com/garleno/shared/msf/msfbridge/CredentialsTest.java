/*
 * Tests credential hand-out, hand-in and revoke through the bridge, plus the blocklist job that
 * names cards to block against a carrier card. Each test that needs a holder calls
 * visitorWithAccess, which creates an area, a schedule, a profile and a visitor in the order each
 * one depends on. The blocklist check reads the job back from the remote admin API to see exactly
 * what the bridge sent.
 */
package com.garleno.shared.msf.msfbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Credential hand-out, hand-in, revoke and the carrier-card blocklist job.
 */
public class CredentialsTest extends BridgeTestSupport {

	/**
	 * Base of the remote admin endpoints for the test system and site. Tests query it directly,
	 * bypassing the bridge.
	 */
	private static final String STAND_IN = "http://127.0.0.1:9090/admin/api/system/system-1/site/site-1/";

	/**
	 * Returns the visitor's source id. The visitor is added to a profile that joins a new area
	 * holding doorId with a MONDAY schedule.
	 */
	private String visitorWithAccess(String doorId) {
		String areaId = area("access-area", unique("AA"), doorId);
		String profileId = profile(unique("P"), areaId, schedule(HttpMethod.POST, unique("S"), "MONDAY"));
		String visitorId = unique("V");
		assertEquals(HttpStatus.CREATED, call(HttpMethod.POST, "visitor", visitorBody(visitorId, profileId, "ADD")).getStatusCode());
		return visitorId;
	}

	/**
	 * Builds a body holding one credential at ordinal 1 for the holder. Hand-out, hand-in and
	 * revoke all take this same shape.
	 */
	private String credential(String holderId, String number) {
		return "{\"sourceId\":\"" + holderId + "\",\"credentials\":[{\"ordinal\":1,\"credentialValueAsString\":\"" + number + "\"}]}";
	}

	@Test
	public void credentialIsHandedOutHandedInRevokedAndBlocklisted() throws Exception {
		String doorId = unique("D");
		String visitorId = visitorWithAccess(doorId);
		// leading zeros are part of the number
		String number = "000" + System.nanoTime() % 1000000000L;
		String remoteVisitorId = jdbc.queryForObject("SELECT target_id FROM map WHERE source_id = ?", String.class, visitorId);

		assertEquals(HttpStatus.ACCEPTED, call(HttpMethod.POST, "credential", credential(visitorId, number)).getStatusCode());
		assertEquals(HttpStatus.ACCEPTED, call(HttpMethod.POST, "credential/hand-in", credential(visitorId, number)).getStatusCode());
		assertEquals(HttpStatus.ACCEPTED, call(HttpMethod.POST, "credential/revoke", credential(visitorId, number)).getStatusCode());
		// All three operations are traced as Credential rows under the visitor's source id, but
		// only one of those rows carries the remote visitor id as its target.
		assertEquals(3, rows("SELECT count(*) FROM trace WHERE source_id = ? AND entity_type = 'Credential' AND status = 'COMPLETED'", visitorId));
		assertEquals(1, rows("SELECT count(*) FROM trace WHERE source_id = ? AND entity_type = 'Credential' AND target_id = ?", visitorId, remoteVisitorId));

		ResponseEntity<String> job = call(HttpMethod.POST, "credential/blocklist-job",
				"{\"carrierCardNumber\":\"9000\",\"cardsToBlocklist\":[\"" + number + "\"]}");
		assertEquals(HttpStatus.ACCEPTED, job.getStatusCode());
		JsonNode jobs = mapper.readTree(rest.exchange(STAND_IN + "blocklist-jobs", HttpMethod.GET, json(null, token), String.class).getBody());
		// The job just posted is taken to be the last one in the list the server returns.
		JsonNode last = jobs.path(jobs.size() - 1);
		assertEquals("9000", last.path("credential").path("credentialNumber").asText());
		assertEquals(number, last.path("credentialsToBlocklist").path(0).path("credentialNumber").asText());
		assertEquals(remoteVisitorId, last.path("credentialsToBlocklist").path(0).path("credentialHolder").path("id").asText());
		// Door names are expected as the door id plus " door", the form area() gives them.
		assertEquals(doorId + " door", last.path("doors").path(0).path("name").asText());
	}

	@Test
	public void handInOfACardNeverHandedOutIsNotFound() {
		String visitorId = visitorWithAccess(unique("D"));
		// The number starts with 4 and was never handed out. The hand-in is answered NOT_FOUND and
		// leaves one ERROR trace.
		ResponseEntity<String> response = call(HttpMethod.POST, "credential/hand-in", credential(visitorId, "4" + System.nanoTime() % 100000000));
		assertEquals(HttpStatus.NOT_FOUND, response.getStatusCode());
		assertEquals(1, rows("SELECT count(*) FROM trace WHERE source_id = ? AND entity_type = 'Credential' AND status = 'ERROR'", visitorId));
	}

	@Test
	public void handOutWithoutANumberIsRejected() {
		ResponseEntity<String> response = call(HttpMethod.POST, "credential", "{\"sourceId\":\"x\",\"credentials\":[]}");
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(response.getBody().contains("Initial validation failed! Mandatory parameters not set for Credentials!"));
	}

	@Test
	public void revokeForAnUnknownVisitorIsRejected() {
		// "unknown" has no visitor mapping, so the holder cannot be resolved and the request gets
		// BAD_REQUEST.
		ResponseEntity<String> response = call(HttpMethod.POST, "credential/revoke", credential("unknown", "5"));
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(response.getBody().contains("Visitor Id for the credential could not be resolved properly..."));
	}
}
