/*
 * Exercises the bridge's REST endpoints for access areas, apartments, access groups, access
 * profiles and schedules. It checks both the HTTP answers and the rows the bridge leaves in its
 * map, access_area, access_group and trace tables. Each test builds its own entities with ids from
 * unique(), so no test relies on another's data. Dependencies are created first: an area comes
 * before a group or a profile, and a schedule before a profile. One test also calls the remote
 * server directly, so that the bridge's later call fails.
 */
package com.garleno.shared.msf.msfbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import com.fasterxml.jackson.databind.JsonNode;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

/**
 * Access areas, apartments, access groups, access profiles and schedules through the API.
 */
public class ConfigurationEntitiesTest extends BridgeTestSupport {

	@Test
	public void accessAreaIsCreatedReadListedAndDeleted() throws Exception {
		String firstDoor = unique("D");
		String secondDoor = unique("D");
		// area() registers the area with both doors. The map then holds one Door row per door id
		// and one AccessArea row, and the local access_area row is expected to be named as the
		// area id plus " name".
		String areaId = area("access-area", unique("AA"), firstDoor, secondDoor);
		assertEquals(2, rows("SELECT count(*) FROM map WHERE source_id IN (?, ?) AND entity_type = 'Door'", firstDoor, secondDoor));
		assertEquals(1, rows("SELECT count(*) FROM map WHERE source_id = ? AND entity_type = 'AccessArea'", areaId));
		assertEquals(1, rows("SELECT count(*) FROM access_area WHERE source_id = ? AND name = ?", areaId, areaId + " name"));
		// A single COMPLETED trace row shows that the create was recorded once as finished.
		assertEquals(1, rows("SELECT count(*) FROM trace WHERE source_id = ? AND status = 'COMPLETED'", areaId));

		JsonNode area = get("access-area/" + areaId, "accessArea");
		assertEquals(areaId, area.path("sourceId").asText());
		assertEquals(2, area.path("doors").size());
		// The list is checked by searching the raw JSON text. This only matches if the field is
		// serialised with no spaces around the colon.
		assertTrue(call(HttpMethod.GET, "access-area", null).getBody().contains("\"sourceId\":\"" + areaId + "\""));

		assertEquals(HttpStatus.NO_CONTENT, call(HttpMethod.DELETE, "access-area/" + areaId, null).getStatusCode());
		// Delete removes the area's own mapping and its local row. The door mappings are not
		// checked here.
		assertEquals(0, rows("SELECT count(*) FROM map WHERE source_id = ?", areaId));
		assertEquals(0, rows("SELECT count(*) FROM access_area WHERE source_id = ?", areaId));
	}

	@Test
	public void accessAreaWithoutDoorsIsRejected() {
		// The body has sourceId and name but no doors, so the bridge's mandatory-parameter check
		// fails.
		ResponseEntity<String> response = call(HttpMethod.POST, "access-area", "{\"sourceId\":\"x\",\"name\":\"x\"}");
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(response.getBody().contains("Mandatory parameters not set for Access Area"));
	}

	@Test
	public void apartmentIsCreatedAsApartmentReadListedAndDeleted() throws Exception {
		String apartmentId = area("apartment", unique("APT"), unique("AD"));
		JsonNode apartment = get("apartment/" + apartmentId, "apartment");
		// Apartments share the access_area table, as the row count below shows, but are read back
		// typed APARTMENT.
		assertEquals("APARTMENT", apartment.path("type").asText());
		assertTrue(call(HttpMethod.GET, "apartment", null).getBody().contains(apartmentId));
		assertEquals(HttpStatus.NO_CONTENT, call(HttpMethod.DELETE, "apartment/" + apartmentId, null).getStatusCode());
		assertEquals(0, rows("SELECT count(*) FROM access_area WHERE source_id = ?", apartmentId));
	}

