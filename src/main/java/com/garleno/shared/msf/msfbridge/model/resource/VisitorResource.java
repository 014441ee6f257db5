/*
 * Wraps a Visitor as a hypermedia resource. The constructor attaches a self link and a "list"
 * link, both resolved against VisitorController with the system, site and access token held
 * statically in MsfProps.
 */
package com.garleno.shared.msf.msfbridge.model.resource;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import com.garleno.shared.msf.msfbridge.controller.VisitorController;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Visitor;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import org.springframework.hateoas.ResourceSupport;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;

public class VisitorResource extends ResourceSupport {

    private final Visitor visitor;

    public VisitorResource(final Visitor visitor) throws InstantiationException, IllegalAccessException, MSFException {
        this.visitor = visitor;
        // linkTo turns this proxied call into the visitor's own URL, keyed by its source id. A
        // null visitor throws NullPointerException here.
        add(ControllerLinkBuilder.linkTo(methodOn(VisitorController.class)
                .getVisitor(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                         , MsfProps.ACCESS_TOKEN
                         , visitor.getSourceId())).withSelfRel());

        // The collection link takes no visitor id, so its href is shared by all instances.
        add(ControllerLinkBuilder.linkTo(methodOn(VisitorController.class)
                .getAllVisitors(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN)).withRel("list"));
    }

    public Visitor getVisitor() {
        return visitor;
    }

}
