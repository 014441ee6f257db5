/*
 * Builds an AccessArea of type OTHER from an AccessAreaDTO by copying its PMS id, name and
 * description, then adding one Door for each entry of the DTO's pipe-separated door list.
 * OtpRequestConverter reuses externalize to turn an access area row it has looked up into the same
 * model.
 */
package com.garleno.shared.msf.converter;

import com.garleno.shared.msf.batch.model.AccessAreaDTO;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.model.Door;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class AccessAreaEntityConverter implements EntityConverter<AccessArea, AccessAreaDTO> {


    @Override
    public AccessArea externalize(AccessAreaDTO accessAreaDTO)  {
        AccessArea accessArea = new AccessArea();
        accessArea.setSourceId(accessAreaDTO.getAccessAreaIdPms());
        accessArea.setName(accessAreaDTO.getAccessAreaName());
        accessArea.setDescription(accessAreaDTO.getAccessAreaDescription());
        accessArea.setType("OTHER");
        // The door list is pipe-separated and each door's text is its name, description and
        // sourceId; a missing or empty list yields no door.
        String[] doors = StringUtils.split(StringUtils.defaultString(accessAreaDTO.getListOfDoorsDescription()), '|');
        // Doors are added in list order, so "A|B" yields door A and then door B.
        for (String door : doors) {
            Door accessAreaDoor = new Door(door, door);
            accessAreaDoor.setSourceId(door);
            accessArea.getDoors().add(accessAreaDoor);
        }
        return accessArea;
    }

    @Override
    public AccessAreaDTO internalize(AccessArea baseObj) {return null;}
}
