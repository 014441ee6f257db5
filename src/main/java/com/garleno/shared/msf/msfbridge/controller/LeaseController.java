/*
 * Serves create, update, fetch-one and list endpoints for leases scoped to a system and site. Each
 * handler first hands the path ids and authorization header to MsfProps, then calls the generic
 * entity service typed for Lease. Writes return headers from MsfProps.getLocationHeaders for the
 * lease's source id, with 201 on create and 200 on update; reads wrap each Lease in a
 * LeaseResource. Any MSFException, or the reflection exceptions declared by the read paths,
 * propagates to MyControllerAdvice.
 */
package com.garleno.shared.msf.msfbridge.controller;

import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Lease;
import com.garleno.shared.msf.msfbridge.model.resource.LeaseResource;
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
@Api(tags = "Lease", value = "Lease", description = "Operations on Lease")
public class LeaseController {
    /**
     * Resolved by its generic type, so a bean implementing EntityHandlerService for Lease must
     * exist when the context starts.
     */
    @Autowired private EntityHandlerService<Lease> service;

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" +"/lease", method = RequestMethod.POST, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ApiOperation("Create Lease")
    public ResponseEntity<String> addLease(@PathVariable("system_id") String systemId,
                                           @PathVariable("site_id") String siteId,
                                           @RequestHeader("authorization") String accessToken,
                                           @RequestBody Lease lease) throws MSFException {
        // Must run before the service call; every handler in this controller keeps this order.
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        service.addEntity(lease);
        // The headers are built from the lease's source id as read after addEntity returns, and go
        // out with 201 Created.
        return new ResponseEntity<>(MsfProps.getLocationHeaders(lease.getSourceId()), HttpStatus.CREATED);
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/lease", method = RequestMethod.PUT, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ApiOperation("Update Lease")
    public ResponseEntity<String> updateLease(@PathVariable("system_id") String systemId,
                                           @PathVariable("site_id") String siteId,
                                           @RequestHeader("authorization") String accessToken,
                                           @RequestBody Lease lease) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // Update has no id in the path; the lease to change is identified only by what the request
        // body carries.
        service.updateEntity(lease);
        return new ResponseEntity<>(MsfProps.getLocationHeaders(lease.getSourceId()), HttpStatus.OK);
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/lease/{id}", method = RequestMethod.GET, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Get Lease by ID")
    public LeaseResource getLease(@PathVariable("system_id") String systemId,
                                  @PathVariable("site_id") String siteId,
                                  @RequestHeader("authorization") String accessToken,
                                  @PathVariable("id") String entityId) throws MSFException, InstantiationException, IllegalAccessException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // The declared InstantiationException and IllegalAccessException can only come from
        // getEntity or the resource constructor; they reach the generic Exception handler in
        // MyControllerAdvice and become 400 responses.
        return new LeaseResource(service.getEntity(entityId));

    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/lease", method = RequestMethod.GET, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Get all Leases")
    public List<LeaseResource> getAllLeases(@PathVariable("system_id") String systemId,
                                                  @PathVariable("site_id") String siteId,
                                                  @RequestHeader("authorization") String accessToken) throws MSFException, InstantiationException, IllegalAccessException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // Builds a self link from the full current request URI, query string included.
        Link uri = new Link(ServletUriComponentsBuilder.fromCurrentRequest().build().toUriString(), "self");
        List<LeaseResource> leases = new ArrayList<>();
        // Each lease the service returns is wrapped one-to-one, in service order; an empty
        // collection yields an empty JSON array.
        for(Lease l : service.getAllEntities())
            leases.add(new LeaseResource(l));
        new Resources<>(leases, Collections.singletonList(uri));
        // The plain list is what goes back to the client, so the response is a JSON array of lease
        // resources.
        return leases;
    }


}