	@Test
	public void accessGroupIsCreatedThenUpdatedUnderTheSameName() throws Exception {
		String firstDoor = unique("D");
		String areaId = area("access-area", unique("AA"), firstDoor);
		String secondDoor = unique("D");
		area("access-area", unique("AA"), secondDoor);
		String name = unique("G");
		// Groups are keyed by name. The group's source id is the name with the "-DSRGroup" suffix,
		// and the map lookups below use that id.
		String groupId = name + "-DSRGroup";

		call(HttpMethod.POST, "access-group", "{\"name\":\"" + name + "\",\"accessAreaIds\":[\"" + areaId + "\"]}");
		// target_id is the remote group id. access_group holds one row per door of that group, so
		// one area with one door gives one row.
		String remoteId = jdbc.queryForObject("SELECT target_id FROM map WHERE source_id = ?", String.class, groupId);
		assertEquals(1, rows("SELECT count(*) FROM access_group WHERE group_id = ?", remoteId));

		// a second create under the same name is an update that keeps the doors it had
		ResponseEntity<String> again = call(HttpMethod.POST, "access-group", "{\"name\":\"" + name + "\",\"doorIds\":[\"" + secondDoor + "\"]}");
		assertEquals(HttpStatus.CREATED, again.getStatusCode());
		assertEquals(1, rows("SELECT count(*) FROM map WHERE source_id = ?", groupId));
		// The second POST answers CREATED, yet it adds secondDoor to the existing door. That gives
		// two access_group rows while the single map row stays.
		assertEquals(2, rows("SELECT count(*) FROM access_group WHERE group_id = ?", remoteId));

		JsonNode group = get("access-group/" + groupId, "accessGroup");
		assertEquals(groupId, group.path("sourceId").asText());
		assertTrue(call(HttpMethod.GET, "access-group", null).getBody().contains(groupId));
		assertEquals(HttpStatus.NO_CONTENT, call(HttpMethod.DELETE, "access-group/" + groupId, null).getStatusCode());
		assertEquals(0, rows("SELECT count(*) FROM map WHERE source_id = ?", groupId));
	}

	@Test
	public void aDoorJoinsGroupsUpToTheMaximumOnly() {
		String doorId = unique("D");
		area("access-area", unique("AA"), doorId);
		// %s takes a fresh group name on each post, so every post puts the same door into a new
		// group.
		String door = "{\"name\":\"%s\",\"doorIds\":[\"" + doorId + "\"]}";
		// The loop runs MAX_GROUPS_PER_DOOR - 1 times. With a maximum of 5, for example, the door
		// ends up in 4 groups and one slot is left.
		for (int i = 1; i < MsfProps.MAX_GROUPS_PER_DOOR; i++) {
			assertEquals(HttpStatus.CREATED, call(HttpMethod.POST, "access-group", String.format(door, unique("G"))).getStatusCode());
		}
		// an update puts the door in its last free group, then in none more
		String last = unique("G");
		// The group is created empty first, so the next post is an update of an existing group and
		// the limit is tested on the update path.
		call(HttpMethod.POST, "access-group", "{\"name\":\"" + last + "\",\"doorIds\":[]}");
		assertEquals(HttpStatus.CREATED, call(HttpMethod.POST, "access-group", String.format(door, last)).getStatusCode());
		String extra = unique("G");
		call(HttpMethod.POST, "access-group", "{\"name\":\"" + extra + "\",\"doorIds\":[]}");
		// The door is now at the maximum, so adding it to one more group is refused, and the
		// message quotes the limit.
		ResponseEntity<String> full = call(HttpMethod.POST, "access-group", String.format(door, extra));
		assertEquals(HttpStatus.BAD_REQUEST, full.getStatusCode());
		assertTrue(full.getBody().contains("maximum permitted number(" + MsfProps.MAX_GROUPS_PER_DOOR + ")"));
	}

	@Test
	public void accessProfileIsCreatedUpdatedReadListedAndDeleted() throws Exception {
		String areaId = area("access-area", unique("AA"), unique("D"));
		String scheduleId = schedule(HttpMethod.POST, unique("S"), "MONDAY");
		String profileId = unique("P");
		// "doors" carries the area id rather than door ids, which is why the policy is read back
		// with type AREA.
		String body = "{\"sourceId\":\"" + profileId + "\",\"doors\":[\"" + areaId + "\"],\"schedule\":{\"sourceId\":\"" + scheduleId + "\"}}";
		assertEquals(HttpStatus.CREATED, call(HttpMethod.POST, "access-profile", body).getStatusCode());
		// The same body sent with PUT is an update answered OK. Together with the create, it
		// accounts for the two COMPLETED traces checked below.
		assertEquals(HttpStatus.OK, call(HttpMethod.PUT, "access-profile", body).getStatusCode());

		JsonNode profile = get("access-profile/" + profileId, "accessProfile");
		// No name was sent; the bridge derives it as "AP " followed by the source id.
		assertEquals("AP " + profileId, profile.path("name").asText());
		assertEquals("AREA", profile.path("accessPolicies").path(0).path("type").asText());
		assertTrue(call(HttpMethod.GET, "access-profile", null).getBody().contains(profileId));
		assertEquals(2, rows("SELECT count(*) FROM trace WHERE source_id = ? AND status = 'COMPLETED'", profileId));
		assertEquals(HttpStatus.NO_CONTENT, call(HttpMethod.DELETE, "access-profile/" + profileId, null).getStatusCode());
		assertEquals(0, rows("SELECT count(*) FROM map WHERE source_id = ?", profileId));
	}

