/*
 * Synchronises each pending visitor together with the entities it depends on. After one
 * authentication check, it asks VisitorDTOCombiner for the pending visitor ids. For each id it
 * gets a CombinedVisitorDTO holding the visitor row and its access areas, access groups, schedules
 * and area-schedule maps. Each of those sets runs through its own component processor and is
 * replaced by the returned DTOs. Only then is the visitor row processed, so the visitor is sent
 * after the entities it refers to.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.model.AccessAreaDTO;
import com.garleno.shared.msf.batch.model.AccessGroupDTO;
import com.garleno.shared.msf.batch.model.AreaScheduleMapDTO;
import com.garleno.shared.msf.batch.model.CombinedVisitorDTO;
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
public class VisitorOrchestrator {
	
	private static final Logger logger = LoggerFactory.getLogger(VisitorOrchestrator.class);
	
	@Autowired
	private AuthenticationManager authManager;
	@Autowired
	private VisitorDTOCombiner visitorDTOCombiner;
	@Autowired
	private AccessAreaComponentProcessor accessAreaComponentProcessor;
	@Autowired
	private AccessGroupComponentProcessor accessGroupComponentProcessor;
	@Autowired
	private ScheduleComponentProcessor scheduleComponentProcessor;
	@Autowired
	private AccessProfileComponentProcessor accessProfileComponentProcessor;
	@Autowired
	private VisitorComponentProcessor visitorComponentProcessor;
	
	/**
     * Processes all pending visitor-related info
     * - first authenticate to MSF
     * - then process all the child entities (access areas, access groups, schedules, area-schedule maps [access profile]) in order
     * - then push the visitor information
     * @throws RestClientException
     * @throws NumberFormatException
     * @throws IOException
     * @throws URISyntaxException
     */
	public void processVisitorInfo() throws RestClientException, NumberFormatException, IOException, URISyntaxException {
        
        try {
			// On an authentication failure the pending visitors stay PENDING for the next run.
			authManager.validateAuth();
		} catch (MSFException e) {
			logger.error(e.getMessage());
			return;
		}
        
        List<String> pendingVisitorIdList = visitorDTOCombiner.retrievePendingVisitorIds();
        // Each visitor is handled in its own try block, so an exception for one id is logged and
        // the remaining ids are still processed.
        for (String pendingVisitorId : pendingVisitorIdList) {
        	try {
        		CombinedVisitorDTO combinedVisitorDTO = visitorDTOCombiner.retrieveCombinedVisitorDTO(pendingVisitorId);
        		logger.debug("CombinedVisitorDTO before processing : " + combinedVisitorDTO);
        		//first process children
        		Set<AccessAreaDTO> setOfAccessAreas = new LinkedHashSet<AccessAreaDTO>();
				for (AccessAreaDTO accessAreaDTO : combinedVisitorDTO.getSetOfAccessAreaDTOs()) {
					setOfAccessAreas.add(accessAreaComponentProcessor.processEntity(accessAreaDTO));
        		}
				combinedVisitorDTO.setSetOfAccessAreaDTOs(setOfAccessAreas);
				Set<AccessGroupDTO> setOfAccessGroups = new LinkedHashSet<AccessGroupDTO>();
				for (AccessGroupDTO accessGroupDTO : combinedVisitorDTO.getSetOfAccessGroupDTOs()) {
					setOfAccessGroups.add(accessGroupComponentProcessor.processEntity(accessGroupDTO));
    			}
				combinedVisitorDTO.setSetOfAccessGroupDTOs(setOfAccessGroups);
				Set<ScheduleDTO> setOfSchedules = new LinkedHashSet<ScheduleDTO>();
				for (ScheduleDTO scheduleDTO : combinedVisitorDTO.getSetOfScheduleDTOs()) {
					setOfSchedules.add(scheduleComponentProcessor.processEntity(scheduleDTO));
    			}
				combinedVisitorDTO.setSetOfScheduleDTOs(setOfSchedules);
        		Set<AreaScheduleMapDTO> setOfAreaScheduleMaps = new LinkedHashSet<AreaScheduleMapDTO>();
				// Access profiles run after areas, groups and schedules, because each map links an
				// area or group id to a schedule id, as the combiner builds them.
				for (AreaScheduleMapDTO areaScheduleMapDTO: combinedVisitorDTO.getSetOfAccessPolicyDTOs()) {
					setOfAreaScheduleMaps.add(accessProfileComponentProcessor.processEntity(areaScheduleMapDTO));
    			}
				combinedVisitorDTO.setSetOfAccessPolicyDTOs(setOfAreaScheduleMaps);
				//now process visitor itself
				combinedVisitorDTO.setVisitorDTO(visitorComponentProcessor.processEntity(combinedVisitorDTO.getVisitorDTO()));
				logger.debug("CombinedVisitorDTO after processing : " + combinedVisitorDTO);
        	} catch (Exception e) {
        		logger.error(e.getMessage());
        	}
        }
    }
}
