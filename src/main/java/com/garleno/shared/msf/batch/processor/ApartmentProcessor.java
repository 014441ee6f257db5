/*
 * Builds apartment records from lease/resident/unit rows, one per apartmentIdPms. The processor
 * keeps the ids it has already emitted in instance state, so duplicates are dropped across all
 * items this object handles.
 */
package com.garleno.shared.msf.batch.processor;

import com.garleno.shared.msf.batch.model.ApartmentDTO;
import com.garleno.shared.msf.batch.model.LeaseResidentUnitDTO;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;

public class ApartmentProcessor implements ItemProcessor<LeaseResidentUnitDTO, ApartmentDTO> {

	private static final Logger log = LoggerFactory.getLogger(ApartmentProcessor.class);

	/**
	 * Grows for the life of this instance and is never cleared here; a new processor instance
	 * starts empty.
	 */
	Set<String> apartmentIds = new HashSet<>();

	@Override
	public ApartmentDTO process(final LeaseResidentUnitDTO leaseResidentUnitDTO) throws Exception {

		// Returning null filters out apartments already emitted
		if (apartmentIds.contains(leaseResidentUnitDTO.getApartmentIdPms())) {
			return null;
		}

		// Example: rows with ids A1, A1, B2 yield apartments for A1 and B2, and the second A1 row
		// returns null.
		apartmentIds.add(leaseResidentUnitDTO.getApartmentIdPms());
		final ApartmentDTO apartmentDTO = new ApartmentDTO();
		apartmentDTO.setApartmentDescription(leaseResidentUnitDTO.getApartmentDescription());
		apartmentDTO.setApartmentIdPms(leaseResidentUnitDTO.getApartmentIdPms());
		apartmentDTO.setApartmentName(leaseResidentUnitDTO.getApartmentName());
		// The row's door name becomes the apartment's door description.
		apartmentDTO.setDoorDescription(leaseResidentUnitDTO.getDoorName());
		apartmentDTO.setOpType(leaseResidentUnitDTO.getOpType());
		apartmentDTO.setStatus("PENDING");

		log.info("processed : " + apartmentDTO);
		return apartmentDTO;
	}

}
