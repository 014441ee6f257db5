/*
 * Drives resident syncing: it reads the ids of pending resident rows from the DAO and hands each
 * one to ResidentComponentProcessor, which updates and saves the row itself.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.ResidentDTO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class ResidentOrchestrator {

    private static final Logger logger = LoggerFactory.getLogger(ResidentOrchestrator.class);
    
    @Autowired
    private ResidentComponentProcessor residentComponentProcessor;
    @Autowired
    private GenericDAO<ResidentDTO> residentDao;

    public void processResidentsInfo() {
        List<String> pendingResidentIds = residentDao.getPendingPmsIds(null);
        if (!CollectionUtils.isEmpty(pendingResidentIds)) {
            for (String residentIdPms : pendingResidentIds) {
                // Only the first row returned for an id is processed, and an id with no rows is
                // skipped. An exception that escapes processEntity is not caught here, so it ends
                // the whole loop.
                List<ResidentDTO> residentDTOs = residentDao.getObjectsWithIds(residentIdPms);
                if (!CollectionUtils.isEmpty(residentDTOs)) {
                    logger.debug("Resident after process : " + residentComponentProcessor.processEntity(residentDTOs.get(0)));
                }
            }
        }
    }
}
