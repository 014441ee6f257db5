/*
 * Marks each area schedule map record as PENDING, logs it and returns the same object, so no item
 * is filtered out.
 */
package com.garleno.shared.msf.batch.processor;

import com.garleno.shared.msf.batch.model.AreaScheduleMapDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;

public class AreaScheduleMapProcessor implements ItemProcessor<AreaScheduleMapDTO, AreaScheduleMapDTO> {

	private static final Logger log = LoggerFactory.getLogger(AreaScheduleMapProcessor.class);

	@Override
	public AreaScheduleMapDTO process(final AreaScheduleMapDTO areaScheduleMapDTO) throws Exception {
		// The status is set on the incoming object itself rather than on a copy.
		areaScheduleMapDTO.setStatus("PENDING");
		log.info("processed : " + areaScheduleMapDTO);
		return areaScheduleMapDTO;
	}

}
