/*
 * Handles create, delete, fetch-by-id and list requests for access groups under
 * /system/{system_id}/site/{site_id}/access-group. Each request is forwarded to an
 * EntityHandlerService typed for AccessGroup. Each handler must call MsfProps.setSystemProps with
 * the path ids and Authorization token before touching the service. Writes answer with the
 * location string for the entity's source id, and reads return AccessGroupResource wrappers.
 */
package com.garleno.shared.msf.msfbridge.controller;

import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessGroup;
import com.garleno.shared.msf.msfbridge.model.resource.AccessGroupResource;
import com.garleno.shared.msf.msfbridge.service.EntityHandlerService;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.Resources;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * REST Controller to handle all Access Group CRUD operations. Client will be
 * passing the site_id in combination with access token
 */
@CrossOrigin
@RestController
@RequestMapping(path = "")
@Api(tags = { "Access Group" }, value = "AccessGroup", description = "Operations on Access Groups")
public class AccessGroupController {

	// Spring resolves this bean by its AccessGroup type argument, and one instance is shared by
	// every request this controller handles.
	@Autowired
	private EntityHandlerService<AccessGroup> service;

	// Spring turns away requests that are not JSON (415) or whose Accept header excludes the
	// vendor type (406). A missing Authorization header is rejected with 400, so accessToken is
	// never null in the body of the method.
	@RequestMapping(path = "/system/{system_id}/site/{site_id}/access-group", method = RequestMethod.POST, consumes = {
			MediaType.APPLICATION_JSON_VALUE }, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Create/Update Access Group")
	public ResponseEntity<String> addAccessGroup(@PathVariable("system_id") String systemId,
			@PathVariable("site_id") String siteId,
			@RequestHeader(value = "authorization", required = true) String accessToken,
			@RequestBody AccessGroup accessGroup) throws MSFException {
		// Must come before addEntity so that the system, site and token of this request are set
		// when the group is stored.
		MsfProps.setSystemProps(systemId, siteId, accessToken);
		service.addEntity(accessGroup);
		// After the add, the group's source id, as it stands on the request object, is turned into
		// the response string, sent with status 201.
		return new ResponseEntity<String>(MsfProps.getLocationHeaders(accessGroup.getSourceId()), HttpStatus.CREATED);
	}

	@RequestMapping(path = "/system/{system_id}/site/{site_id}/access-group/{id}", method = RequestMethod.DELETE, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Delete Access Group")
	public ResponseEntity<String> deleteAccessGroup(@PathVariable("system_id") String systemId,
			@PathVariable("site_id") String siteId,
			@RequestHeader(value = "authorization", required = true) String accessToken,
			@PathVariable("id") String entityId) throws MSFException {
		MsfProps.setSystemProps(systemId, siteId, accessToken);
		// A bare AccessGroup holding only the path id stands in for the group to delete; none of
		// its other fields are set.
		AccessGroup accessGroup = new AccessGroup();
		accessGroup.setSourceId(entityId);
		service.deleteEntity(accessGroup);
		// Replies 204 with the location string for the deleted id as the body.
		return new ResponseEntity<String>(MsfProps.getLocationHeaders(accessGroup.getSourceId()), HttpStatus.NO_CONTENT);
	}

	@RequestMapping(path = "/system/{system_id}/site/{site_id}/access-group/{id}", method = RequestMethod.GET, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Get Access Group by ID")
	public AccessGroupResource getAccessGroup(@PathVariable("system_id") String systemId,
			@PathVariable("site_id") String siteId,
			@RequestHeader(value = "authorization", required = true) String accessToken,
			@PathVariable("id") String entityId) throws MSFException, InstantiationException, IllegalAccessException {
		MsfProps.setSystemProps(systemId, siteId, accessToken);
		// Whatever the service returns for the id is wrapped in an AccessGroupResource. The
		// declared checked exceptions and MSFException pass straight through to Spring.
		return new AccessGroupResource(service.getEntity(entityId));
	}

	@RequestMapping(path = "/system/{system_id}/site/{site_id}/access-group", method = RequestMethod.GET, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Get all Access Groups")
	public List<AccessGroupResource> getAllAccessGroups(@PathVariable("system_id") String systemId,
			@PathVariable("site_id") String siteId,
			@RequestHeader(value = "authorization", required = true) String accessToken)
			throws MSFException, InstantiationException, IllegalAccessException {
		MsfProps.setSystemProps(systemId, siteId, accessToken);
		Link uri = new Link(ServletUriComponentsBuilder.fromCurrentRequest().build().toUriString(), "self");
		List<AccessGroupResource> accessGroups = new ArrayList<>();
		// One AccessGroupResource per group in the service's iteration order; if the service
		// returns no groups, the body is an empty JSON array.
		for (AccessGroup ag : service.getAllEntities()) {
			accessGroups.add(new AccessGroupResource(ag));
		}
		new Resources<AccessGroupResource>(accessGroups, Collections.singletonList(uri));
		return accessGroups;
	}

}
