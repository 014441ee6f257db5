/*
 * Syncs schedules to the Accentra configuration area with a reuse-or-recreate add. A stored
 * mapping for the source id is probed with a GET and reused on 200. Otherwise the mapping is
 * deleted and the schedule is POSTed again. Schedules depend on no other entity, so every URL
 * starts at the fixed config base.
 */
package com.garleno.shared.msf.msfbridge.service;

import com.garleno.shared.msf.msfbridge.dao.MsfDao;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Schedule;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ScheduleHandlerService extends AbstractEntityHandlerService<Schedule> {

	@Autowired
	private RequestHandlerService requestService;

	@Autowired
	private MsfDao dao;

	Logger logger = Logger.getLogger(ScheduleHandlerService.class);

	@Override
	public String addEntity(Schedule schedule) throws MSFException {
		String accentraId = null;

		String dbTargetId = dao.getAccentraIdForBaseObject(schedule.getSourceId(),
				Schedule.class.getSimpleName());
		if (null != dbTargetId) {
			schedule.setId(dbTargetId);
			// Uses the four-argument request form with an Object body, since only the status code
			// is checked here.
			ResponseEntity<Object> response = requestService.requestAccentra(
					schedule, resolveUrl(schedule, HttpMethod.GET), HttpMethod.GET, null);
			// Any status but 200, 204 included, counts as missing: the mapping is deleted before
			// the new POST.
			if (HttpStatus.OK.value() == response.getStatusCodeValue()) {
				logger.info("Schedule (sourceId: " + schedule.getSourceId() + ") " + "already exists! Using the " + "existing entity id...");
				accentraId = schedule.getId();
			} else {
				dao.updateMap(schedule, HttpMethod.DELETE);
				accentraId = request(schedule, HttpMethod.POST, null);
			}
		} else {
			accentraId = super.addEntity(schedule);
		}

		return accentraId;
	}

	/**
	 * The base config path for schedules is constant, so we don't have
	 * to resolve that dynamically or check for any dependencies
	 *
	 * @return base config path
	 */
	@Override
	protected String getBasePath() {
		return MsfProps.CONFIG_BASE_URL;
	}

	/**
	 * Empty, because the constant base path needs no resolved ids from other entities.
	 */
	@Override
	protected void resolveDependencies(Schedule entity, HttpMethod httpMethod) {
	}

	@Override
	protected void validate(Schedule schedule) throws MSFException {
		// Both collections need at least one element; CollectionUtils.isEmpty is true for null and
		// for an empty collection.
		if (StringUtils.isEmpty(schedule.getSourceId()) || StringUtils.isEmpty(schedule.getName()) ||
				CollectionUtils.isEmpty(schedule.getDayTypeIntervals()) || CollectionUtils.isEmpty(schedule.getTimeSpans())) {
			throw new MSFException("Initial validation failed! Mandatory parameters not set for schedule!",
					HttpStatus.BAD_REQUEST);
		}
	}
}
