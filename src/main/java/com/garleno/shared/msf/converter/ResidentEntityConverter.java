/*
 * Copies a ResidentDTO's PMS id, first and last name, phone, email and lease id one-to-one onto a
 * new Resident, with no lookup or reformatting. The lease id is carried over, so the resident
 * refers to its lease by that lease's PMS id.
 */
package com.garleno.shared.msf.converter;

import com.garleno.shared.msf.batch.model.ResidentDTO;
import com.garleno.shared.msf.msfbridge.model.Resident;

import org.springframework.stereotype.Component;

@Component
public class ResidentEntityConverter implements EntityConverter<Resident, ResidentDTO> {

    @Override
    public Resident externalize(ResidentDTO residentDTOObj) {
        Resident resident = new Resident();
        resident.setSourceId(residentDTOObj.getResidentIdPms());
        resident.setFirstName(residentDTOObj.getResFirstName());
        resident.setLastName(residentDTOObj.getResLastName());
        resident.setPhoneNumber(residentDTOObj.getResPhone());
        resident.setEmail(residentDTOObj.getResEmail());
        resident.setLeaseId(residentDTOObj.getLeaseIdPms());
        return resident;
    }

    @Override
    public ResidentDTO internalize(Resident baseObj) {
        return null;
    }

}
