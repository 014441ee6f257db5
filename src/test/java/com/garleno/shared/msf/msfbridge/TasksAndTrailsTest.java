/*
 * Tests OTP settings, OTP revalidation settings, OTP pin generation, the connection check, and the
 * audit, event and maintenance trails. trail() queries with a wide date range and a page size of
 * 1000 so that recent entries land on page one, and contains() scans a result array for one field
 * value. OTP tests set the enabled flag themselves before relying on it.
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
 * OTP generation, OTP and revalidation settings, the connection check and the trails.
 */
public class TasksAndTrailsTest extends BridgeTestSupport {

	/**
	 * Supplies every parameter the trail endpoints require. Leaving some out gives BAD_REQUEST, as
	 * the last test checks.
	 */
	private static final String TRAIL_QUERY = "?end-date=2099-12-31&page-number=1&page-size=1000&search-string="
			+ "&sort-by=when&sort-order=asc&start-date=2000-01-01";

	private ResponseEntity<String> otpSettings(boolean enabled) {
		// Sets six-digit pins and five generation attempts. The generation test relies on both
		// figures.
		return call(HttpMethod.PUT, "enable-otp", "{\"otpEnabled\":" + enabled + ",\"otpPinSize\":6,\"maxGenPinAttempts\":5,"
				+ "\"maxFailedPinAttempts\":3,\"lockoutDuration\":10,\"lockoutDurationUnit\":\"MINUTES\"}");
	}

	/**
	 * Asserts OK and returns the named array. A missing key gives Jackson's missing node, which
	 * iterates as empty.
	 */
	private JsonNode trail(String name, String key) throws Exception {
		ResponseEntity<String> response = call(HttpMethod.GET, name + TRAIL_QUERY, null);
		assertEquals(HttpStatus.OK, response.getStatusCode());
		return mapper.readTree(response.getBody()).path(key);
	}

	/**
	 * Returns true at the first entry whose field text equals value. An entry without the field
	 * reads as "", so it can match only an empty value.
	 */
	private boolean contains(JsonNode entries, String field, String value) {
		for (JsonNode entry : entries) {
			if (value.equals(entry.path(field).asText())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void otpSettingsAreSavedAndReadBack() throws Exception {
		assertEquals(HttpStatus.OK, otpSettings(true).getStatusCode());
		JsonNode settings = mapper.readTree(call(HttpMethod.GET, "enable-otp", null).getBody());
		assertTrue(settings.path("otpEnabled").asBoolean());
		assertEquals(5, settings.path("maxGenPinAttempts").asInt());
		assertTrue(contains(trail("maintenance-trail", "results"), "change", "otp"));
	}

	@Test
	public void otpRevalidationSettingsAreSavedAndReadBack() throws Exception {
		// The value changes between runs, so reading it back proves that this PUT was saved.
		int days = (int) (System.nanoTime() % 1000);
		assertEquals(HttpStatus.OK, call(HttpMethod.PUT, "otp-revalidation", "{\"periods\":{\"daily\":" + days + "}}").getStatusCode());
		JsonNode settings = mapper.readTree(call(HttpMethod.GET, "otp-revalidation", null).getBody());
		assertEquals(days, settings.path("periods").path("daily").asInt());
		assertTrue(contains(trail("maintenance-trail", "results"), "change", "otp-revalidation"));
	}

	@Test
	public void otpIsGeneratedForEachDoorOnlyWhileEnabled() throws Exception {
		String front = unique("D");
		String back = unique("D");
		String areaId = area("access-area", unique("AA"), front, back);
		// The door names follow the id plus " door" form that area() gives them.
		String request = "{\"sourceId\":\"" + areaId + "\",\"doors\":[{\"name\":\"" + front + " door\"},{\"name\":\"" + back + " door\"}]}";

		otpSettings(false);
		ResponseEntity<String> disabled = call(HttpMethod.POST, "otp", request);
		// While OTP is off, generation is refused with CONFLICT and a JSON error field.
		assertEquals(HttpStatus.CONFLICT, disabled.getStatusCode());
		assertTrue(mapper.readTree(disabled.getBody()).path("error").asText().contains("OTP is not enabled"));

		otpSettings(true);
		JsonNode pins = mapper.readTree(call(HttpMethod.POST, "otp", request).getBody());
		assertTrue(pins.path(front + " door").path("otpPin").asText().matches("\\d{6}"));
		// Five generation attempts minus the one just used leaves 4.
		assertEquals("4", pins.path(back + " door").path("otpsLeft").asText());

		JsonNode audit = trail("audit-trail", "results");
		// Audit entries name the door and the area together, as "door, area name".
		assertTrue(contains(audit, "areaAndDoor", back + " door, " + areaId + " name"));
		assertTrue(contains(audit, "sourceId", areaId));

		ResponseEntity<String> missing = call(HttpMethod.POST, "otp", "{\"sourceId\":\"" + areaId + "\",\"doors\":[{\"name\":\"none\"}]}");
		assertEquals(HttpStatus.NOT_FOUND, missing.getStatusCode());
		// The door "none" is not in the area, so the request is answered NOT_FOUND.
		assertTrue(missing.getBody().contains("Specified door not present for Access Area in Accentra"));
	}

	@Test
	public void connectionCheckAnswersTrue() {
		assertEquals("true", call(HttpMethod.GET, "check-connection", null).getBody());
	}

	@Test
	public void eventTrailNamesTheEntitiesAndRemovesVisitorsThatHandedIn() throws Exception {
		String areaId = area("access-area", unique("AA"), unique("D"));
		String visitorId = unique("V");
		String profileId = profile(unique("P"), areaId, schedule(HttpMethod.POST, unique("S"), "MONDAY"));
		call(HttpMethod.POST, "visitor", visitorBody(visitorId, profileId, "ADD"));
		String credential = "{\"sourceId\":\"" + visitorId + "\",\"credentials\":[{\"ordinal\":1,\"credentialValueAsString\":\"77\"}]}";
		call(HttpMethod.POST, "credential", credential);
		call(HttpMethod.POST, "credential/hand-in", credential);

		JsonNode events = trail("event-trail", "results");
		assertTrue(contains(events, "sourceId", areaId));
		assertTrue(contains(events, "sourceId", profileId));
		assertTrue(contains(events, "action", "visitor.handin_credential"));
		// Handing in the credential removes the visitor's mapping.
		assertEquals(0, rows("SELECT count(*) FROM map WHERE source_id = ?", visitorId));
	}

	@Test
	public void aTrailPageTheServerHasNoContentForIsEmpty() throws Exception {
		for (String name : new String[] { "audit-trail", "event-trail" }) {
			// Page 99999 lies past any data, yet the bridge still answers OK with an empty results
			// array.
			ResponseEntity<String> response = call(HttpMethod.GET, name + TRAIL_QUERY.replace("page-number=1&", "page-number=99999&"), null);
			assertEquals(HttpStatus.OK, response.getStatusCode());
			assertEquals(0, mapper.readTree(response.getBody()).path("results").size());
		}
	}

	@Test
	public void trailWithoutAllParametersIsRejected() {
		// Only end-date is given, so the request is rejected.
		ResponseEntity<String> response = call(HttpMethod.GET, "audit-trail?end-date=2099-12-31", null);
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(response.getBody().contains("\"error\""));
	}
}
