/*
 * Tests visitors, leases and residents through the API, with access rights drawn from profiles and
 * apartments that each test creates first. Remote ids read back from the entities are compared
 * with the map table through remoteId. A POST for an existing visitor acts as an update. The ADD
 * or REMOVE flag in visitorBody decides whether the given profile is added to, or taken from, the
 * visitor's access rights.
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
 * Visitors, leases and residents through the API.
 */
public class OccupantsTest extends BridgeTestSupport {

	/**
	 * Looks up the remote id mapped for a source id. JdbcTemplate.queryForObject throws unless
	 * exactly one row matches.
	 */
	private String remoteId(String sourceId) {
		return jdbc.queryForObject("SELECT target_id FROM map WHERE source_id = ?", String.class, sourceId);
	}

	/**
	 * The apartment is referenced by name, not id. The body carries one primary resident, whose id
	 * is the lease id plus "-holder", and a single access right.
	 */
	private String leaseBody(String leaseId, String apartmentName, String right) {
		return "{\"sourceId\":\"" + leaseId + "\",\"start\":\"2026-01-01\",\"end\":\"2026-12-31\",\"apartment\":{\"name\":\""
				+ apartmentName + "\"},\"primaryResidents\":[{\"sourceId\":\"" + leaseId + "-holder\",\"firstName\":\"Ann\","
				+ "\"lastName\":\"Lee\"}],\"accessRights\":[\"" + right + "\"]}";
	}

	@Test
	public void visitorIsCreatedUpdatedReadListedAndDeleted() throws Exception {
		String areaId = area("access-area", unique("AA"), unique("D"));
		String scheduleId = schedule(HttpMethod.POST, unique("S"), "MONDAY");
		String first = profile(unique("P"), areaId, scheduleId);
		String second = profile(unique("P"), areaId, scheduleId);
		String visitorId = unique("V");

		assertEquals(HttpStatus.CREATED, call(HttpMethod.POST, "visitor", visitorBody(visitorId, first, "ADD")).getStatusCode());
		JsonNode visitor = get("visitor/" + visitorId, "visitor");
		// The validity start comes from visitorBody, not from anything set in this test.
		assertEquals("2026-03-07", visitor.path("validity").path("startDate").asText());
		assertEquals(remoteId(first), visitor.path("accessRights").path(0).asText());
		// a second create of the same visitor is an update
		assertEquals(HttpStatus.CREATED, call(HttpMethod.POST, "visitor", visitorBody(visitorId, first, "REMOVE")).getStatusCode());
		assertEquals(1, rows("SELECT count(*) FROM map WHERE source_id = ?", visitorId));
		// Removing the only profile leaves the visitor with no access rights.
		assertEquals(0, get("visitor/" + visitorId, "visitor").path("accessRights").size());

		call(HttpMethod.PUT, "visitor", visitorBody(visitorId, first, "ADD"));
		// Adding a second profile with PUT keeps the first one, so the rights grow to two.
		assertEquals(HttpStatus.OK, call(HttpMethod.PUT, "visitor", visitorBody(visitorId, second, "ADD")).getStatusCode());
		assertEquals(2, get("visitor/" + visitorId, "visitor").path("accessRights").size());
		// Removing the first profile leaves only the second, checked at index 0 below.
		call(HttpMethod.PUT, "visitor", visitorBody(visitorId, first, "REMOVE"));
		JsonNode rights = get("visitor/" + visitorId, "visitor").path("accessRights");
		assertEquals(1, rights.size());
		assertEquals(remoteId(second), rights.path(0).asText());

		assertTrue(call(HttpMethod.GET, "visitor", null).getBody().contains(visitorId));
		assertEquals(HttpStatus.NO_CONTENT, call(HttpMethod.DELETE, "visitor/" + visitorId, null).getStatusCode());
		assertEquals(0, rows("SELECT count(*) FROM map WHERE source_id = ?", visitorId));
	}

