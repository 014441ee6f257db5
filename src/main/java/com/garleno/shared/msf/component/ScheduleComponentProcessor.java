/*
 * Supplies the schedule converter, DAO and handler service to ComponentProcessor for Schedule
 * rows. It overrides no processing logic, so the processEntity that VisitorOrchestrator calls for
 * each schedule of a visitor is the one inherited from ComponentProcessor.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.ScheduleDTO;
import com.garleno.shared.msf.converter.EntityConverter;
import com.garleno.shared.msf.converter.ScheduleEntityConverter;
import com.garleno.shared.msf.msfbridge.model.Schedule;
import com.garleno.shared.msf.msfbridge.service.EntityHandlerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScheduleComponentProcessor extends ComponentProcessor<Schedule, ScheduleDTO> {

	@Autowired
	private ScheduleEntityConverter scheduleConverter;
	@Autowired 
	private GenericDAO<ScheduleDTO> scheduleDAO;
	@Autowired 
	private EntityHandlerService<Schedule> handler;

	@Override
	public EntityConverter<Schedule, ScheduleDTO> getConverter() {
		return scheduleConverter;
	}

	@Override
	public GenericDAO<ScheduleDTO> getDao() {
		return scheduleDAO;
	}

	@Override
	public EntityHandlerService<Schedule> getHandlerService() {
		return handler;
	}
}
