/*
 * Maps the two columns of each OTP request line onto a request record.
 */
package com.garleno.shared.msf.batch.reader;

import com.garleno.shared.msf.batch.model.OtpRequestDTO;

public class OtpRequestReader extends AbstractFileReader<OtpRequestDTO> {

	@Override
	public String[] getColumnNames() {
		// Unlike the other readers, this one lists no opType column.
		return new String[] { "otpRequestIdPms", "accessAreaIdPms" };
	}

}