	@Test
	public void accessProfileWithAnUnknownScheduleIsRejected() {
		String areaId = area("access-area", unique("AA"), unique("D"));
		ResponseEntity<String> response = call(HttpMethod.POST, "access-profile",
				"{\"sourceId\":\"" + unique("P") + "\",\"doors\":[\"" + areaId + "\"],\"schedule\":{\"sourceId\":\"never\"}}");
		assertEquals(HttpStatus.BAD_REQUEST, response.getStatusCode());
		assertTrue(response.getBody().contains("Access Profile dependencies could not be resolved properly..."));
	}

	@Test
	public void scheduleIsCreatedUpdatedReadListedAndDeleted() throws Exception {
		String scheduleId = schedule(HttpMethod.POST, unique("S"), "MONDAY");
		// FRIDAY replaces MONDAY. Read back, Friday has day type id 5, the same numbering in which
		// the import test's Friday-to-Monday span gives 5, 6, 7, 1.
		schedule(HttpMethod.PUT, scheduleId, "FRIDAY");
		JsonNode schedule = get("schedule/" + scheduleId, "schedule");
		assertEquals("5", schedule.path("dayTypeIntervals").path(0).path("dayTypeId").asText());
		// The time span created by schedule() is read back in 12-hour text, ending at 06:00 PM.
		assertEquals("06:00 PM", schedule.path("timeSpans").path(0).path("endInterval").asText());
		assertTrue(call(HttpMethod.GET, "schedule", null).getBody().contains(scheduleId));
		assertEquals(HttpStatus.NO_CONTENT, call(HttpMethod.DELETE, "schedule/" + scheduleId, null).getStatusCode());
		assertEquals(0, rows("SELECT count(*) FROM map WHERE source_id = ?", scheduleId));
		// After the delete, no trace row for the schedule may remain in any state other than
		// COMPLETED.
		assertEquals(0, rows("SELECT count(*) FROM trace WHERE source_id = ? AND status <> 'COMPLETED'", scheduleId));
	}

	@Test
	public void scheduleEndingAtMinute59EndsAtTheNextFullHour() throws Exception {
		String scheduleId = unique("S");
		assertEquals(HttpStatus.CREATED, call(HttpMethod.POST, "schedule", "{\"sourceId\":\"" + scheduleId + "\",\"dayPeriods\":"
				+ "[{\"weekDays\":[\"MONDAY\"],\"timePeriods\":[{\"start\":{\"hour\":8,\"minute\":0},\"end\":{\"hour\":11,\"minute\":59}},"
				+ "{\"start\":{\"hour\":12,\"minute\":0},\"end\":{\"hour\":12,\"minute\":59}}]}]}").getStatusCode());
		JsonNode spans = get("schedule/" + scheduleId, "schedule").path("timeSpans");
		assertEquals("12:00 PM", spans.path(0).path("endInterval").asText());
		assertEquals("01:00 PM", spans.path(1).path("endInterval").asText());
	}

	@Test
	public void aCallTheServerRefusesEndsErrorInTheTrace() {
		String scheduleId = schedule(HttpMethod.POST, unique("S"), "MONDAY");
		// the server loses the schedule, so the bridge's delete of it is refused
		rest.exchange("http://127.0.0.1:9090/config/api/system/system-1/site/site-1/schedules/"
				+ jdbc.queryForObject("SELECT target_id FROM map WHERE source_id = ?", String.class, scheduleId),
				HttpMethod.DELETE, json(null, token), String.class);
		call(HttpMethod.DELETE, "schedule/" + scheduleId, null);
		// The refused call must not leave its trace PENDING. Exactly one trace ends as ERROR and
		// carries the server's not-found text.
		assertEquals(0, rows("SELECT count(*) FROM trace WHERE source_id = ? AND status = 'PENDING'", scheduleId));
		assertEquals(1, rows("SELECT count(*) FROM trace WHERE source_id = ? AND status = 'ERROR' AND error_msg LIKE '%not found%'", scheduleId));
	}

	@Test
	public void updateOfAScheduleNeverCreatedIsNotFound() {
		// The bridge has no mapping for "never", so the update is answered NOT_FOUND.
		ResponseEntity<String> response = call(HttpMethod.PUT, "schedule", "{\"sourceId\":\"never\",\"dayPeriods\":"
				+ "[{\"weekDays\":[\"MONDAY\"],\"timePeriods\":[{\"start\":{\"hour\":8,\"minute\":0},\"end\":{\"hour\":9,\"minute\":0}}]}]}");
		assertEquals(HttpStatus.NOT_FOUND, response.getStatusCode());
		assertTrue(response.getBody().contains("This Schedule does not exist in MSF"));
	}
}
