/*
 * Marks each visitor record as PENDING, logs it and returns the same object, so no item is
 * filtered out.
 */
package com.garleno.shared.msf.batch.processor;

import com.garleno.shared.msf.batch.model.VisitorDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;

public class VisitorProcessor implements ItemProcessor<VisitorDTO, VisitorDTO> {

	private static final Logger log = LoggerFactory.getLogger(VisitorProcessor.class);

	@Override
	public VisitorDTO process(final VisitorDTO visitorDTO) throws Exception {
		// The status is set on the incoming object itself, not on a copy.
		visitorDTO.setStatus("PENDING");
		log.info("processed : " + visitorDTO);
		return visitorDTO;
	}

}
