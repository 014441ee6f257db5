/*
 * Processes apartment rows through the shared ComponentProcessor flow with AccessArea as the
 * external model: the injected converter maps an ApartmentDTO to an AccessArea and the handler is
 * an EntityHandlerService<AccessArea>, the same generic type the access-area processor uses, while
 * results are saved through the apartment DAO.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.ApartmentDTO;
import com.garleno.shared.msf.converter.ApartmentEntityConverter;
import com.garleno.shared.msf.converter.EntityConverter;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.service.EntityHandlerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApartmentComponentProcessor extends ComponentProcessor<AccessArea, ApartmentDTO> {

	@Autowired
	private GenericDAO<ApartmentDTO> apartmentDao;
	
	@Autowired
	private ApartmentEntityConverter apartmentConverter;
	
	@Autowired
	private EntityHandlerService<AccessArea> handler;

	@Override
	public EntityConverter<AccessArea, ApartmentDTO> getConverter() {
		return apartmentConverter;
	}

	@Override
	public GenericDAO<ApartmentDTO> getDao() {
		return apartmentDao;
	}

	@Override
	public EntityHandlerService<AccessArea> getHandlerService() {
		return handler;
	}
}
