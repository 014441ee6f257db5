/*
 * Pushes one pending resident row to the remote system and records the result on that row.
 * processEntity converts the row with the converter and builds a Credential from the card number,
 * the joined name and the lease id. It then adds, updates or deletes according to the row's op
 * type. The handler service manages the resident and the inherited credential handler manages the
 * credential. The finally block saves the row through the DAO as PROCESSED or ERROR.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.ResidentDTO;
import com.garleno.shared.msf.converter.EntityConverter;
import com.garleno.shared.msf.converter.ResidentEntityConverter;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Credential;
import com.garleno.shared.msf.msfbridge.model.Resident;
import com.garleno.shared.msf.msfbridge.service.EntityHandlerService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ResidentComponentProcessor extends ComponentProcessor<Resident, ResidentDTO> {

	private static final Logger logger = Logger.getLogger(ResidentComponentProcessor.class);
	
	@Autowired
	private ResidentEntityConverter residentConverter;
	@Autowired 
	private GenericDAO<ResidentDTO> residentDao;
	@Autowired 
	private EntityHandlerService<Resident> handler;
	
	@Override
	public EntityConverter<Resident, ResidentDTO> getConverter() {
		return residentConverter;
	}

	@Override
	public GenericDAO<ResidentDTO> getDao() {
		return residentDao;
	}

	@Override
	public ResidentDTO processEntity(ResidentDTO residentDTO) {
		try {
			Resident residentAccentraObj = getConverter().externalize(residentDTO);
			Credential credential = new Credential();
			credential.setCredentialNumber(residentDTO.getCardNumber());
			//first and last name joined with '~'
			credential.setResidentName(residentDTO.getResFirstName()+"~"+residentDTO.getResLastName());
			credential.setLeaseId(residentDTO.getLeaseIdPms());
			// An op type other than CREATE, MODIFY or DELETE, null included, matches no branch, so
			// the row is stored as PROCESSED with a null msfId.
			String accentraId = null;
			if ("CREATE".equals(residentDTO.getOpType())) {
				accentraId = getHandlerService().addEntity(residentAccentraObj);
				// kept on the row even if the credential call then throws
				residentDTO.setMsfId(accentraId);
				getCredentialHandler().addEntity(credential);
			} else if ("MODIFY".equals(residentDTO.getOpType())) {
				accentraId = getHandlerService().updateEntity(residentAccentraObj);
			} else if ("DELETE".equals(residentDTO.getOpType())) {
				// The credential is removed before the resident. If this call throws, the resident
				// delete is never attempted and the row ends as ERROR.
				getCredentialHandler().deleteEntity(credential);
				accentraId = getHandlerService().deleteEntity(residentAccentraObj);
			}
			residentDTO.setMsfId(accentraId);
			residentDTO.setStatus("PROCESSED");
		} catch (RuntimeException | MSFException e) {
			logger.error(e.getMessage());
			residentDTO.setErrorMsg(e.getMessage());
			residentDTO.setStatus("ERROR");
		} finally {
			getDao().updateObjects(residentDTO);
		}
		return residentDTO;
	}

	@Override
	public EntityHandlerService<Resident> getHandlerService() {
		return handler;
	}
}
