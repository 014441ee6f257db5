/*
 * Wraps a Resident as a hypermedia resource with a self link and a "list" link. The constructor
 * builds both links from ResidentController mappings, using the shared system and site entries and
 * the access token from MsfProps.
 */
package com.garleno.shared.msf.msfbridge.model.resource;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import com.garleno.shared.msf.msfbridge.controller.ResidentController;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Resident;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import org.springframework.hateoas.ResourceSupport;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;

public class ResidentResource extends ResourceSupport {

    private final Resident resident;

    public ResidentResource(final Resident resident) throws InstantiationException, IllegalAccessException, MSFException {
        this.resident = resident;
        // The resident's source id is the only per-instance argument, so two residents with the
        // same source id get the same self href.
        add(ControllerLinkBuilder.linkTo(methodOn(ResidentController.class)
                .getResident(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN
                        , resident.getSourceId())).withSelfRel());

        // Added second, this link to the full resident listing depends only on the MsfProps
        // values.
        add(ControllerLinkBuilder.linkTo(methodOn(ResidentController.class)
                .getAllResidents(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN)).withRel("list"));
    }

    public Resident getResident() {
        return resident;
    }

}
