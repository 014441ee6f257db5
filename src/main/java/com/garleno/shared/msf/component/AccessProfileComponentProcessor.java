/*
 * Processes area-schedule map rows as access profiles: the injected converter turns an
 * AreaScheduleMapDTO into an AccessProfile, the handler service adds, updates or deletes it, and
 * the row's id and status are written back through the area-schedule map DAO.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.AreaScheduleMapDTO;
import com.garleno.shared.msf.converter.AccessProfileEntityConverter;
import com.garleno.shared.msf.converter.EntityConverter;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessProfile;
import com.garleno.shared.msf.msfbridge.service.EntityHandlerService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccessProfileComponentProcessor extends ComponentProcessor<AccessProfile, AreaScheduleMapDTO> {

	private static final Logger logger = Logger.getLogger(AccessProfileComponentProcessor.class);
	
	@Autowired
	private AccessProfileEntityConverter accessProfileConverter;
	
	@Autowired
	private GenericDAO<AreaScheduleMapDTO> areaScheduleMapDao;
	
	@Autowired
	private EntityHandlerService<AccessProfile> handler;

	@Override
	public EntityConverter<AccessProfile, AreaScheduleMapDTO> getConverter() {
		return accessProfileConverter;
	}

	@Override
	public GenericDAO<AreaScheduleMapDTO> getDao() {
		return areaScheduleMapDao;
	}

	/**
	 * Follows the same steps as the base processEntity but logs through this class's log4j logger;
	 * it returns the same DTO instance it was given, now carrying msfId, status and possibly
	 * errorMsg.
	 */
	@Override
	public AreaScheduleMapDTO processEntity(AreaScheduleMapDTO areaScheduleMapDTO) {
		try {
			AccessProfile accessProfileObj = getConverter().externalize(areaScheduleMapDTO);
			String accentraId = null;
			// An op type other than these three literals, or a null one, calls no handler, so
			// msfId is set to null and the row is still marked PROCESSED.
			if ("CREATE".equals(areaScheduleMapDTO.getOpType())) {
				accentraId = getHandlerService().addEntity(accessProfileObj);
	        } else if ("MODIFY".equals(areaScheduleMapDTO.getOpType())) {
	        	accentraId = getHandlerService().updateEntity(accessProfileObj);
	        } else if ("DELETE".equals(areaScheduleMapDTO.getOpType())) {
	        	accentraId = getHandlerService().deleteEntity(accessProfileObj);
	        }
			
			areaScheduleMapDTO.setMsfId(accentraId);
			areaScheduleMapDTO.setStatus("PROCESSED");		
		}catch(RuntimeException | MSFException e) {
			logger.error(e.getMessage());
			areaScheduleMapDTO.setErrorMsg(e.getMessage());
			areaScheduleMapDTO.setStatus("ERROR");
		} finally {
			// Runs after success and after a caught failure alike, so the row is saved as
			// PROCESSED or ERROR; an exception from this call itself leaves the method.
			getDao().updateObjects(areaScheduleMapDTO);
		}
		return areaScheduleMapDTO;
	}

	@Override
	public EntityHandlerService<AccessProfile> getHandlerService() {
		return handler;
	}

}
