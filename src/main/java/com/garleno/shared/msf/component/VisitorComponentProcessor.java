/*
 * Pushes one pending visitor row to the remote system, much as ResidentComponentProcessor does for
 * residents. The difference is that the Credential carries the card number and the visitor id
 * rather than a name and a lease. processEntity adds, updates or deletes according to the op type
 * and records the returned id in msfId. The finally block saves the row as PROCESSED or ERROR.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.VisitorDTO;
import com.garleno.shared.msf.converter.EntityConverter;
import com.garleno.shared.msf.converter.VisitorEntityConverter;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Credential;
import com.garleno.shared.msf.msfbridge.model.Visitor;
import com.garleno.shared.msf.msfbridge.service.EntityHandlerService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VisitorComponentProcessor extends ComponentProcessor<Visitor, VisitorDTO> {
	
	private static final Logger logger = Logger.getLogger(VisitorComponentProcessor.class);

	@Autowired
	private VisitorEntityConverter visitorConverter;
	@Autowired 
	private GenericDAO<VisitorDTO> visitorDao;
	@Autowired 
	private EntityHandlerService<Visitor> handler;

	@Override
	public EntityConverter<Visitor, VisitorDTO> getConverter() {
		return visitorConverter;
	}

	@Override
	public GenericDAO<VisitorDTO> getDao() {
		return visitorDao;
	}

	@Override
	public VisitorDTO processEntity(VisitorDTO visitorDTO) {
		try {
			Visitor visitorAccentraObj = getConverter().externalize(visitorDTO);
			Credential credential = new Credential();
			credential.setCredentialNumber(visitorDTO.getCardNumber());
			credential.setVisitorId(visitorDTO.getVisitorIdPms());
			// Stays null for an op type outside CREATE, MODIFY and DELETE, so such a row is saved
			// as PROCESSED with a null msfId.
			String accentraId = null;
			if ("CREATE".equals(visitorDTO.getOpType())) {
				accentraId = getHandlerService().addEntity(visitorAccentraObj);
				// kept on the row even if the credential call then throws
				visitorDTO.setMsfId(accentraId);
				getCredentialHandler().addEntity(credential);
			} else if ("MODIFY".equals(visitorDTO.getOpType())) {
				accentraId = getHandlerService().updateEntity(visitorAccentraObj);
			} else if ("DELETE".equals(visitorDTO.getOpType())) {
				// The credential goes first. If its deletion throws, the visitor itself is left in
				// place and the row is marked ERROR.
				getCredentialHandler().deleteEntity(credential);
				accentraId = getHandlerService().deleteEntity(visitorAccentraObj);
			}
			visitorDTO.setMsfId(accentraId);
			visitorDTO.setStatus("PROCESSED");
		} catch (RuntimeException | MSFException e) {
			logger.error(e.getMessage());
			visitorDTO.setErrorMsg(e.getMessage());
			visitorDTO.setStatus("ERROR");
		} finally {
			// Runs after both the success and the failure path, so the status set above is always
			// persisted. A failure inside updateObjects itself reaches the caller.
			getDao().updateObjects(visitorDTO);
		}
		return visitorDTO;
	}

	@Override
	public EntityHandlerService<Visitor> getHandlerService() {
		return handler;
	}
}
