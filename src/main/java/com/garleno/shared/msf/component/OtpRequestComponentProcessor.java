/*
 * Generates door OTPs for one pending OTP request row and records them. processEntity converts the
 * row to an AccessArea, asks the task service for the OTPs of each door, and stores the door/PIN
 * lines in the row's msfId and in a CSV file. It then saves the row through the DAO, whatever the
 * outcome. getHandlerService returns null, so this processor does its work through getTaskService
 * instead.
 */
package com.garleno.shared.msf.component;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.OtpRequestDTO;
import com.garleno.shared.msf.converter.EntityConverter;
import com.garleno.shared.msf.converter.OtpRequestConverter;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.service.EntityHandlerService;
import com.garleno.shared.msf.msfbridge.service.TaskProcessingService;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OtpRequestComponentProcessor extends ComponentProcessor<AccessArea, OtpRequestDTO> {

	@Autowired
	OtpRequestConverter otpRequestConverter;
	@Autowired 
	private GenericDAO<OtpRequestDTO> otpRequestDao;
	@Autowired 
	private TaskProcessingService handler;
	private Logger logger = Logger.getLogger(OtpRequestComponentProcessor.class);
	
	@Override
	public EntityConverter<AccessArea, OtpRequestDTO> getConverter() {
		return otpRequestConverter;
	}

	@Override
	public GenericDAO<OtpRequestDTO> getDao() {
		return otpRequestDao;
	}

	@Override
	public EntityHandlerService<AccessArea> getHandlerService() {
		return null;
	}
	
	public TaskProcessingService getTaskService() {
		return handler;
	}

	@Override
	public OtpRequestDTO processEntity(OtpRequestDTO otpRequestDTO) {
		try {
			AccessArea accessArea = getConverter().externalize(otpRequestDTO);
			Map otpMapFromAccentra = getTaskService().generateOtp(accessArea);
			StringBuilder doorOtpStr = new StringBuilder();
			// Each entry adds a line that starts with a newline, so {A={otpPin=1234}} gives
			// "\nA,1234". A value that is not a Map throws ClassCastException, which the catch
			// below handles as a RuntimeException.
			otpMapFromAccentra.forEach((k,v)->doorOtpStr.append("\n"+k+","+((Map)v).get("otpPin")));
			otpRequestDTO.setMsfId(doorOtpStr.toString());
			// The request id replaces "Info" in the name, so id R17 gives Otp_Request_R17.csv.
			// msfId is already set at this point, so a failed write still leaves the PIN text on a
			// row marked ERROR.
			try (FileOutputStream fos = new FileOutputStream(MsfProps.VIVALDI_FILENAMES.OUTPUT_PATH+"Otp_Request_Info.csv".replace("Info", otpRequestDTO.getOtpRequestIdPms()))) {
				fos.write("Door Name,OTP".getBytes());
				fos.write(doorOtpStr.toString().getBytes());
			}
			otpRequestDTO.setStatus("PROCESSED");
		} catch (RuntimeException | MSFException | IOException e) {
			logger.error(e.getMessage());
			otpRequestDTO.setErrorMsg(e.getMessage());
			otpRequestDTO.setStatus("ERROR");
		} finally {
			getDao().updateObjects(otpRequestDTO);
		}
		return otpRequestDTO;
	}
}
