package com.garleno.shared.msf.msfbridge.service;

import com.garleno.shared.msf.msfbridge.dao.MsfDao;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.model.AccessGroup;
import com.garleno.shared.msf.msfbridge.model.Door;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class AccessGroupHandlerService extends AbstractEntityHandlerService<AccessGroup> {

	@Autowired
	private RequestHandlerService requestService;

	@Autowired
	private MsfDao dao;

	Logger logger = Logger.getLogger(AccessGroupHandlerService.class);


	/**
	 * An already mapped group is turned into an update instead of a second create.
	 */
	@Override
	public String addEntity(AccessGroup accessGroup) throws MSFException {
		String accentraId = null;
		String dbTargetId = dao.getAccentraIdForBaseObject(accessGroup.getSourceId(), AccessGroup.class.getSimpleName());
		if( dbTargetId != null ) {
			accentraId = updateEntity(accessGroup);
		} else {
			accentraId = super.addEntity(accessGroup);
		}
		return accentraId;
	}

	@Override
	protected void resolveDependencies(AccessGroup accessGroup, HttpMethod httpMethod) throws MSFException {

		List<Door> accentraDoors = new LinkedList<>();
		// Doors of every referenced access area are fetched from the API and added to the group's
		// own doors once those are mapped. An area without a mapping yields a URL ending in "null".
		for (AccessArea sourceAccessArea : accessGroup.getAccessAreas()) {
			sourceAccessArea.setId(dao.getAccentraIdForBaseObject(sourceAccessArea.getSourceId(), AccessArea.class.getSimpleName()));
			ResponseEntity<AccessArea> response = requestService.requestAccentra(null, MsfProps.CONFIG_BASE_URL + MsfProps.URL_PLACEHOLDER_MAP.get(AccessArea.class.getSimpleName()) + sourceAccessArea.getId(),
							HttpMethod.GET, new ParameterizedTypeReference<AccessArea>() {}, null);
			AccessArea accentraAccessArea = response.getBody();
			accentraAccessArea.getDoors().forEach(accentraDoors::add);
		}

		// Each of the group's own doors gets its mapped Accentra id, which is null for doors with
		// no mapping; the fetched doors already hold theirs.
		for (Door sourceDoor : accessGroup.getDoors()) {
			sourceDoor.setId(dao.getAccentraIdForBaseObject(sourceDoor.getSourceId(), Door.class.getSimpleName()));
		}

		accessGroup.getDoors().addAll(accentraDoors);

		if (HttpMethod.PUT.equals(httpMethod)) {
			List<Door> existingDoors = new LinkedList<>();
			List<String> limitBreachingDoorIds = new LinkedList<>();
			accessGroup.getDoors().forEach(door -> {
				// A door is rejected once it already sits in MAX_GROUPS_PER_DOOR groups, e.g. with
				// a limit of 10, a door in 9 groups may join one more and a door in 10 fails.
				if (dao.getGroupIdsByDoorId(door.getId()).size() >= MsfProps.MAX_GROUPS_PER_DOOR) {
					limitBreachingDoorIds.add(door.getId());
				}
			});
			if (!limitBreachingDoorIds.isEmpty()) {
				throw new MSFException("Door(s) " + limitBreachingDoorIds + " is/are already part of maximum permitted number("
								+ MsfProps.MAX_GROUPS_PER_DOOR + ") of groups for a door.", HttpStatus.BAD_REQUEST);
			}
			// On PUT the doors already linked to this group in the database are added too, so the
			// update keeps them instead of replacing the door list.
			dao.getDoorIdsByGroupId(accessGroup.getId()).forEach(e -> {
				Door door = new Door();
				door.setId(e);
				existingDoors.add(door);
			});
			accessGroup.getDoors().addAll(existingDoors);
		}
	}

	@Override
	protected void updateDatabase(AccessGroup accessGroup, HttpMethod httpMethod) {
		dao.updateMap(accessGroup, httpMethod);
		dao.updateAccessGroup(accessGroup, httpMethod);
	}

	@Override
	protected String getBasePath() {
		return MsfProps.CONFIG_BASE_URL;
	}

	@Override
	protected void validate(AccessGroup accessGroup) throws MSFException {
		if (StringUtils.isEmpty(accessGroup.getSourceId()) || StringUtils.isEmpty(accessGroup.getName())) {
			throw new MSFException("Initial validation failed! Mandatory parameters not set for Access Group!", HttpStatus.BAD_REQUEST);
		}
	}
}
