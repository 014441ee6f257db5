/*
 * Builds a Visitor from a VisitorDTO. It copies the PMS id and contact fields, splits two
 * pipe-separated lists into access rights and custom accesses, and wraps the start and end dates
 * in a VisitorValidity.
 */
package com.garleno.shared.msf.converter;

import com.garleno.shared.msf.batch.model.VisitorDTO;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Visitor;
import com.garleno.shared.msf.msfbridge.model.VisitorValidity;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class VisitorEntityConverter implements EntityConverter<Visitor, VisitorDTO> {

    @Override
    public Visitor externalize(VisitorDTO visitorDTO) throws MSFException{
        Visitor visitor = new Visitor();
        visitor.setSourceId(visitorDTO.getVisitorIdPms());
        visitor.setFirstName(visitorDTO.getFirstName());
        visitor.setLastName(visitorDTO.getLastName());
        visitor.setCompanyName(visitorDTO.getCompanyName());
        visitor.setPhoneNumber(visitorDTO.getPhoneNumber());
        visitor.setEmailId(visitorDTO.getEmailId());

        // Area-schedule map ids are split on "|" and blank entries are dropped, so "3| |4" yields
        // [3, 4] and "" yields an empty list. A null string throws NullPointerException.
        visitor.setAccessRights(Arrays.asList(visitorDTO.getAreaScheduleMapIdPms().split(
                "\\|")).stream().filter(a -> StringUtils.isNotBlank(a)).collect(Collectors.toList()));

        // Custom accesses follow the same split-and-filter rule, so "x||" yields [x].
        visitor.setCustomAccesses(Arrays.asList(visitorDTO.getCustomAccessesList().split(
                "\\|")).stream().filter(a -> StringUtils.isNotBlank(a)).collect(Collectors.toList()));

        // Both dates go into one validity object, which is set on the visitor as a single unit.
        VisitorValidity validity = new VisitorValidity();
        validity.setStartDate(visitorDTO.getStartDate());
        validity.setEndDate(visitorDTO.getEndDate());
        visitor.setValidity(validity);

        return visitor;
    }

    @Override
    public VisitorDTO internalize(Visitor baseObj) {
        return null;
    }
}
