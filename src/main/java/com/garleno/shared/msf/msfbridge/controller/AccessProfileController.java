/*
 * Serves access profiles under /system/{system_id}/site/{site_id}/access-profile with create,
 * update, delete, fetch-by-id and list handlers, all backed by one EntityHandlerService for
 * AccessProfile. Every handler begins with MsfProps.setSystemProps, so the system, site and
 * Authorization token are in place before the service is called. POST and PUT share the collection
 * path and take the profile from the JSON body. Delete and fetch-by-id take the id from the path.
 */
package com.garleno.shared.msf.msfbridge.controller;

import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessProfile;
import com.garleno.shared.msf.msfbridge.model.resource.AccessProfileResource;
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

@CrossOrigin
@RestController
@RequestMapping(path = "")
@Api(tags = { "Access profile" }, value = "Access Profile", description = "Operations on Access Profile")
public class AccessProfileController {

	// The AccessProfile type argument selects which EntityHandlerService bean Spring injects.
	// Every handler uses this single instance.
	@Autowired
	private EntityHandlerService<AccessProfile> service;

	// Non-JSON bodies get 415, an Accept header without the vendor type gets 406, and a missing
	// Authorization header gets 400, all from Spring before this method runs.
	@RequestMapping(path = "/system/{system_id}/site/{site_id}/access-profile", method = RequestMethod.POST, consumes = {
			MediaType.APPLICATION_JSON_VALUE }, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Create Access Profile")
	public ResponseEntity<String> addAccessProfile(@PathVariable("system_id") String systemId,
			@PathVariable("site_id") String siteId,
			@RequestHeader(value = "authorization", required = true) String accessToken,
			@RequestBody AccessProfile accessProfile) throws MSFException {
		// Set first so the service sees this request's system, site and token.
		MsfProps.setSystemProps(systemId, siteId, accessToken);
		service.addEntity(accessProfile);
		// Builds the response from the source id on the request object after addEntity returns,
		// with status 201.
		return new ResponseEntity<String>(MsfProps.getLocationHeaders(accessProfile.getSourceId()), HttpStatus.CREATED);
	}
	// Same path as the create handler; only the HTTP method separates them. Because no id is in
	// the path, which profile is updated depends wholly on the body.
	@RequestMapping(path = "/system/{system_id}/site/{site_id}/access-profile", method = RequestMethod.PUT, consumes = {
			MediaType.APPLICATION_JSON_VALUE }, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Update Access profile")
	public ResponseEntity<String> updateAccessProfile(@PathVariable("system_id") String systemId,
			@PathVariable("site_id") String siteId,
			@RequestHeader(value = "authorization", required = true) String accessToken,
			@RequestBody AccessProfile accessProfile) throws MSFException {
		MsfProps.setSystemProps(systemId, siteId, accessToken);
		// Update goes through updateEntity rather than addEntity; otherwise the steps match the
		// create handler.
		service.updateEntity(accessProfile);
		// A successful update answers 200 rather than 201, with the same kind of location string.
		return new ResponseEntity<String>(MsfProps.getLocationHeaders(accessProfile.getSourceId()), HttpStatus.OK);
	}
	@RequestMapping(path = "/system/{system_id}/site/{site_id}/access-profile/{id}", method = RequestMethod.DELETE, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Delete Access Profile")
	public ResponseEntity<String> deleteAccessProfile(@PathVariable("system_id") String systemId,
			@PathVariable("site_id") String siteId,
			@RequestHeader(value = "authorization", required = true) String accessToken,
			@PathVariable("id") String entityId) throws MSFException {
		MsfProps.setSystemProps(systemId, siteId, accessToken);
		// Deletion is keyed on the path id alone: a new, otherwise empty AccessProfile carries it
		// as its source id.
		AccessProfile accessProfile = new AccessProfile();
		accessProfile.setSourceId(entityId);
		service.deleteEntity(accessProfile);
		// Answers 204, with the location string for that id as the body.
		return new ResponseEntity<String>(MsfProps.getLocationHeaders(accessProfile.getSourceId()), HttpStatus.NO_CONTENT);
	}
	@RequestMapping(path = "/system/{system_id}/site/{site_id}/access-profile/{id}", method = RequestMethod.GET, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Get Access Profile by ID")
	public AccessProfileResource getAccessProfile(@PathVariable("system_id") String systemId,
			@PathVariable("site_id") String siteId,
			@RequestHeader(value = "authorization", required = true) String accessToken,
			@PathVariable("id") String entityId) throws MSFException, InstantiationException, IllegalAccessException {
		MsfProps.setSystemProps(systemId, siteId, accessToken);
		// Wraps the profile returned for the path id in an AccessProfileResource; service
		// exceptions are not caught and reach Spring as thrown.
		return new AccessProfileResource(service.getEntity(entityId));
	}
	@RequestMapping(path = "/system/{system_id}/site/{site_id}/access-profile", method = RequestMethod.GET, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Get all Access Profiles")
	public List<AccessProfileResource> getAllAccessProfiles(@PathVariable("system_id") String systemId,
			@PathVariable("site_id") String siteId,
			@RequestHeader(value = "authorization", required = true) String accessToken)
			throws MSFException, InstantiationException, IllegalAccessException {
		MsfProps.setSystemProps(systemId, siteId, accessToken);
		Link uri = new Link(ServletUriComponentsBuilder.fromCurrentRequest().build().toUriString(), "self");
		List<AccessProfileResource> accessProfiles = new ArrayList<>();
		// Wraps each profile in service order; if the service returns no profiles, the caller gets
		// an empty JSON array.
		for (AccessProfile ap : service.getAllEntities()) {
			accessProfiles.add(new AccessProfileResource(ap));
		}
		new Resources<AccessProfileResource>(accessProfiles, Collections.singletonList(uri));
		return accessProfiles;
	}
}
