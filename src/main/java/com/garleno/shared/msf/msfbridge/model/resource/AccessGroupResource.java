/*
 * Wraps an AccessGroup as a hypermedia resource whose self and "list" links are built at
 * construction. The links come from AccessGroupController mappings, filled with the shared system
 * and site entries and the access token from MsfProps.
 */
package com.garleno.shared.msf.msfbridge.model.resource;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import com.garleno.shared.msf.msfbridge.controller.AccessGroupController;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessGroup;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import org.springframework.hateoas.ResourceSupport;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;

public class AccessGroupResource extends ResourceSupport {

    private final AccessGroup accessGroup;

    public AccessGroupResource(final AccessGroup accessGroup) throws InstantiationException, IllegalAccessException, MSFException {
        this.accessGroup = accessGroup;
        // The controller method is not executed. Its recorded arguments, including the group's
        // source id, become the self link. The self link is added before the "list" link.
        add(ControllerLinkBuilder.linkTo(methodOn(AccessGroupController.class)
                .getAccessGroup(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN
                        , accessGroup.getSourceId())).withSelfRel());

        // The collection link takes no per-group argument, so every AccessGroupResource carries an
        // identical "list" href.
        add(ControllerLinkBuilder.linkTo(methodOn(AccessGroupController.class)
                .getAllAccessGroups(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN)).withRel("list"));
    }

    public AccessGroup getAccessGroup() {
        return accessGroup;
    }

}
