/*
 * Marks each access group record as PENDING, logs it and returns the same object, so no item is
 * filtered out.
 */
package com.garleno.shared.msf.batch.processor;

import com.garleno.shared.msf.batch.model.AccessGroupDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;

public class AccessGroupProcessor implements ItemProcessor<AccessGroupDTO, AccessGroupDTO> {

	private static final Logger log = LoggerFactory.getLogger(AccessGroupProcessor.class);

	@Override
	public AccessGroupDTO process(final AccessGroupDTO accessGroupDTO) throws Exception {
		// The status is set on the incoming object itself, not on a copy.
		accessGroupDTO.setStatus("PENDING");
		log.info("processed : " + accessGroupDTO);
		return accessGroupDTO;
	}

}
