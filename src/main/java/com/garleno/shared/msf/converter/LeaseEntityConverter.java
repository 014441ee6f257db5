/*
 * Builds a Lease from a LeaseDTO. The lease holder becomes the only primary resident, and the from
 * and to dates become start and end. The apartment is looked up by id through the injected DAO,
 * and the pipe-separated area-schedule map ids become the access rights.
 */
package com.garleno.shared.msf.converter;

import com.garleno.shared.msf.batch.dao.GenericDAO;
import com.garleno.shared.msf.batch.model.ApartmentDTO;
import com.garleno.shared.msf.batch.model.LeaseDTO;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Apartment;
import com.garleno.shared.msf.msfbridge.model.Lease;
import com.garleno.shared.msf.msfbridge.model.Resident;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LeaseEntityConverter implements EntityConverter<Lease, LeaseDTO> {

    private static final Logger logger = LoggerFactory.getLogger(LeaseEntityConverter.class);

    @Autowired
    private GenericDAO<ApartmentDTO> apartmentDao;

    @Override
    public Lease externalize(LeaseDTO leaseDTOObj) throws MSFException {
        Lease lease = new Lease();
        lease.setSourceId(leaseDTOObj.getLeaseIdPms());
        lease.getPrimaryResidents().add(new Resident(leaseDTOObj.getLeaseHolderFirstName(),
                leaseDTOObj.getLeaseHolderLastName()));

        lease.setStart(leaseDTOObj.getFromDate());
        lease.setEnd(leaseDTOObj.getToDate());
        setApartment(lease, leaseDTOObj);
        // Blank pieces are filtered out, so "7||8| " yields [7, 8]. A null id string throws
        // NullPointerException at split.
        lease.setAccessRights(Arrays.asList(leaseDTOObj.getAreaScheduleMapIdPms().
                split("\\|")).stream().filter(a -> StringUtils.isNotBlank(a)).collect(Collectors.toList()));
        return lease;
    }

    @Override
    public LeaseDTO internalize(Lease baseObj) {
        return null;
    }

    private void setApartment(Lease lease, LeaseDTO leaseDTOObj) throws MSFException {
        // The DAO is queried twice with the same id: once to test for rows and once to read the
        // first row's name. When no row is found, the lease is left without an apartment and only
        // an error is logged, so externalize still returns the lease.
        if (!apartmentDao.getObjectsWithIds(leaseDTOObj.getApartmentIdPms()).isEmpty()) {
            String apartmentName = apartmentDao.getObjectsWithIds(leaseDTOObj.getApartmentIdPms()).get(0)
                    .getApartmentName();
            // The apartment pairs the lease's apartment id with the name taken from the first
            // matching row.
            Apartment apartment = new Apartment(leaseDTOObj.getApartmentIdPms(), apartmentName);
            lease.setApartment(apartment);
            logger.info("Set the apartment successfully");
        } else {
            logger.error("Apartment not found in table..");
        }
    }
}
