/*
 * Maps five comma-separated columns onto area schedule map records, in the order listed below.
 */
package com.garleno.shared.msf.batch.reader;

import com.garleno.shared.msf.batch.model.AreaScheduleMapDTO;

public class AreaScheduleMapReader extends AbstractFileReader<AreaScheduleMapDTO> {

	@Override
	public String[] getColumnNames() {

		// The column order must match the file, because values bind by position.
		return new String[] { "areaScheduleMapIdPms","accessProfileName","accessAreaIdPms", "scheduleIdPms", "opType" };
	}

}
