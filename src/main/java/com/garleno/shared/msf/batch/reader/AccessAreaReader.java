/*
 * Maps five comma-separated columns onto access area records, in the order listed below.
 */
package com.garleno.shared.msf.batch.reader;

import com.garleno.shared.msf.batch.model.AccessAreaDTO;

public class AccessAreaReader extends AbstractFileReader<AccessAreaDTO> {

	@Override
	public String[] getColumnNames() {
		// The column order must match the file, because values bind by position.
		return new String[] { "accessAreaIdPms","accessAreaName", "accessAreaDescription", "listOfDoorsDescription", "opType"};
	}

}
