/*
 * Maps create, update, delete, fetch-one and list endpoints for schedules under a system and site
 * path. Every handler begins by handing the path ids and authorization header to MsfProps and then
 * calls the generic Schedule service. Create, update and delete return headers from
 * MsfProps.getLocationHeaders with 201, 200 and 204, and the two reads convert each Schedule into
 * a ScheduleResource. MSFException and the declared reflection exceptions propagate to
 * MyControllerAdvice, which sets the error status.
 */
package com.garleno.shared.msf.msfbridge.controller;

import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Schedule;
import com.garleno.shared.msf.msfbridge.model.resource.ScheduleResource;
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
@Api(tags = "Schedule", value = "Schedule", description = "Operations on Schedule")
public class ScheduleController {
    /**
     * Only the generic operations are used, so the bean must implement EntityHandlerService for
     * Schedule; no cast to a narrower service is made.
     */
    @Autowired private EntityHandlerService<Schedule> service;

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/schedule", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Create Schedule")
    public ResponseEntity<String> addSchedule(@PathVariable("system_id") String systemId,
                                              @PathVariable("site_id") String siteId,
                                              @RequestHeader("authorization") String accessToken,
                                              @RequestBody Schedule schedule) throws MSFException {
        // Order matters: the system, site and token are set before addEntity, and each handler
        // below repeats this first step.
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        service.addEntity(schedule);
        // The source id is read after addEntity returns, and the resulting headers go out with 201
        // Created.
        return new ResponseEntity<>(MsfProps.getLocationHeaders(schedule.getSourceId()), HttpStatus.CREATED);
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/schedule", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Update Schedule")
    public ResponseEntity<String> updateSchedule(@PathVariable("system_id") String systemId,
                                                 @PathVariable("site_id") String siteId,
                                                 @RequestHeader("authorization") String accessToken,
                                                 @RequestBody Schedule schedule) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // Update is a PUT without an id in the path, so the schedule to change is identified by
        // the body alone.
        service.updateEntity(schedule);
        // Same headers as create, but with 200 OK.
        return new ResponseEntity<>(MsfProps.getLocationHeaders(schedule.getSourceId()), HttpStatus.OK);
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/schedule/{id}", method = RequestMethod.DELETE, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Delete Schedule")
    public ResponseEntity<String> deleteSchedule(@PathVariable("system_id") String systemId,
                                                 @PathVariable("site_id") String siteId,
                                                 @RequestHeader("authorization") String accessToken,
                                                 @PathVariable("id") String entityId) throws MSFException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // Delete passes a new Schedule holding only the path id as its source id; the rest of its
        // fields stay at their defaults, so only that id comes from the request.
        Schedule schedule = new Schedule();
        schedule.setSourceId(entityId);
        service.deleteEntity(schedule);
        // 204 No Content with headers built from that same path id; no body is written.
        return new ResponseEntity<>(MsfProps.getLocationHeaders(schedule.getSourceId()), HttpStatus.NO_CONTENT);
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/schedule/{id}", method = RequestMethod.GET, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Get Schedule by ID")
    public ScheduleResource getSchedule(@PathVariable("system_id") String systemId,
                                        @PathVariable("site_id") String siteId,
                                        @RequestHeader("authorization") String accessToken,
                                        @PathVariable("id") String entityId) throws MSFException, InstantiationException, IllegalAccessException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // The result of getEntity is wrapped as is; for example GET on .../schedule/42 passes 42
        // to getEntity under the system and site set just above.
        return new ScheduleResource(service.getEntity(entityId));
    }

    @RequestMapping(path = "/system/{system_id}/site/{site_id}" + "/schedule", method = RequestMethod.GET, produces = "application/vnd.assaabloy.vivaldi.generic-0.5+json")
    @ApiOperation("Get all Schedules")
    public List<ScheduleResource> getAllSchedules(@PathVariable("system_id") String systemId,
                                                  @PathVariable("site_id") String siteId,
                                                  @RequestHeader("authorization") String accessToken) throws MSFException, InstantiationException, IllegalAccessException {
        MsfProps.setSystemProps(systemId, siteId, accessToken);
        // Self link from the full current request URI, including any query string.
        Link uri = new Link(ServletUriComponentsBuilder.fromCurrentRequest().build().toUriString(), "self");
        List<ScheduleResource> schedules = new ArrayList<>();
        // One ScheduleResource per schedule, in service order; an empty result gives an empty JSON
        // array.
        for(Schedule sched : service.getAllEntities())
            schedules.add(new ScheduleResource(sched));
        new Resources<>(schedules, Collections.singletonList(uri));
        // The plain list is the response body, sent as a JSON array.
        return schedules;
    }
}
