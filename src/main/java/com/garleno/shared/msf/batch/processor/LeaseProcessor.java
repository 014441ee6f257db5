/*
 * Builds lease records from lease/resident/unit rows, taking the lease holder's name and card from
 * the first "LH" row seen for each leaseIdPms. The seen ids are instance state and persist across
 * every item this processor handles.
 */
package com.garleno.shared.msf.batch.processor;

import com.garleno.shared.msf.batch.model.LeaseDTO;
import com.garleno.shared.msf.batch.model.LeaseResidentUnitDTO;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;

public class LeaseProcessor implements ItemProcessor<LeaseResidentUnitDTO, LeaseDTO> {

	private static final Logger log = LoggerFactory.getLogger(LeaseProcessor.class);
	/**
	 * Holds only ids that produced a lease, because ids are added only inside the "LH" branch.
	 */
	Set<String> leaseIds = new HashSet<>();

	@Override
	public LeaseDTO process(final LeaseResidentUnitDTO leaseResidentUnitDTO) throws Exception {
		// Only the first lease holder row of each lease produces a lease
		if (!leaseIds.contains(leaseResidentUnitDTO.getLeaseIdPms())
				&& "LH".equals(leaseResidentUnitDTO.getPersonType())) {
			// The id is recorded only for lease holder rows, so a resident row earlier in the file
			// does not block the lease. Example: rows L1/R, L1/LH, L1/LH give one lease, from the
			// second row.
			leaseIds.add(leaseResidentUnitDTO.getLeaseIdPms());
			final LeaseDTO leaseDTO = new LeaseDTO();
			leaseDTO.setApartmentIdPms(leaseResidentUnitDTO.getApartmentIdPms());
			// The row's access profile id is stored as the lease's area schedule map id.
			leaseDTO.setAreaScheduleMapIdPms(leaseResidentUnitDTO.getAccessProfileIdPms());
			leaseDTO.setFromDate(leaseResidentUnitDTO.getFromDate());
			leaseDTO.setLeaseHolderFirstName(leaseResidentUnitDTO.getPersonFirstName());
			leaseDTO.setLeaseHolderLastName(leaseResidentUnitDTO.getPersonLastName());
			leaseDTO.setLeaseIdPms(leaseResidentUnitDTO.getLeaseIdPms());
			leaseDTO.setToDate(leaseResidentUnitDTO.getToDate());
			leaseDTO.setLeaseHolderCardNumber(leaseResidentUnitDTO.getCardNumber());
			leaseDTO.setOpType(leaseResidentUnitDTO.getOpType());
			leaseDTO.setStatus("PENDING");
			log.info("processed : " + leaseDTO);
			return leaseDTO;
		}
		// Null tells the step to filter out non-holder and repeated rows.
		return null;
	}
}
