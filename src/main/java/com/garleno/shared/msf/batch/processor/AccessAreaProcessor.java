/*
 * Marks each access area record as PENDING, logs it and returns the same object, so no item is
 * filtered out.
 */
package com.garleno.shared.msf.batch.processor;

import com.garleno.shared.msf.batch.model.AccessAreaDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;

public class AccessAreaProcessor implements ItemProcessor<AccessAreaDTO, AccessAreaDTO> {

	private static final Logger log = LoggerFactory.getLogger(AccessAreaProcessor.class);

	@Override
	public AccessAreaDTO process(final AccessAreaDTO accessAreaDTO) throws Exception {
		// The status is set on the incoming object itself rather than on a copy.
		accessAreaDTO.setStatus("PENDING");
		log.info("processed : " + accessAreaDTO);
		return accessAreaDTO;
	}

}
