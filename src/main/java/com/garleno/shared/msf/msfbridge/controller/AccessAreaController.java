/*
 * Exposes create, delete, fetch-by-id and list operations for access areas under
 * /system/{system_id}/site/{site_id}/access-area, each passed to one shared EntityHandlerService.
 * Every handler first hands the two path ids and the Authorization header to
 * MsfProps.setSystemProps, so they are in place before the service call. After that a handler
 * either returns the string that MsfProps.getLocationHeaders builds from the entity's source id,
 * or wraps service results in AccessAreaResource objects.
 */
package com.garleno.shared.msf.msfbridge.controller;

import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.model.resource.AccessAreaResource;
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
 * REST Controller to handle all Access Area CRUD operations. Client will be
 * passing the site_id in combination with access token
 */
@CrossOrigin
@RestController
@RequestMapping(path = "")
@Api(tags = { "Access Area" }, value = "AccessArea", description = "Operations on Access Areas")
public class AccessAreaController {

	// Spring injects this by its generic type, so the controller gets the EntityHandlerService
	// bound to AccessArea. All four handlers share this one instance.
	@Autowired
	private EntityHandlerService<AccessArea> service;

	// Only JSON bodies are accepted: Spring answers 415 for any other content type, and 406 when
	// the Accept header excludes the vendor media type. A request with no Authorization header is
	// rejected with 400 before this method runs.
	@RequestMapping(path = "/system/{system_id}/site/{site_id}/access-area", method = RequestMethod.POST, consumes = {
			MediaType.APPLICATION_JSON_VALUE }, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Create Access Area")
	public ResponseEntity<String> addAccessArea(@PathVariable("system_id") String systemId,
			@PathVariable("site_id") String siteId,
			@RequestHeader(value = "authorization", required = true) String accessToken,
			@RequestBody AccessArea accessArea) throws MSFException {
		// Runs before addEntity, so the system, site and token for this request are set by the
		// time the service does its work.
		MsfProps.setSystemProps(systemId, siteId, accessToken);
		service.addEntity(accessArea);
		// The source id is read from the same request object after addEntity returns, and the
		// response is that location string with status 201.
		return new ResponseEntity<String>(MsfProps.getLocationHeaders(accessArea.getSourceId()), HttpStatus.CREATED);
	}

	@RequestMapping(path = "/system/{system_id}/site/{site_id}/access-area/{id}", method = RequestMethod.DELETE, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Delete Access Area")
	public ResponseEntity<String> deleteAccessArea(@PathVariable("system_id") String systemId,
			@PathVariable("site_id") String siteId,
			@RequestHeader(value = "authorization", required = true) String accessToken,
			@PathVariable("id") String entityId) throws MSFException {
		MsfProps.setSystemProps(systemId, siteId, accessToken);
		// Deleting needs only the id: a new, otherwise empty AccessArea carries the path id as its
		// source id and is passed to the service without a lookup.
		AccessArea accessArea = new AccessArea();
		accessArea.setSourceId(entityId);
		service.deleteEntity(accessArea);
		// Status 204, with the location string built from the same path id as the body.
		return new ResponseEntity<String>(MsfProps.getLocationHeaders(accessArea.getSourceId()), HttpStatus.NO_CONTENT);
	}

	@RequestMapping(path = "/system/{system_id}/site/{site_id}/access-area/{id}", method = RequestMethod.GET, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Get Access Area by ID")
	public AccessAreaResource getAccessArea(@PathVariable("system_id") String systemId,
			@PathVariable("site_id") String siteId,
			@RequestHeader(value = "authorization", required = true) String accessToken,
			@PathVariable("id") String entityId) throws MSFException, InstantiationException, IllegalAccessException {
		MsfProps.setSystemProps(systemId, siteId, accessToken);
		// The entity the service returns for the path id is wrapped in an AccessAreaResource.
		// Exceptions from the service are not caught here and reach Spring unchanged.
		return new AccessAreaResource(service.getEntity(entityId));
	}

	@RequestMapping(path = "/system/{system_id}/site/{site_id}/access-area", method = RequestMethod.GET, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Get all Access Areas")
	public List<AccessAreaResource> getAllAccessAreas(@PathVariable("system_id") String systemId,
			@PathVariable("site_id") String siteId,
			@RequestHeader(value = "authorization", required = true) String accessToken)
			throws MSFException, InstantiationException, IllegalAccessException {
		MsfProps.setSystemProps(systemId, siteId, accessToken);
		Link uri = new Link(ServletUriComponentsBuilder.fromCurrentRequest().build().toUriString(), "self");
		List<AccessAreaResource> accessAreas = new ArrayList<>();
		// Adds one resource per entity, in the order the service returns them; if the service
		// returns no entities, the response is an empty JSON array.
		for (AccessArea aa : service.getAllEntities()) {
			accessAreas.add(new AccessAreaResource(aa));
		}
		new Resources<AccessAreaResource>(accessAreas, Collections.singletonList(uri));
		return accessAreas;
	}

}
