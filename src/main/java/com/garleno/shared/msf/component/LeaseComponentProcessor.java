/*
 * Processes lease rows and also keeps a credential for the lease holder: the lease goes through
 * the injected converter and handler, while a Credential built from the same DTO goes through the
 * credential handler inherited from ComponentProcessor.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.LeaseDTO;
import com.garleno.shared.msf.converter.EntityConverter;
import com.garleno.shared.msf.converter.LeaseEntityConverter;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Credential;
import com.garleno.shared.msf.msfbridge.model.Lease;
import com.garleno.shared.msf.msfbridge.service.EntityHandlerService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LeaseComponentProcessor extends ComponentProcessor<Lease, LeaseDTO> {

	@Autowired
	private LeaseEntityConverter leaseConverter;

	@Autowired
	private GenericDAO<LeaseDTO> leaseDao;

	@Autowired
	private EntityHandlerService<Lease> handler;

	private Logger logger = Logger.getLogger(LeaseComponentProcessor.class);

	@Override
	public EntityConverter<Lease, LeaseDTO> getConverter() {
		return leaseConverter;
	}

	@Override
	public GenericDAO<LeaseDTO> getDao() {
		return leaseDao;
	}

	@Override
	public LeaseDTO processEntity(LeaseDTO leaseDTO) {
		try {
			Lease leaseAccentraObj = getConverter().externalize(leaseDTO);
			Credential credential = new Credential();
			credential.setCredentialNumber(leaseDTO.getLeaseHolderCardNumber());
			// The name is first and last name joined by a tilde, e.g. "Ana" and "Ruiz" give
			// "Ana~Ruiz"; a null part becomes the text "null" through string concatenation.
			credential.setResidentName(leaseDTO.getLeaseHolderFirstName() + "~" + leaseDTO.getLeaseHolderLastName());
			credential.setLeaseId(leaseDTO.getLeaseIdPms());
			String accentraId = null;
			
			if ("CREATE".equals(leaseDTO.getOpType())) {
				accentraId = getHandlerService().addEntity(leaseAccentraObj);
				// The credential is added after the lease; if the lease call throws, no credential
				// is created, and if the credential call throws, the row keeps the lease's id.
				leaseDTO.setMsfId(accentraId);
				// The id returned for the credential is not kept; the row's msfId stays the
				// lease's id.
				getCredentialHandler().addEntity(credential);
	        } else if ("MODIFY".equals(leaseDTO.getOpType())) {
	        	// MODIFY updates only the lease; the credential built above is not sent.
	        	accentraId = getHandlerService().updateEntity(leaseAccentraObj);
	        } else if ("DELETE".equals(leaseDTO.getOpType())) {
	        	// The credential is deleted before the lease; if that call throws, the lease
	        	// delete never runs and the row is saved as ERROR.
	        	getCredentialHandler().deleteEntity(credential);
	        	accentraId = getHandlerService().deleteEntity(leaseAccentraObj);
	        }

			// For CREATE this repeats the id already set above; for an unknown op type it sets
			// null.
			leaseDTO.setMsfId(accentraId);
			leaseDTO.setStatus("PROCESSED");
		} catch (RuntimeException | MSFException e) {
			logger.error(e.getMessage());
			leaseDTO.setErrorMsg(e.getMessage());
			leaseDTO.setStatus("ERROR");
		} finally {
			getDao().updateObjects(leaseDTO);
		}
		return leaseDTO;
	}

	@Override
	public EntityHandlerService<Lease> getHandlerService() {
		return handler;
	}
}
