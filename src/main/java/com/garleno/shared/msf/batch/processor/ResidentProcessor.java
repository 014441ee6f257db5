/*
 * Builds resident records from lease/resident/unit rows, one per personIdPMS among rows typed "R".
 * Seen ids are instance state, so a person is emitted once for everything this processor object
 * handles.
 */
package com.garleno.shared.msf.batch.processor;

import com.garleno.shared.msf.batch.model.LeaseResidentUnitDTO;
import com.garleno.shared.msf.batch.model.ResidentDTO;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;

public class ResidentProcessor implements ItemProcessor<LeaseResidentUnitDTO, ResidentDTO> {

	private static final Logger log = LoggerFactory.getLogger(ResidentProcessor.class);

	/**
	 * Holds only ids of persons already emitted as residents; lease holder rows never enter it.
	 */
	Set<String> residentIds = new HashSet<>();

	@Override
	public ResidentDTO process(final LeaseResidentUnitDTO leaseResidentUnitDTO) throws Exception {

		// Only the first resident row of each person produces a resident
		if (!residentIds.contains(leaseResidentUnitDTO.getPersonIdPMS())
				&& "R".equals(leaseResidentUnitDTO.getPersonType())) {
			// Example: person P1 listed as "R" under leases L1 then L2 yields one resident with
			// leaseIdPms L1, and the L2 row returns null.
			residentIds.add(leaseResidentUnitDTO.getPersonIdPMS());
			final ResidentDTO residentDTO = new ResidentDTO();
			residentDTO.setLeaseIdPms(leaseResidentUnitDTO.getLeaseIdPms());
			residentDTO.setResEmail(leaseResidentUnitDTO.getPersonEmail());
			residentDTO.setResFirstName(leaseResidentUnitDTO.getPersonFirstName());
			residentDTO.setResidentIdPms(leaseResidentUnitDTO.getPersonIdPMS());
			residentDTO.setResLastName(leaseResidentUnitDTO.getPersonLastName());
			residentDTO.setResPhone(leaseResidentUnitDTO.getPersonPhone());
			// The card number is copied from the same row that supplies the person's details.
			residentDTO.setCardNumber(leaseResidentUnitDTO.getCardNumber());
			residentDTO.setOpType(leaseResidentUnitDTO.getOpType());
			residentDTO.setStatus("PENDING");
			log.info("processed : " + residentDTO);
			return residentDTO;
		}
		// Null tells the step to filter out non-resident and repeated rows.
		return null;
	}

}
