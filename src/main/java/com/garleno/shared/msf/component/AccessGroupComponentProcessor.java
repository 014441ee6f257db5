/*
 * Wires access groups into the shared ComponentProcessor flow: the three overrides return the
 * injected converter, DAO and handler service, which the inherited processEntity uses in that
 * order to externalize an AccessGroupDTO, send it by op type and store the outcome.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.AccessGroupDTO;
import com.garleno.shared.msf.converter.AccessGroupEntityConverter;
import com.garleno.shared.msf.converter.EntityConverter;
import com.garleno.shared.msf.msfbridge.model.AccessGroup;
import com.garleno.shared.msf.msfbridge.service.EntityHandlerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccessGroupComponentProcessor extends ComponentProcessor<AccessGroup, AccessGroupDTO> {

	@Autowired
	private AccessGroupEntityConverter accessGroupConverter;
	
	@Autowired
	private GenericDAO<AccessGroupDTO> accessGroupDao;
	
	/**
	 * Read through getHandlerService, so every access group processed here is sent to this
	 * service.
	 */
	@Autowired
	public EntityHandlerService<AccessGroup> handlerService;

	@Override
	public EntityConverter<AccessGroup, AccessGroupDTO> getConverter() {
		return accessGroupConverter;
	}

	@Override
	public GenericDAO<AccessGroupDTO> getDao() {
		return accessGroupDao;
	}

	@Override
	public EntityHandlerService<AccessGroup> getHandlerService() {
		return handlerService;
	}

}
