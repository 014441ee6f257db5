/*
 * Wraps a Lease as a hypermedia resource. Its constructor adds a self link and a "list" link, both
 * resolved against LeaseController and filled with the system, site and access token held
 * statically in MsfProps.
 */
package com.garleno.shared.msf.msfbridge.model.resource;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import com.garleno.shared.msf.msfbridge.controller.LeaseController;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Lease;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import org.springframework.hateoas.ResourceSupport;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;

public class LeaseResource extends ResourceSupport {

    private final Lease lease;

    public LeaseResource(final Lease lease) throws InstantiationException, IllegalAccessException, MSFException {
        this.lease = lease;
        // methodOn captures this call without running the controller. linkTo expands it into the
        // lease's own URL using its source id.
        add(ControllerLinkBuilder.linkTo(methodOn(LeaseController.class)
                .getLease(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN
                        , lease.getSourceId())).withSelfRel());

        // The collection link carries no lease id, so it is identical across instances.
        add(ControllerLinkBuilder.linkTo(methodOn(LeaseController.class)
                .getAllLeases(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN)).withRel("list"));
    }

    public Lease getLease() {
        return lease;
    }

}
