package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.AccessAreaDTO;
import com.garleno.shared.msf.batch.model.AccessGroupDTO;
import com.garleno.shared.msf.batch.model.AreaScheduleMapDTO;
import com.garleno.shared.msf.batch.model.CombinedVisitorDTO;
import com.garleno.shared.msf.batch.model.ScheduleDTO;
import com.garleno.shared.msf.batch.model.VisitorDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Gathers a visitor with all the access policies, areas, groups and schedules it refers to, ready
 * for ordered processing.
 */
@Component
public class VisitorDTOCombiner {

    @Autowired
    private GenericDAO<VisitorDTO> visitorDao;
    @Autowired
    private GenericDAO<AreaScheduleMapDTO> areaScheduleMapDao;
    @Autowired
    private GenericDAO<AccessAreaDTO> accessAreaDao;
    @Autowired
    private GenericDAO<AccessGroupDTO> accessGroupDao;
    @Autowired
    private GenericDAO<ScheduleDTO> scheduleDao;

    /**
     * Retrieves a combined visitor DTO based on the provided PMS visitor ID.
     *
     * @param visitorIdPms The PMS ID of the visitor.
     * @return The combined visitor DTO containing the information.
     */
    public CombinedVisitorDTO retrieveCombinedVisitorDTO(String visitorIdPms) {
        CombinedVisitorDTO combinedVisitorDTO = new CombinedVisitorDTO();
        //Get the visitor
        List<VisitorDTO> visitorDTOList  = visitorDao.getObjectsWithIds(visitorIdPms);
        // If no visitor row is found, the result has no visitor and all its related sets stay
        // empty.
        if (!CollectionUtils.isEmpty(visitorDTOList)) combinedVisitorDTO.setVisitorDTO(visitorDTOList.get(0));
        List<AreaScheduleMapDTO> areaScheduleMapList = new ArrayList<>();
        //Get all access policies i.e. area-schedule combos for that visitor
        String areaScheduleMapIdPms = combinedVisitorDTO.getVisitorDTO() != null?combinedVisitorDTO.getVisitorDTO().getAreaScheduleMapIdPms():null;
        if (StringUtils.isNotEmpty(areaScheduleMapIdPms)) {
            // The field holds several map ids separated by pipes, for example "A1|A2" gives two
            // lookups. An empty id between pipes is still looked up.
            for (String id : areaScheduleMapIdPms.split("\\|")) {
                areaScheduleMapList.addAll(areaScheduleMapDao.getObjectsWithIds(id));
            }
        }
        //Add the access profiles to combined visitor dto
        if (!CollectionUtils.isEmpty(areaScheduleMapList)) combinedVisitorDTO.getSetOfAccessPolicyDTOs().addAll(areaScheduleMapList);
        //Get access areas and access groups based on the access-schedule maps obtained above
        List<AccessAreaDTO> accessAreaDTOList  = new ArrayList<>();
        List<AccessGroupDTO> accessGroupDTOList = new ArrayList<>();
        if (!areaScheduleMapList.isEmpty()) {
            for (AreaScheduleMapDTO areaScheduleMapDTO : areaScheduleMapList) {
                String accessEntityIdPms = areaScheduleMapDTO.getAccessAreaIdPms();
                if (StringUtils.isNotEmpty(accessEntityIdPms)) {
                    // An id ending in "-DSRGroup" names an access group and is looked up in the
                    // group table. Any other id is treated as an access area.
                    if (accessEntityIdPms.endsWith("-DSRGroup")) {
                        accessGroupDTOList.addAll(accessGroupDao.getObjectsWithIds(accessEntityIdPms));
                    } else {
                        accessAreaDTOList.addAll(accessAreaDao.getObjectsWithIds(accessEntityIdPms));
                    }
                }
                //Add access area / access group to the combined visitor dto
                if (!CollectionUtils.isEmpty(accessAreaDTOList)) combinedVisitorDTO.getSetOfAccessAreaDTOs().addAll(accessAreaDTOList);
                if (!CollectionUtils.isEmpty(accessGroupDTOList)) combinedVisitorDTO.getSetOfAccessGroupDTOs().addAll(accessGroupDTOList);
            }
        }
        List<ScheduleDTO> scheduleDTOList = new ArrayList<>();
        if (!areaScheduleMapList.isEmpty()) {
            for (AreaScheduleMapDTO areaScheduleMapDTO : areaScheduleMapList) {
                String scheduleIdPms = areaScheduleMapDTO.getScheduleIdPms();
                if (StringUtils.isNotEmpty(scheduleIdPms)) {
                    scheduleDTOList.addAll(scheduleDao.getObjectsWithIds(scheduleIdPms));
                }
                //Add schedules to the combined visitor dto
                if (!CollectionUtils.isEmpty(scheduleDTOList)) combinedVisitorDTO.getSetOfScheduleDTOs().addAll(scheduleDTOList);
            }
        }
        return combinedVisitorDTO;
    }

    /**
     * Retrieves a list of pending visitor IDs from the visitor DAO.
     *
     * @return The list of pending visitor IDs.
     */
    public List<String> retrievePendingVisitorIds() {
        return visitorDao.getPendingPmsIds(null);
    }
}
