/*
 * Wires access areas into the shared ComponentProcessor flow: Spring injects a converter, a DAO
 * and a handler service, and the three overrides return them, so the inherited processEntity
 * externalizes an AccessAreaDTO, sends it to the handler by its op type and writes the resulting
 * id and status back through the DAO.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.AccessAreaDTO;
import com.garleno.shared.msf.converter.AccessAreaEntityConverter;
import com.garleno.shared.msf.converter.EntityConverter;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.service.EntityHandlerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccessAreaComponentProcessor extends ComponentProcessor<AccessArea, AccessAreaDTO> {

	@Autowired
	private AccessAreaEntityConverter accessAreaConverter;
	
	@Autowired
	private GenericDAO<AccessAreaDTO> accessAreaDao;
	
	@Autowired
	private EntityHandlerService<AccessArea> handler;

	@Override
	public EntityConverter<AccessArea, AccessAreaDTO> getConverter() {
		return accessAreaConverter;
	}

	@Override
	public GenericDAO<AccessAreaDTO> getDao() {
		return accessAreaDao;
	}

	@Override
	public EntityHandlerService<AccessArea> getHandlerService() {
		return handler;
	}

}
