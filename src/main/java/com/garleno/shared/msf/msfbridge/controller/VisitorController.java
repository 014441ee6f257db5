/*
 * Maps create, update, delete, get-one and get-all visitor requests under
 * /system/{system_id}/site/{site_id}/visitor onto a generic EntityHandlerService typed to Visitor.
 * Each handler first passes the path ids and the authorization header to MsfProps.setSystemProps,
 * then calls the service. Write handlers answer with a String body built by
 * MsfProps.getLocationHeaders from the visitor's sourceId and a status of 201, 200 or 204. Read
 * handlers wrap each Visitor in a VisitorResource. In every write handler the sourceId is read
 * after the service call returns.
 */
package com.garleno.shared.msf.msfbridge.controller;

import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Visitor;
import com.garleno.shared.msf.msfbridge.model.resource.VisitorResource;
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
 * The class-level path is empty, so each method declares its full route, including the system and
 * site segments.
 */
@CrossOrigin
@RestController
@RequestMapping(path = "")
@Api(tags = "Visitor", value = "Visitor", description = "Operations on Visitor")
public class VisitorController {

    /**
     * Spring matches this generic field by its Visitor type argument as well as by its raw type
     * when it picks the bean to inject.
     */
    @Autowired
    private EntityHandlerService<Visitor> service;

    /**
     * POST creates a visitor. The id used in the response comes from the sourceId in the request
     * body, because the route has no id segment.
     */
    @RequestMapping(path = "/system/{system_id}/site/{site_id}/visitor", method = RequestMethod.POST, consumes = "application/json", produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    @ApiOperation("Create Visitor")
    public ResponseEntity<String> addVisitor(@PathVariable("system_id") final String systemId,
                                             @PathVariable("site_id") final String siteId,
                                             @RequestHeader("authorization") final String accessToken,
                                             @RequestBody final Visitor visitor) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        service.addEntity(visitor);
        // Reads sourceId after addEntity, so any value the service sets on the passed Visitor
        // shows up in the String from getLocationHeaders, which is sent with 201 Created.
        return new ResponseEntity<>(MsfProps.getLocationHeaders(visitor.getSourceId()), HttpStatus.CREATED);
    }

    /**
     * The route has no id segment, so the body alone identifies the visitor passed to
     * updateEntity.
     */
    @RequestMapping(path = "/system/{system_id}/site/{site_id}/visitor", method = RequestMethod.PUT, consumes = "application/json", produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    @ApiOperation("Update Visitor")
    public ResponseEntity<String> updateVisitor(@PathVariable("system_id") final String systemId,
                                                @PathVariable("site_id") final String siteId,
                                                @RequestHeader("authorization") final String accessToken,
                                                @RequestBody final Visitor visitor) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        service.updateEntity(visitor);
        // Builds the same kind of body as create, but sends it with 200 OK.
        return new ResponseEntity<>(MsfProps.getLocationHeaders(visitor.getSourceId()), HttpStatus.OK);
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}/visitor/{id}", method = RequestMethod.DELETE, produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    @ApiOperation("Delete Visitor")
    public ResponseEntity<String> deleteVisitor(@PathVariable("system_id") final String systemId,
                                                @PathVariable("site_id") final String siteId,
                                                @RequestHeader("authorization") final String accessToken,
                                                @PathVariable("id") final String entityId) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // This code sets only the sourceId from the path, so DELETE .../visitor/v-17 passes a
        // Visitor whose sourceId is "v-17".
        Visitor visitor = new Visitor();
        visitor.setSourceId(entityId);
        service.deleteEntity(visitor);
        // Answers 204 No Content once deleteEntity returns without throwing.
        return new ResponseEntity<>(MsfProps.getLocationHeaders(visitor.getSourceId()), HttpStatus.NO_CONTENT);
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}/visitor/{id}", method = RequestMethod.GET, produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    @ApiOperation("Get Visitor by ID")
    public VisitorResource getVisitor(@PathVariable("system_id") final String systemId,
                                @PathVariable("site_id") final String siteId,
                                @RequestHeader("authorization") final String accessToken,
                                @PathVariable("id") final String entityId) throws MSFException, InstantiationException, IllegalAccessException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // Wraps the service result in a VisitorResource. InstantiationException and
        // IllegalAccessException are declared because getEntity or the VisitorResource constructor
        // declares them.
        return new VisitorResource(service.getEntity(entityId));
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}/visitor", method = RequestMethod.GET, produces = {"application/vnd.assaabloy.vivaldi.generic-0.5+json"})
    @ApiOperation("Get all Visitors")
    public List<VisitorResource> getAllVisitors(@PathVariable("system_id") final String systemId,
                                        @PathVariable("site_id") final String siteId,
                                        @RequestHeader("authorization") final String accessToken) throws MSFException,
            InstantiationException, IllegalAccessException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // Builds a self link from the current request's full URL, including the query string.
        Link uri = new Link(ServletUriComponentsBuilder.fromCurrentRequest().build().toUriString(), "self");
        List<VisitorResource> visitors = new ArrayList<>();
        // Produces one VisitorResource for each entity, in the service's iteration order; an empty
        // result gives an empty JSON array.
        for (Visitor vis : service.getAllEntities()) {
            visitors.add(new VisitorResource(vis));
        }
        new Resources<>(visitors, Collections.singletonList(uri));
        // The response body is the plain list of resources.
        return visitors;
    }
}
