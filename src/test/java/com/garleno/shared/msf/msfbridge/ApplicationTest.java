/*
 * Starts the whole application and checks that the database schema and the generated API
 * description are both in place.
 */
package com.garleno.shared.msf.msfbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.http.ResponseEntity;

public class ApplicationTest extends BridgeTestSupport {

	@Test
	public void startsAgainstPostgresAndDocumentsTheApi() {
		// Querying the map table fails if the schema is missing; the count must be zero for rows
		// whose source_id is 'none'.
		assertEquals(Long.valueOf(0), jdbc.queryForObject("SELECT count(*) FROM map WHERE source_id = 'none'", Long.class));
		// The API description must list the access-area path and /authenticate.
		ResponseEntity<String> docs = rest.getForEntity("/v2/api-docs", String.class);
		assertTrue(docs.getBody().contains("/system/{system_id}/site/{site_id}/access-area"));
		assertTrue(docs.getBody().contains("/authenticate"));
	}
}
