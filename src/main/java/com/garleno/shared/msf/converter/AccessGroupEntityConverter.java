package com.garleno.shared.msf.converter;

import com.garleno.shared.msf.batch.model.AccessGroupDTO;
import com.garleno.shared.msf.msfbridge.model.AccessGroup;
import com.garleno.shared.msf.msfbridge.model.Door;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Maps an AccessGroupDTO to an AccessGroup; internalize returns null.
 */
@Component
public class AccessGroupEntityConverter implements EntityConverter<AccessGroup, AccessGroupDTO> {


    @Override
    public AccessGroup externalize(AccessGroupDTO accessGroupDTO)  {
        AccessGroup accessGroup = new AccessGroup();
        accessGroup.setSourceId(accessGroupDTO.getAccessGroupIdPms());
        accessGroup.setName(accessGroupDTO.getAccessGroupName());

        // Pipe-separated ids become one door each, with the same string as source id and id;
        // empty entries are dropped, so "a|b|" gives two doors and "" none.
        String[] doorIds = StringUtils.split(StringUtils.defaultString(accessGroupDTO.getListOfDoorIds()), '|');

        for (String doorId : doorIds) {
            Door door = new Door();
            door.setSourceId(doorId);
            door.setId(doorId);
            accessGroup.getDoors().add(door);
        }
        return accessGroup;
    }

    @Override
    public AccessGroupDTO internalize(AccessGroup baseObj) {return null;}
}
