/*
 * Turns one area-schedule map row into an AccessProfile. Through the injected DAO it fetches every
 * row with the same map id and adds one AccessPolicy per row, pairing that row's schedule id with
 * its access area id. The profile's source id is the incoming row's access area id.
 */
package com.garleno.shared.msf.converter;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.AreaScheduleMapDTO;
import com.garleno.shared.msf.msfbridge.model.AccessPolicy;
import com.garleno.shared.msf.msfbridge.model.AccessProfile;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccessProfileEntityConverter implements  EntityConverter<AccessProfile, AreaScheduleMapDTO>  {

    @Autowired
    private GenericDAO<AreaScheduleMapDTO> areaScheduleMapDao;

    @Override
    public AccessProfile externalize(AreaScheduleMapDTO areaScheduleMapDTO) {
        // The rows are read again by map id instead of using only the passed DTO, so a map id with
        // three rows gives three policies and an empty result gives a profile with no policies.
        List<AreaScheduleMapDTO> listOfAreaScheduleMapDTOs = areaScheduleMapDao.
                getObjectsWithIds(areaScheduleMapDTO.getAreaScheduleMapIdPms());
        AccessProfile accessProfile = new AccessProfile();
        accessProfile.setSourceId(areaScheduleMapDTO.getAccessAreaIdPms());
        // For example, map id 42 gives the name "AP 42".
        accessProfile.setName("AP " + areaScheduleMapDTO.getAreaScheduleMapIdPms());
        for (AreaScheduleMapDTO areaScheduleMapDTOInLst : listOfAreaScheduleMapDTOs) {
            AccessPolicy ap = new AccessPolicy();
            ap.setScheduleId(areaScheduleMapDTOInLst.getScheduleIdPms());
            ap.setAccessEntityId(areaScheduleMapDTOInLst.getAccessAreaIdPms());
            accessProfile.getAccessPolicies().add(ap);
        }
        return accessProfile;
    }

    @Override
    public AreaScheduleMapDTO internalize(AccessProfile baseObj) {return null;}
}
