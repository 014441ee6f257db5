package com.garleno.shared.msf.converter;

import com.garleno.shared.msf.batch.model.ApartmentDTO;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.model.Door;

import org.springframework.stereotype.Component;

/**
 * Maps an ApartmentDTO to an AccessArea of type APARTMENT; internalize returns null.
 */
@Component
public class ApartmentEntityConverter implements EntityConverter<AccessArea, ApartmentDTO> {

    @Override
    public AccessArea externalize(ApartmentDTO apartmentDTO) {
        AccessArea accessArea = new AccessArea();
        accessArea.setSourceId(apartmentDTO.getApartmentIdPms());
        accessArea.setName(apartmentDTO.getApartmentName());
        accessArea.setDescription(apartmentDTO.getApartmentDescription());
        accessArea.setType("APARTMENT");
        // Every apartment gets exactly one door, named after the apartment and described by the
        // DTO's door description, the door's text in the file, which is also its sourceId.
        Door door = new Door(apartmentDTO.getApartmentName(), apartmentDTO.getDoorDescription());
        door.setSourceId(apartmentDTO.getDoorDescription());
        accessArea.getDoors().add(door);
        return accessArea;
    }

    @Override
    public ApartmentDTO internalize(AccessArea baseObj) { return null; }
}
