/*
 * Wraps an AccessProfile so that responses carry navigation links along with the data. The
 * constructor resolves a self link and a "list" link against AccessProfileController, using the
 * static system and site values and access token from MsfProps.
 */
package com.garleno.shared.msf.msfbridge.model.resource;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import com.garleno.shared.msf.msfbridge.controller.AccessProfileController;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessProfile;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import org.springframework.hateoas.ResourceSupport;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;

public class AccessProfileResource extends ResourceSupport {

    private final AccessProfile accessProfile;

    public AccessProfileResource(final AccessProfile accessProfile) throws InstantiationException, IllegalAccessException, MSFException {
        this.accessProfile = accessProfile;
        // The self href is derived from the getAccessProfile mapping plus the profile's source id.
        // A profile passed as null fails with NullPointerException when the id is read.
        add(ControllerLinkBuilder.linkTo(methodOn(AccessProfileController.class)
                .getAccessProfile(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN
                        , accessProfile.getSourceId())).withSelfRel());

        // No id is passed here, so this href depends only on the MsfProps values and is shared by
        // all profiles.
        add(ControllerLinkBuilder.linkTo(methodOn(AccessProfileController.class)
                .getAllAccessProfiles(MsfProps.SYSTEM_SITE_MAP.get("SYSTEM")
                        , MsfProps.SYSTEM_SITE_MAP.get("SITE")
                        , MsfProps.ACCESS_TOKEN)).withRel("list"));
    }

    public AccessProfile getAccessProfile() {
        return accessProfile;
    }

}
