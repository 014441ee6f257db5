/*
 * Marks each OTP request record as PENDING, logs it and returns the same object, so no item is
 * filtered out.
 */
package com.garleno.shared.msf.batch.processor;

import com.garleno.shared.msf.batch.model.OtpRequestDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;

public class OtpRequestProcessor implements ItemProcessor<OtpRequestDTO, OtpRequestDTO> {

	private static final Logger log = LoggerFactory.getLogger(OtpRequestProcessor.class);

	@Override
	public OtpRequestDTO process(final OtpRequestDTO otpRequestDTO) throws Exception {
		// The status is set on the incoming object itself rather than on a copy.
		otpRequestDTO.setStatus("PENDING");
		log.info("processed : " + otpRequestDTO);
		return otpRequestDTO;
	}

}
