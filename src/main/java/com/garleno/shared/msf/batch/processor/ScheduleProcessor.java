/*
 * Marks each schedule record as PENDING, logs it and returns the same object, so no item is
 * filtered out.
 */
package com.garleno.shared.msf.batch.processor;

import com.garleno.shared.msf.batch.model.ScheduleDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;

public class ScheduleProcessor implements ItemProcessor<ScheduleDTO, ScheduleDTO> {

	private static final Logger log = LoggerFactory.getLogger(ScheduleProcessor.class);

	@Override
	public ScheduleDTO process(final ScheduleDTO scheduleDTO) throws Exception {
		// The status is set on the incoming object itself, not on a copy.
		scheduleDTO.setStatus("PENDING");
		log.info("processed : " + scheduleDTO);
		return scheduleDTO;
	}

}
