/*
 * Handles access areas, whose doors must also be mapped. A create first checks whether the source
 * id is already mapped and the area still exists remotely, reusing it if so and otherwise dropping
 * the stale rows and posting afresh. After a successful write, updateDatabase stores the area
 * mapping, for a POST re-reads the area to copy door ids onto the source doors by name, then maps
 * each door and updates the area rows.
 */
package com.garleno.shared.msf.msfbridge.service;

import com.garleno.shared.msf.msfbridge.dao.MsfDao;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.model.Door;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class AccessAreaHandlerService extends AbstractEntityHandlerService<AccessArea> {

	/**
	 * Injected separately from the base class's private fields of the same types.
	 */
	@Autowired
	private RequestHandlerService requestService;

	@Autowired
	private MsfDao dao;

	Logger logger = Logger.getLogger(AccessAreaHandlerService.class);

	@Override
	public String addEntity(AccessArea accessArea) throws MSFException {
		String accentraId = null;
		String dbTargetId = dao.getAccentraIdForBaseObject(accessArea.getSourceId(), AccessArea.class.getSimpleName());
		if (dbTargetId != null) {
			validate(accessArea); // super.addEntity() validates on the other path
			accessArea.setId(dbTargetId);
			ResponseEntity<Object> response = requestService.requestAccentra(accessArea, resolveUrl(accessArea, HttpMethod.GET), HttpMethod.GET,
					null);
			// Any status but 200 is taken to mean the mapped area no longer exists remotely.
			if (HttpStatus.OK.value() == response.getStatusCodeValue()) {
				logger.info("Access Area (sourceId: " + accessArea.getSourceId() + ") already exists! Using the existing entity id...");
				accentraId = accessArea.getId();
			} else { // delete entry from DB and make a fresh POST
				dao.updateAccessArea(accessArea, HttpMethod.DELETE);
				dao.updateMap(accessArea, HttpMethod.DELETE);
				// This path calls request directly and skips resolveDependencies, which is empty
				// for areas.
				accentraId = request(accessArea, HttpMethod.POST, null);
			}
		} else {
			accentraId = super.addEntity(accessArea);
		}
		return accentraId;
	}

	@Override
	protected void validate(AccessArea accessArea) throws MSFException {
		if (StringUtils.isEmpty(accessArea.getSourceId()) || StringUtils.isEmpty(accessArea.getName()) || StringUtils.isEmpty(accessArea.getType())
						|| CollectionUtils.isEmpty(accessArea.getDoors())) {
			throw new MSFException("Initial validation failed! Mandatory parameters not set for Access Area!", HttpStatus.BAD_REQUEST);
		} else {
			boolean valid = true;
			for (Door door : accessArea.getDoors()) {
				// Every door is checked; a single door without a source id is enough to fail.
				valid = valid && !StringUtils.isEmpty(door.getSourceId());
			}
			if (!valid) {
				throw new MSFException("Initial validation failed! Some underlying door(s) do not have sourceId", HttpStatus.BAD_REQUEST);
			}
		}
	}

	@Override
	protected void resolveDependencies(AccessArea accessArea, HttpMethod httpMethod) {
	}

	@Override
	protected String getBasePath() {
		return MsfProps.CONFIG_BASE_URL;
	}

	@Override
	protected void updateDatabase(AccessArea accessArea, HttpMethod httpMethod) {
		// The mapping is written first because getEntity below finds the area by source id through
		// it.
		dao.updateMap(accessArea, httpMethod);
		if (HttpMethod.POST.equals(httpMethod)) {
			try {
				// re-fetch the entity from the API to obtain the ids of its doors
				AccessArea accentraAccessArea = this.getEntity(accessArea.getSourceId());
				accessArea.getDoors().forEach(door -> accentraAccessArea.getDoors().forEach(d -> {
					// Matching is by name, so a source door with no matching name keeps its prior
					// id, and if several remote doors share a name the last one wins.
					if (d.getName().equals(door.getName())) {
						door.setId(d.getId());
					}
				}));
			} catch (InstantiationException | IllegalAccessException | MSFException e) {
				// A failed re-fetch is only printed; the doors are then mapped with whatever ids
				// they hold.
				e.printStackTrace();
			}
		}
		accessArea.getDoors().forEach(door -> dao.updateMap(door, httpMethod));
		dao.updateAccessArea(accessArea, httpMethod);
	}

	@Override
	public List<AccessArea> getAllEntities() throws MSFException, InstantiationException, IllegalAccessException {
		List<AccessArea> accessAreasList = super.getAllEntities();
		// Door source ids are filled from the mapping here, since the base method fills only the
		// area's own.
		accessAreasList.forEach(aa -> aa.getDoors().forEach(door -> door.setSourceId(dao.getSourceIdForBaseObject(door.getId(), door.getClass().getSimpleName()))));
		return accessAreasList;
	}

}
