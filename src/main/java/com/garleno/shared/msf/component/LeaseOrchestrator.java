/*
 * Runs one pass over all pending leases: after checking authentication, it builds a
 * CombinedLeaseDTO for each pending lease id and sends its parts through the matching processors
 * in a fixed order, apartment, access areas, access groups, schedules, access profiles and finally
 * the lease itself. Each processor returns the DTO it was given with status and id updated, and
 * the combined DTO is refreshed with those results.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.model.AccessAreaDTO;
import com.garleno.shared.msf.batch.model.AccessGroupDTO;
import com.garleno.shared.msf.batch.model.AreaScheduleMapDTO;
import com.garleno.shared.msf.batch.model.CombinedLeaseDTO;
import com.garleno.shared.msf.batch.model.ScheduleDTO;
import com.garleno.shared.msf.msfbridge.auth.AuthenticationManager;
import com.garleno.shared.msf.msfbridge.exception.MSFException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;

@Component
public class LeaseOrchestrator {
	
	private static final Logger logger = LoggerFactory.getLogger(LeaseOrchestrator.class);
	
	@Autowired
	private AuthenticationManager authManager;
	
	@Autowired
	private LeaseDTOCombiner leaseDTOCombiner;
	
	@Autowired
	private ApartmentComponentProcessor apartmentComponentProcessor;
	
	@Autowired
	private AccessAreaComponentProcessor accessAreaComponentProcessor;
	
	@Autowired
	private AccessGroupComponentProcessor accessGroupComponentProcessor;
	
	@Autowired
	private ScheduleComponentProcessor scheduleComponentProcessor;
	
	@Autowired
	private AccessProfileComponentProcessor accessProfileComponentProcessor;

	@Autowired
	private LeaseComponentProcessor leaseComponentProcessor;
	
	public void processLeaseInfo() throws RestClientException, NumberFormatException, IOException, URISyntaxException {
		try {
			// On an auth failure the pending leases stay PENDING for the next run.
			authManager.validateAuth();
		} catch (MSFException e) {
			logger.error(e.getMessage());
			return;
		}
		List<String> pendingLeaseIdList = leaseDTOCombiner.retrievePendingLeaseIds();
		// Leases are handled one at a time; an exception for one lease is logged in the catch
		// below and the loop moves on to the next id.
		for (String pendingLeaseId : pendingLeaseIdList) {
			try {
				CombinedLeaseDTO combinedLeaseDTO = leaseDTOCombiner.retrieveCombinedLeaseDTO(pendingLeaseId);
				logger.debug("CombinedLeaseDTO before processing : " +combinedLeaseDTO);
				// The inherited processEntity catches RuntimeException and MSFException itself and
				// marks the row ERROR, so a failed apartment still lets the access areas below
				// run.
				combinedLeaseDTO.setApartmentDTO(apartmentComponentProcessor.processEntity(combinedLeaseDTO.getApartmentDTO()));

				// LinkedHashSet keeps the original iteration order, and the processed DTOs replace
				// the combined DTO's collection.
				Set<AccessAreaDTO> setOfAccessAreas = new LinkedHashSet<>();

				for (AccessAreaDTO accessAreaDTO : combinedLeaseDTO.getSetOfAccessAreaDTOs()) {
					setOfAccessAreas.add(accessAreaComponentProcessor.processEntity(accessAreaDTO));
				}

				combinedLeaseDTO.setSetOfAccessAreaDTOs(setOfAccessAreas);

				Set<AccessGroupDTO> setOfAccessGroups = new LinkedHashSet<>();

				for (AccessGroupDTO accessGroupDTO : combinedLeaseDTO.getSetOfAccessGroupDTOs()) {
					setOfAccessGroups.add(accessGroupComponentProcessor.processEntity(accessGroupDTO));
				}
				combinedLeaseDTO.setSetOfAccessGroupDTOs(setOfAccessGroups);

				Set<ScheduleDTO> setOfSchedules = new LinkedHashSet<>();
				for (ScheduleDTO scheduleDTO : combinedLeaseDTO.getSetOfScheduleDTOs()) {
					setOfSchedules.add(scheduleComponentProcessor.processEntity(scheduleDTO));
				}
				combinedLeaseDTO.setSetOfScheduleDTOs(setOfSchedules);

				Set<AreaScheduleMapDTO> setOfAreaScheduleMaps = new LinkedHashSet<>();
				for (AreaScheduleMapDTO areaScheduleMapDTO : combinedLeaseDTO.getSetOfAccessPolicyDTOs()) {
					setOfAreaScheduleMaps.add(accessProfileComponentProcessor.processEntity(areaScheduleMapDTO));
				}
				combinedLeaseDTO.setSetOfAccessPolicyDTOs(setOfAreaScheduleMaps);

				// The lease goes last, so its lease and credential calls come after every related
				// row has been sent.
				combinedLeaseDTO.setLeaseDTO(leaseComponentProcessor.processEntity(combinedLeaseDTO.getLeaseDTO()));
				logger.debug("CombinedLeaseDTO after processing : " +combinedLeaseDTO);
			}catch(Exception e) {
				logger.error(e.getMessage());
			}
		}
	}

}
