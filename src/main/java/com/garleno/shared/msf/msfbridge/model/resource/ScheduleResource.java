/*
 * Wraps a Schedule so it is returned with navigation links. At construction it adds a self link
 * and a "list" link derived from ScheduleController mappings and the static system, site and token
 * values in MsfProps.
 */
package com.garleno.shared.msf.msfbridge.model.resource;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import com.garleno.shared.msf.msfbridge.controller.ScheduleController;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Schedule;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import org.springframework.hateoas.ResourceSupport;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;

public class ScheduleResource extends ResourceSupport {

    private final Schedule schedule;

    public ScheduleResource(final Schedule schedule) throws InstantiationException, IllegalAccessException, MSFException {
        this.schedule = schedule;
        // The getSchedule call is recorded, not executed. Its arguments, ending with the
        // schedule's source id, form the self href. A null schedule fails here.
        add(ControllerLinkBuilder.linkTo(methodOn(ScheduleController.class)
                .getSchedule(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN
                        , schedule.getSourceId())).withSelfRel());

        // Because no id is passed, every ScheduleResource has the same "list" href.
        add(ControllerLinkBuilder.linkTo(methodOn(ScheduleController.class)
                .getAllSchedules(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN)).withRel("list"));
    }

    public Schedule getSchedule() {
        return schedule;
    }

}
