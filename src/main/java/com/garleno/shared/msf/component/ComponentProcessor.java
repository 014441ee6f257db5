/*
 * Base class for the per-entity processors: subclasses supply a converter, a handler service and a
 * DAO, and processEntity chains them to externalize a DTO, apply its op type through the handler
 * and persist the outcome. The credential handler is held here for subclasses that also manage
 * credentials, as the lease processor does.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.BaseDTO;
import com.garleno.shared.msf.converter.EntityConverter;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.BaseObject;
import com.garleno.shared.msf.msfbridge.model.Credential;
import com.garleno.shared.msf.msfbridge.service.EntityHandlerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public abstract class ComponentProcessor<T extends BaseObject, E extends BaseDTO> {

	private static final Logger logger = LoggerFactory.getLogger(ComponentProcessor.class);

	@Autowired
	private EntityHandlerService<Credential> credentialHandlerService;

	@Autowired
	public abstract EntityConverter<T, E> getConverter();

	@Autowired
	public abstract EntityHandlerService<T> getHandlerService();

	public abstract GenericDAO<E> getDao();

	public E processEntity(E baseDTO) {
		try {
			T accentraFormObject = getConverter().externalize(baseDTO);
			String accentraId = null;
			// Op types are matched as exact, case-sensitive literals; e.g. "create" matches none,
			// leaving the id null while the status still becomes PROCESSED.
			if ("CREATE".equals(baseDTO.getOpType())) {
				accentraId = getHandlerService().addEntity(accentraFormObject);
	        } else if ("MODIFY".equals(baseDTO.getOpType())) {
	        	accentraId = getHandlerService().updateEntity(accentraFormObject);
	        } else if ("DELETE".equals(baseDTO.getOpType())) {
	        	accentraId = getHandlerService().deleteEntity(accentraFormObject);
	        }
			baseDTO.setMsfId(accentraId);
			baseDTO.setStatus("PROCESSED");
		} catch (RuntimeException | MSFException e) {
			logger.error(e.getMessage());
			baseDTO.setErrorMsg(e.getMessage());
			baseDTO.setStatus("ERROR");
		} finally {
			getDao().updateObjects(baseDTO);
		}
		return baseDTO;
	}

	public EntityHandlerService<Credential> getCredentialHandler() {
		return credentialHandlerService;
	}
}
