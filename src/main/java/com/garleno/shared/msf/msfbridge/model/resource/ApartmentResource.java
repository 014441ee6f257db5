/*
 * Exposes an AccessArea as an apartment resource. Its links point to ApartmentController rather
 * than AccessAreaController, so the same model type gets different URLs depending on which wrapper
 * is used. Both links are filled from the static MsfProps system, site and token values.
 */
package com.garleno.shared.msf.msfbridge.model.resource;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import com.garleno.shared.msf.msfbridge.controller.ApartmentController;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import org.springframework.hateoas.ResourceSupport;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;

public class ApartmentResource extends ResourceSupport {

    private final AccessArea apartment;

    public ApartmentResource(final AccessArea apartment) throws InstantiationException, IllegalAccessException, MSFException {
        this.apartment = apartment;
        // The self link is built from the getApartment mapping and the area's source id. A null
        // argument fails here.
        add(ControllerLinkBuilder.linkTo(methodOn(ApartmentController.class)
                .getApartment(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN
                        , apartment.getSourceId())).withSelfRel());

        // The link to all apartments has no id, so it is the same for each instance.
        add(ControllerLinkBuilder.linkTo(methodOn(ApartmentController.class)
                .getAllApartments(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN)).withRel("list"));
    }

    public AccessArea getApartment() {
        return apartment;
    }

}
