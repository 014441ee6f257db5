/*
 * Runs one pass over pending OTP requests. It checks authentication once, then loads each pending
 * request through the processor's DAO and lets OtpRequestComponentProcessor generate, write and
 * save its OTPs.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.model.OtpRequestDTO;
import com.garleno.shared.msf.msfbridge.auth.AuthenticationManager;
import com.garleno.shared.msf.msfbridge.exception.MSFException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;

@Component
public class TaskOrchestrator {
	
	private static final Logger logger = LoggerFactory.getLogger(TaskOrchestrator.class);
	
	@Autowired
	private AuthenticationManager authManager;
	@Autowired
	private OtpRequestComponentProcessor processor;
	
	public void processTasks() throws RestClientException, NumberFormatException, IOException, URISyntaxException {
        
        try {
			// On an authentication failure the pending requests stay PENDING for the next run.
			authManager.validateAuth();
		} catch (MSFException e) {
			logger.error(e.getMessage());
			return;
		}
        
        // The id list is iterated without a null check, so getPendingPmsIds must return a list
        // here, which may be empty.
        List<String> pendingOtpRequestIdList = processor.getDao().getPendingPmsIds(null);
        for (String pendingOtpRequestId : pendingOtpRequestIdList) {
        	try {
        		// get(0) on an id with no rows throws IndexOutOfBoundsException. Like any failure
        		// for a single id, it is logged below and the loop moves on to the next id.
        		OtpRequestDTO otpRequestDTO = processor.getDao().getObjectsWithIds(pendingOtpRequestId).get(0);
        		processor.processEntity(otpRequestDTO);
        	} catch (Exception e) {
        		logger.error(e.getMessage());
        	}
        }
    }
}
