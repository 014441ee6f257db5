/*
 * Maps eight comma-separated columns onto schedule records, in the order listed below.
 */
package com.garleno.shared.msf.batch.reader;

import com.garleno.shared.msf.batch.model.ScheduleDTO;

public class ScheduleReader extends AbstractFileReader<ScheduleDTO>{

	@Override
	public String[] getColumnNames() {
		// The column order must match the file, because values bind by position.
		return new String[] { "scheduleIdPms", "scheduleName", "scheduleDescription", "fromDay", "toDay", "fromTime", "toTime", "opType"};
	}

}
