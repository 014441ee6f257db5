/*
 * Gathers everything a pending lease needs into one CombinedLeaseDTO by following PMS ids from row
 * to row: the lease, then its apartment, then its pipe-separated area-schedule maps, and from each
 * map its access area or access group and its schedule. Each step reads through its own injected
 * DAO and runs only if the step before yielded an id, so a missing lease leaves every part empty.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.AccessAreaDTO;
import com.garleno.shared.msf.batch.model.AccessGroupDTO;
import com.garleno.shared.msf.batch.model.ApartmentDTO;
import com.garleno.shared.msf.batch.model.AreaScheduleMapDTO;
import com.garleno.shared.msf.batch.model.CombinedLeaseDTO;
import com.garleno.shared.msf.batch.model.LeaseDTO;
import com.garleno.shared.msf.batch.model.ScheduleDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class LeaseDTOCombiner {

	@Autowired
	private GenericDAO<LeaseDTO> leaseDao;

	@Autowired
	private GenericDAO<ApartmentDTO> apartmentDao;

	@Autowired
	private GenericDAO<AreaScheduleMapDTO> areaScheduleMapDao;

	@Autowired
	private GenericDAO<AccessAreaDTO> accessAreaDao;

	@Autowired
	private GenericDAO<AccessGroupDTO> accessGroupDao;

	@Autowired
	private GenericDAO<ScheduleDTO> scheduleDao;

	public CombinedLeaseDTO retrieveCombinedLeaseDTO(String leaseIdPms) {
		CombinedLeaseDTO combinedLeaseDTO = new CombinedLeaseDTO();
		// Only the first row returned for the id is used; an empty or null result leaves the lease
		// unset and so skips all later lookups.
		List<LeaseDTO> leaseDTOList = leaseDao.getObjectsWithIds(leaseIdPms);
		if (!CollectionUtils.isEmpty(leaseDTOList)) {
			combinedLeaseDTO.setLeaseDTO(leaseDTOList.get(0));
		}
		List<ApartmentDTO> apartmentDTOList = null;
		String apartmentIdPms = combinedLeaseDTO.getLeaseDTO() != null ? combinedLeaseDTO.getLeaseDTO().getApartmentIdPms() : null;

		if (StringUtils.isNotEmpty(apartmentIdPms)) {
			apartmentDTOList = apartmentDao.getObjectsWithIds(apartmentIdPms);
		}
		if (!CollectionUtils.isEmpty(apartmentDTOList)) {
			combinedLeaseDTO.setApartmentDTO(apartmentDTOList.get(0));
		}
		List<AreaScheduleMapDTO> areaScheduleMapList = new ArrayList<>();
		String areaScheduleMapIdPms = combinedLeaseDTO.getLeaseDTO() != null ? combinedLeaseDTO.getLeaseDTO().getAreaScheduleMapIdPms() : null;

		//retrieves the area schedule maps for each pipe-separated id
		if (StringUtils.isNotEmpty(areaScheduleMapIdPms)) {
			// E.g. "M1|M2" gives two lookups, "M1" and "M2"; "M1||M2" also passes an empty id
			// between them, while trailing empty segments are dropped by split.
			for (String id : areaScheduleMapIdPms.split("\\|")) {
				areaScheduleMapList.addAll(areaScheduleMapDao.getObjectsWithIds(id));
			}
		}
		if (!CollectionUtils.isEmpty(areaScheduleMapList)) {
			combinedLeaseDTO.getSetOfAccessPolicyDTOs().addAll(areaScheduleMapList);
		}

		List<AccessAreaDTO> accessAreaDTOList = new ArrayList<>();
		List<AccessGroupDTO> accessGroupDTOList = new ArrayList<>();

		if (!areaScheduleMapList.isEmpty()) {
			for (AreaScheduleMapDTO areaScheduleMapDTO : areaScheduleMapList) {
				String accessEntityIdPms = areaScheduleMapDTO.getAccessAreaIdPms();
				if (StringUtils.isNotEmpty(accessEntityIdPms)) {
					// Ids ending in the literal suffix "-DSRGroup" are looked up as access groups,
					// all others as access areas.
					if (accessEntityIdPms.endsWith("-DSRGroup")) {
						accessGroupDTOList.addAll(accessGroupDao.getObjectsWithIds(accessEntityIdPms));
					} else {
						accessAreaDTOList.addAll(accessAreaDao.getObjectsWithIds(accessEntityIdPms));
					}
				}
				// The two lists collect across all maps and are added whole on every pass, so
				// entries found for earlier maps are added to the combined collection again.
				if (!CollectionUtils.isEmpty(accessAreaDTOList)) {
					combinedLeaseDTO.getSetOfAccessAreaDTOs().addAll(accessAreaDTOList);
				}
				if (!CollectionUtils.isEmpty(accessGroupDTOList)) {
					combinedLeaseDTO.getSetOfAccessGroupDTOs().addAll(accessGroupDTOList);
				}
			}
		}

		List<ScheduleDTO> scheduleDTOList = new ArrayList<>();
		if (!areaScheduleMapList.isEmpty()) {
			for (AreaScheduleMapDTO areaScheduleMapDTO : areaScheduleMapList) {
				String scheduleIdPms = areaScheduleMapDTO.getScheduleIdPms();
				if (StringUtils.isNotEmpty(scheduleIdPms)) {
					scheduleDTOList.addAll(scheduleDao.getObjectsWithIds(scheduleIdPms));
				}
				// Same pattern as above: the schedule list grows across maps and is added in full
				// on each pass.
				if (!CollectionUtils.isEmpty(scheduleDTOList)) {
					combinedLeaseDTO.getSetOfScheduleDTOs().addAll(scheduleDTOList);
				}
			}
		}
		return combinedLeaseDTO;
	}

	/**
	 * Calls the lease DAO with a null argument and returns its list as is; the orchestrator builds
	 * and processes one combined lease per id.
	 */
	public List<String> retrievePendingLeaseIds(){
		return leaseDao.getPendingPmsIds(null);
	}

}
