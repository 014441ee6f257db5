/*
 * Wraps an AccessArea so it can be served as a hypermedia resource with two links, built once in
 * the constructor. Both links come from AccessAreaController mappings and use the static system,
 * site and token values in MsfProps.
 */
package com.garleno.shared.msf.msfbridge.model.resource;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import com.garleno.shared.msf.msfbridge.controller.AccessAreaController;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import org.springframework.hateoas.ResourceSupport;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;

public class AccessAreaResource extends ResourceSupport {

    private final AccessArea accessArea;

    public AccessAreaResource(final AccessArea accessArea) throws InstantiationException, IllegalAccessException, MSFException {
        this.accessArea = accessArea;
        // methodOn only records this call on a proxy. linkTo then builds the self href from the
        // mapping and the area's source id. A null accessArea throws NullPointerException here.
        add(ControllerLinkBuilder.linkTo(methodOn(AccessAreaController.class)
                .getAccessArea(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN
                        , accessArea.getSourceId())).withSelfRel());

        // The "list" link has no id argument, so it is the same for every access area.
        add(ControllerLinkBuilder.linkTo(methodOn(AccessAreaController.class)
                .getAllAccessAreas(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN)).withRel("list"));
    }

    public AccessArea getAccessArea() {
        return accessArea;
    }

}