	@Test
	public void updateOfAVisitorNeverCreatedIsNotFound() {
		// "never" has no mapping. The profile "x" plays no part in the result.
		assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.PUT, "visitor", visitorBody("never", "x", "ADD")).getStatusCode());
	}

	@Test
	public void leaseIsCreatedOnItsApartmentUpdatedReadAndListed() throws Exception {
		String areaId = area("access-area", unique("AA"), unique("D"));
		String scheduleId = schedule(HttpMethod.POST, unique("S"), "MONDAY");
		String first = profile(unique("P"), areaId, scheduleId);
		String second = profile(unique("P"), areaId, scheduleId);
		String apartmentId = area("apartment", unique("APT"), unique("AD"));
		String leaseId = unique("L");

		// The apartment is found by its name, which area() sets as the id plus " name". The lease
		// then points at the apartment's remote id.
		assertEquals(HttpStatus.CREATED, call(HttpMethod.POST, "lease", leaseBody(leaseId, apartmentId + " name", first)).getStatusCode());
		JsonNode lease = get("lease/" + leaseId, "lease");
		assertEquals(remoteId(apartmentId), lease.path("apartment").path("id").asText());
		assertEquals(remoteId(first), lease.path("accessRights").path(0).asText());
		assertEquals("Ann", lease.path("primaryResidents").path(0).path("firstName").asText());

		// Inserts a secondaryResidents array just before accessRights by text replacement, while
		// the access right changes to the second profile.
		String withSecondary = leaseBody(leaseId, apartmentId + " name", second).replace("\"accessRights\"",
				"\"secondaryResidents\":[{\"sourceId\":\"" + leaseId + "-second\",\"firstName\":\"Bob\",\"lastName\":\"Lee\"}],\"accessRights\"");
		assertEquals(HttpStatus.OK, call(HttpMethod.PUT, "lease", withSecondary).getStatusCode());
		lease = get("lease/" + leaseId, "lease");
		// The first access right read back is now the second profile.
		assertEquals(remoteId(second), lease.path("accessRights").path(0).asText());
		// the secondary resident is not sent as a primary one too
		assertEquals(1, lease.path("primaryResidents").size());
		assertTrue(call(HttpMethod.GET, "lease", null).getBody().contains(leaseId));
	}

	@Test
	public void leaseWithoutPrimaryResidentsIsRejected() {
		ResponseEntity<String> response = call(HttpMethod.POST, "lease", "{\"sourceId\":\"x\",\"apartment\":{\"name\":\"x\"}}");
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(response.getBody().contains("Initial validation failed! Mandatory parameters not set for lease!"));
	}

	@Test
	public void residentIsCreatedUnderItsLeaseReadListedAndDeleted() throws Exception {
		String apartmentId = area("apartment", unique("APT"), unique("AD"));
		String leaseId = unique("L");
		// The right "none" does not matter here; the lease only has to exist so the resident can
		// attach to it.
		call(HttpMethod.POST, "lease", leaseBody(leaseId, apartmentId + " name", "none"));
		String residentId = unique("R");
		String body = "{\"sourceId\":\"" + residentId + "\",\"leaseId\":\"" + leaseId + "\",\"firstName\":\"Bob\","
				+ "\"lastName\":\"Lee\",\"phoneNumber\":\"555\",\"email\":\"bob@example.com\"}";

		assertEquals(HttpStatus.CREATED, call(HttpMethod.POST, "resident", body).getStatusCode());
		// A posted resident appears as a secondary resident of its lease.
		assertEquals(residentId, get("lease/" + leaseId, "lease").path("secondaryResidents").path(0).path("sourceId").asText());
		// get and list go under the lease of the resident added last
		assertEquals("Bob", get("resident/" + residentId, "resident").path("firstName").asText());
		assertTrue(call(HttpMethod.GET, "resident", null).getBody().contains(residentId));
		assertEquals(HttpStatus.NO_CONTENT, call(HttpMethod.DELETE, "resident/" + residentId, null).getStatusCode());
		assertEquals(0, rows("SELECT count(*) FROM map WHERE source_id = ?", residentId));
		// Deleting the resident also takes it off the lease.
		assertEquals(0, get("lease/" + leaseId, "lease").path("secondaryResidents").size());

		ResponseEntity<String> noLastName = call(HttpMethod.POST, "resident",
				body.replace(residentId, unique("R")).replace("\"lastName\":\"Lee\",", ""));
		assertEquals(HttpStatus.BAD_REQUEST, noLastName.getStatusCode());
	}
}
