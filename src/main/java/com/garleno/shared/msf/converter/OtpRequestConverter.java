package com.garleno.shared.msf.converter;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.AccessAreaDTO;
import com.garleno.shared.msf.batch.model.OtpRequestDTO;
import com.garleno.shared.msf.msfbridge.model.AccessArea;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OtpRequestConverter implements  EntityConverter<AccessArea, OtpRequestDTO> {

    @Autowired
    GenericDAO<AccessAreaDTO> dao;
    @Autowired
    AccessAreaEntityConverter aaConverter;

    /**
     * Reuses the access area converter, so the result matches the access area export for the same
     * row.
     */
    @Override
    public AccessArea externalize(OtpRequestDTO otpRequestDTO) {
        // Uses the first access area found for the requested id; an id with no matching row makes
        // get(0) throw IndexOutOfBoundsException.
        return aaConverter.externalize(dao.getObjectsWithIds(otpRequestDTO.getAccessAreaIdPms()).get(0));
    }

    @Override
    public OtpRequestDTO internalize(AccessArea baseObj) { return null; }
}
