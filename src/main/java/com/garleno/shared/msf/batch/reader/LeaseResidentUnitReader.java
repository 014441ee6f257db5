/*
 * Maps sixteen comma-separated columns onto the LeaseResidentUnitDTO rows that the apartment,
 * lease and resident processors accept.
 */
package com.garleno.shared.msf.batch.reader;

import com.garleno.shared.msf.batch.model.LeaseResidentUnitDTO;

public class LeaseResidentUnitReader extends AbstractFileReader<LeaseResidentUnitDTO> {

	@Override
	public String[] getColumnNames() {

		// Each row carries person, lease and apartment data, with personType telling lease holders
		// from residents.
		return new String[] { "leaseIdPms", "fromDate", "toDate", "personType", "personIdPMS", "personFirstName",
				"personLastName", "personPhone", "personEmail", "apartmentIdPms", "apartmentName", "apartmentDescription", "doorName", "cardNumber", "accessProfileIdPms",
				"opType" };
	}

}
