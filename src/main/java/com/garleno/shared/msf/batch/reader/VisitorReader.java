/*
 * Maps twelve comma-separated columns onto visitor records, in the order listed below.
 */
package com.garleno.shared.msf.batch.reader;

import com.garleno.shared.msf.batch.model.VisitorDTO;

public class VisitorReader extends AbstractFileReader<VisitorDTO> {

	@Override
	public String[] getColumnNames() {
		// The column order must match the file, because values bind by position, with opType last.
		return new String[] { "visitorIdPms", "firstName", "lastName", "companyName", "phoneNumber", "emailId",
				"startDate", "endDate", "areaScheduleMapIdPms", "customAccessesList", "cardNumber", "opType" };
	}

}
