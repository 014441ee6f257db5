/*
 * Drives the batch import. Tests write CSV files into the configured input folder and trigger GET
 * /runjob. They then check the per-row status in the *_csv staging tables, which files were moved,
 * and the pushed entities as read through the API. Rows in different files refer to each other by
 * id within a single run, so the run has to resolve areas and schedules before mappings, and
 * mappings before leases and visitors. Each test builds its ids around a unique token u to keep
 * rows from other tests and runs apart. Tests that alter the shared sign-in state restore it in
 * finally blocks.
 */
package com.garleno.shared.msf.msfbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import com.fasterxml.jackson.databind.JsonNode;
import com.garleno.shared.msf.msfbridge.auth.AuthenticationManager;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

/**
 * CSV import and push through GET /runjob, with files written to the input folder.
 */
public class CsvImportTest extends BridgeTestSupport {

	@Autowired
	private AuthenticationManager authManager;

	/**
	 * Writes the lines as UTF-8, separated by "\n" with a trailing newline. Any file of the same
	 * name in the input folder is overwritten.
	 */
	private void write(String fileName, String... lines) throws Exception {
		Files.write(new File(MsfProps.VIVALDI_FILENAMES.INPUT_PATH, fileName).toPath(),
				(String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private void writeConfiguration(String u) throws Exception {
		write("Access_Area_Info.csv", "id,name,description,doors,opType",
				"A" + u + ",Lobby " + u + ",Main lobby,Front " + u + "|Back " + u + ",CREATE");
		write("Schedule_Info.csv", "id,name,description,fromDay,toDay,fromTime,toTime,opType",
				"S" + u + ",Weekdays,Office hours,Monday,Friday,8:00 AM,6:00 PM,CREATE",
				"X" + u + ",Broken,Unknown day,Funday,Friday,8:00 AM,6:00 PM,CREATE",
				"Y" + u + ",Weekend,Friday to Monday,Friday,Monday,12:05 AM,6:00 PM,CREATE");
		write("Area_To_Schedule_Mapping.csv", "id,profile,area,schedule,opType",
				"M" + u + ",Lobby weekdays,A" + u + ",S" + u + ",CREATE",
				"W" + u + ",Lobby weekend,A" + u + ",Y" + u + ",CREATE",
				"N" + u + ",Group weekdays,G" + u + "-DSRGroup,S" + u + ",CREATE",
				"B" + u + ",Broken,A" + u + ",X" + u + ",CREATE");
	}

	private void writeConfigurationAndVisitor(String u) throws Exception {
		writeConfiguration(u);
		write("Visitor_info.csv", "id,first,last,company,phone,email,start,end,maps,custom,card,opType",
				"V" + u + ",Val,Visitor,Acme,557,val@example.com,2026-01-01,2026-06-30,M" + u + ",,3" + u + ",CREATE");
	}

	private void runJob() {
		call(HttpMethod.GET, "check-connection", null); // the batch works against this system, site and token
		// The reply text starts with "Done!" after the job has run, and that prefix is all that is
		// checked.
		assertTrue(rest.getForObject("/runjob", String.class).startsWith("Done!"));
	}

	private String status(String table, String idColumn, String id) {
		// Statuses are sorted and joined with commas. An id imported twice therefore reads, for
		// example, "ERROR,PROCESSED" whichever run produced which status.
		List<String> statuses = jdbc.queryForList("SELECT status FROM " + table + " WHERE " + idColumn + " = ? ORDER BY status", String.class, id);
		return String.join(",", statuses);
	}

	private String msfId(String table, String idColumn, String id) {
		// msfId is the remote id the row received when it was pushed.
		return jdbc.queryForObject("SELECT msfId FROM " + table + " WHERE " + idColumn + " = ?", String.class, id);
	}

	@Test
	public void importsAndPushesLeasesResidentsAndVisitorsWithTheirCards() throws Exception {
		String u = unique("");
		// Each holder's card is this number with a leading digit 1, 2 or 3 added, so the three
		// cards differ within the run.
		String card = String.valueOf(System.nanoTime() % 10000000);
		writeConfiguration(u);
		write("Access_Group_Info.csv", "id,name,description,doors,opType", "G" + u + "-DSRGroup,G" + u + ",Front only,Front " + u + ",CREATE");
		write("LeaseResidentUnit_Info.csv", "lease,from,to,type,person,first,last,phone,email,apt,aptName,aptDesc,door,card,profile,opType",
				"L" + u + ",2026-01-01,2026-12-31,LH,H" + u + ",Ann,Lee,555,ann@example.com,U" + u + ",Unit " + u + ",First floor,Unit door " + u + ",1" + card + ",M" + u + ",CREATE",
				"L" + u + ",2026-01-01,2026-12-31,R,R" + u + ",Bob,Lee,556,bob@example.com,U" + u + ",Unit " + u + ",First floor,Unit door " + u + ",2" + card + ",M" + u + ",CREATE",
				"K" + u + ",2026-01-01,2026-12-31,LH,J" + u + ",Kim,Lee,558,kim@example.com,T" + u + ",Unit T" + u + ",Second floor,Unit door T" + u + ",,W" + u + ",CREATE");
		write("Visitor_info.csv", "id,first,last,company,phone,email,start,end,maps,custom,card,opType",
				"V" + u + ",Val,Visitor,Acme,557,val@example.com,2026-01-01,2026-06-30,M" + u + "|N" + u + "|B" + u + ",,3" + card + ",CREATE");
		// Credential traces are counted before the run, so the later check needs only the
		// increase: two resident cards plus one visitor card make three.
		long credentials = rows("SELECT count(*) FROM trace WHERE entity_type = 'Credential'");

		runJob();

		// Processed files leave the input folder and are found in the processed folder.
		assertFalse(new File(MsfProps.VIVALDI_FILENAMES.INPUT_PATH, "Visitor_info.csv").exists());
		assertTrue(new File(MsfProps.VIVALDI_FILENAMES.PROCESSED_PATH, "LeaseResidentUnit_Info.csv").exists());
		assertEquals("PROCESSED", status("access_area_csv", "accessareaidpms", "A" + u));
		assertEquals("PROCESSED", status("schedule_csv", "scheduleidpms", "S" + u));
		assertEquals("PROCESSED", status("area_schedule_map_csv", "areaschedulemapidpms", "M" + u));
		assertEquals("PROCESSED", status("area_schedule_map_csv", "areaschedulemapidpms", "N" + u));
		assertEquals("PROCESSED", status("access_group_csv", "accessgroupidpms", "G" + u + "-DSRGroup"));
		assertEquals("PROCESSED", status("apartment_csv", "apartmentidpms", "U" + u));
		assertEquals("PROCESSED", status("lease_csv", "leaseidpms", "L" + u));
		assertEquals("PROCESSED", status("resident_csv", "residentidpms", "R" + u));
		assertEquals("PROCESSED", status("visitor_csv", "visitoridpms", "V" + u));
		// a schedule with an unknown day ends ERROR, and so does the mapping that needs it
		assertEquals("ERROR", status("schedule_csv", "scheduleidpms", "X" + u));
		assertEquals("ERROR", status("area_schedule_map_csv", "areaschedulemapidpms", "B" + u));
		// a lease pushed without its card ends ERROR, keeping the id it was given
		assertEquals("ERROR", status("lease_csv", "leaseidpms", "K" + u));
		// K ends as ERROR, yet the map still ties K to the remote id it was given when pushed.
		assertEquals(1, rows("SELECT count(*) FROM map WHERE source_id = ? AND target_id = ?", "K" + u, msfId("lease_csv", "leaseidpms", "K" + u)));
		// a schedule over the weekend from five past midnight
		JsonNode weekend = get("schedule/Y" + u, "schedule").path("dayTypeIntervals");
		// Friday to Monday wraps across the week end, giving 5, 6, 7, 1. The start 12:05 AM
		// becomes "00:05" in 24-hour form.
		assertEquals("[5, 6, 7, 1]", weekend.findValuesAsText("dayTypeId").toString());
		assertEquals("00:05", weekend.path(0).path("intervals").path(0).path("start").asText());

		JsonNode lease = get("lease/L" + u, "lease");
		assertEquals(msfId("apartment_csv", "apartmentidpms", "U" + u), lease.path("apartment").path("id").asText());
		assertEquals(msfId("area_schedule_map_csv", "areaschedulemapidpms", "M" + u), lease.path("accessRights").path(0).asText());
		// The row whose type column is R becomes a secondary resident of lease L.
		assertEquals("R" + u, lease.path("secondaryResidents").path(0).path("sourceId").asText());
		JsonNode rights = get("visitor/V" + u, "visitor").path("accessRights");
		assertEquals(2, rights.size());
		// Of M, N and B only M and N are pushed, and N is the second right.
		assertEquals(msfId("area_schedule_map_csv", "areaschedulemapidpms", "N" + u), rights.path(1).asText());

		assertEquals(credentials + 3, rows("SELECT count(*) FROM trace WHERE entity_type = 'Credential'"));
		// Revoking the visitor's imported card through the API is accepted with 202, which shows
		// the import registered that card.
		assertEquals(202, call(HttpMethod.POST, "credential/revoke", "{\"sourceId\":\"V" + u
				+ "\",\"credentials\":[{\"ordinal\":1,\"credentialValueAsString\":\"3" + card + "\"}]}").getStatusCodeValue());
	}

	@Test
	public void aFileWhoseJobFailsStaysForTheNextRun() throws Exception {
		// The row has three fields against a five-column header, so the job for this file fails.
		write("Access_Group_Info.csv", "id,name,description,doors,opType", "G" + unique("") + ",G,Two fields too few");
		try {
			runJob();
			assertTrue(new File(MsfProps.VIVALDI_FILENAMES.INPUT_PATH, "Access_Group_Info.csv").exists());
		} finally {
			// The file is deleted in finally so that it cannot break later runs.
			new File(MsfProps.VIVALDI_FILENAMES.INPUT_PATH, "Access_Group_Info.csv").delete();
		}
	}

	@Test
	public void visitorsWaitForTheNextRunWhenSignInFails() throws Exception {
		String u = unique("");
		writeConfigurationAndVisitor(u);
		// Changing the password and clearing the token expiry forces a fresh sign-in, which then
		// fails. PASSWORD is the value restored afterwards.
		MsfProps.PASSWORD_DECRYPTED = "changed on the server";
		authManager.setTokenExpiry(null);
		try {
			runJob();
		} finally {
			MsfProps.PASSWORD_DECRYPTED = PASSWORD;
		}
		// After the failed sign-in the visitor row stays PENDING, and the next successful run
		// pushes it.
		assertEquals("PENDING", status("visitor_csv", "visitoridpms", "V" + u));
		runJob();
		assertEquals("PROCESSED", status("visitor_csv", "visitoridpms", "V" + u));
	}

	@Test
	public void writesAPinForEachDoorOfAnOtpRequest() throws Exception {
		String u = unique("");
		writeConfigurationAndVisitor(u);
		// The first run asks for OTP on area "none", which does not exist, so that row ends as
		// ERROR.
		write("Otp_Request_Info.csv", "id,area", "O" + u + ",none");
		runJob();
		// OTP is switched on with 4-digit pins before the second run.
		call(HttpMethod.PUT, "enable-otp", "{\"otpEnabled\":true,\"otpPinSize\":4,\"maxGenPinAttempts\":5}");

		// The configuration is written again because the first run moved its files out of the
		// input folder.
		writeConfiguration(u);
		write("Otp_Request_Info.csv", "id,area", "O" + u + ",A" + u);
		runJob();

		// The same request id now has one ERROR row and one PROCESSED row.
		assertEquals("ERROR,PROCESSED", status("otp_request_csv", "otprequestidpms", "O" + u));
		List<String> lines = Files.readAllLines(new File(MsfProps.VIVALDI_FILENAMES.OUTPUT_PATH, "Otp_Request_O" + u + ".csv").toPath());
		assertEquals("Door Name,OTP", lines.get(0));
		// The output holds one line per door in no fixed order, each giving the door name and a
		// 4-digit pin.
		assertTrue(lines.get(1).matches("(Front|Back) " + u + ",\\d{4}"));
		assertTrue(lines.get(2).matches("(Front|Back) " + u + ",\\d{4}"));
	}
}
