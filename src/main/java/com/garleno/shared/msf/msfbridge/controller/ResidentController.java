/*
 * Provides create, delete, fetch-one and list endpoints for residents of one system and site;
 * there is no update endpoint. Each handler sets the system id, site id and authorization header
 * through MsfProps before calling the generic Resident service. Create answers 201 and delete 204,
 * both with headers from MsfProps.getLocationHeaders, and the reads wrap each Resident in a
 * ResidentResource. Exceptions leave the handlers and are mapped to responses by
 * MyControllerAdvice.
 */
package com.garleno.shared.msf.msfbridge.controller;

import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Resident;
import com.garleno.shared.msf.msfbridge.model.resource.ResidentResource;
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
@Api(tags = "Resident", value = "Resident", description = "Operations on Resident")
public class ResidentController {
    /**
     * Injected by generic type; this controller uses only the generic operations, so any
     * EntityHandlerService for Resident fits.
     */
    @Autowired private EntityHandlerService<Resident> service;

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/resident", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Create Resident")
    public ResponseEntity<String> addResident(@PathVariable("system_id") String systemId,
                                              @PathVariable("site_id") String siteId,
                                              @RequestHeader("authorization") String accessToken,
                                              @RequestBody Resident resident) throws MSFException {
        // Comes first so the system, site and token are set before the service runs; each handler
        // below repeats this step.
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        service.addEntity(resident);
        // Headers are derived from the source id read after addEntity has returned.
        return new ResponseEntity<>(MsfProps.getLocationHeaders(resident.getSourceId()), HttpStatus.CREATED);
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/resident/{id}", method = RequestMethod.DELETE, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Delete Resident")
    public ResponseEntity<String> deleteResident(@PathVariable("system_id") String systemId,
                                                 @PathVariable("site_id") String siteId,
                                                 @RequestHeader("authorization") String accessToken,
                                                 @PathVariable("id") String entityId) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // Delete needs only an identity: a blank Resident carrying just the path id is passed to
        // the service, so every other field it holds is at its default.
        Resident resident = new Resident();
        resident.setSourceId(entityId);
        service.deleteEntity(resident);
        // A 204 response carries headers but no body; the headers are built from the same path id
        // that was deleted.
        return new ResponseEntity<>(MsfProps.getLocationHeaders(resident.getSourceId()), HttpStatus.NO_CONTENT);
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/resident/{id}", method = RequestMethod.GET, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Get Resident by ID")
    public ResidentResource getResident(@PathVariable("system_id") String systemId,
                                        @PathVariable("site_id") String siteId,
                                        @RequestHeader("authorization") String accessToken,
                                        @PathVariable("id") String entityId) throws MSFException, InstantiationException, IllegalAccessException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // Whatever getEntity returns is wrapped directly; the declared reflection exceptions reach
        // the generic handler and become 400.
        return new ResidentResource(service.getEntity(entityId));
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/resident", method = RequestMethod.GET, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Get all Residents")
    public List<ResidentResource> getAllResidents(@PathVariable("system_id") String systemId,
                                                        @PathVariable("site_id") String siteId,
                                                        @RequestHeader("authorization") String accessToken) throws MSFException, InstantiationException, IllegalAccessException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // Self link taken from the full current request URI, query included.
        Link uri = new Link(ServletUriComponentsBuilder.fromCurrentRequest().build().toUriString(), "self");
        List<ResidentResource> residents = new ArrayList<>();
        // One ResidentResource per resident, in the order the service returns them; no residents
        // gives an empty array.
        for(Resident res : service.getAllEntities())
            residents.add(new ResidentResource(res));
        new Resources<>(residents, Collections.singletonList(uri));
        // The client receives this plain list as a JSON array.
        return residents;
    }
}
