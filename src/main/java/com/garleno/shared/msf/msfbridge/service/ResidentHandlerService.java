/*
 * Syncs residents to Accentra under their lease. Adding looks up a stored Accentra id for the
 * source id and checks it with a GET: it reuses the id, or removes the mapping and posts the
 * resident again. Deleting first swaps the lease source id for its Accentra id. Each public method
 * stores the resident in a field first, because the base path reads the lease id from that field.
 */
package com.garleno.shared.msf.msfbridge.service;

import com.garleno.shared.msf.msfbridge.dao.MsfDao;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Lease;
import com.garleno.shared.msf.msfbridge.model.Resident;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class ResidentHandlerService extends AbstractEntityHandlerService<Resident> {

	@Autowired
	private MsfDao dao;

	@Autowired
	private RequestHandlerService requestService;

	/**
	 * Written at the start of addEntity and deleteEntity, and read by getBasePath; a URL built
	 * before either call would use this initial new Resident.
	 */
	private Resident resident = new Resident();

	/**
	 * Adds the resident, reusing the existing Accentra entity if one is
	 * already mapped and still present, otherwise creating a new one
	 *
	 * @param resident
	 * @return accentra id
	 * @throws MSFException
	 */
	@Override
	public String addEntity(Resident resident) throws MSFException {
		this.resident = resident;
		String accentraId = null;

		// A non-null result means this source id was synced before, and it names the Accentra
		// entity to check.
		String dbTargetId = dao.getAccentraIdForBaseObject(resident.getSourceId(),
				Resident.class.getSimpleName());

		if (null != dbTargetId) {
			resident.setId(dbTargetId);
			// The GET URL goes through getBasePath, so the lease id must already be the Accentra
			// id when resolveUrl runs.
			resolveDependencies(resident, HttpMethod.GET);
			ResponseEntity<String> response = requestService.requestAccentra(
					resident, resolveUrl(resident, HttpMethod.GET), HttpMethod.GET, new ParameterizedTypeReference<String>() {
					}, null);
			// Only 200 counts as present. Any other status removes the stale mapping and posts
			// again, using the lease id resolved above.
			if (HttpStatus.OK.value() == response.getStatusCodeValue()) {
				logger.info("Resident (sourceId: " + resident.getSourceId() + ") " + "already exists! Using the " + "existing entity id...");
				accentraId = resident.getId();
			} else {
				dao.updateMap(resident, HttpMethod.DELETE);
				accentraId = super.request(resident, HttpMethod.POST, null);
			}
		} else {
			accentraId = super.addEntity(resident);
		}

		return accentraId;
	}

	/**
	 * Deletes the entity in MSF Accentra based on the provided entity
	 *
	 * @param resident
	 * @return accentra id
	 * @throws MSFException
	 */
	@Override
	public String deleteEntity(Resident resident) throws MSFException {
		this.resident = resident;

		resolveDependencies(resident, HttpMethod.DELETE);

		return super.deleteEntity(resident);
	}

	@Override
	protected void resolveDependencies(Resident resident, HttpMethod httpMethod) throws MSFException {
		// Overwrites the lease source id on the resident with the Accentra id mapped for Lease,
		// which getBasePath then puts into the URL.
		resident.setLeaseId(dao.getAccentraIdForBaseObject(resident.getLeaseId(), Lease.class.getSimpleName()));
	}

	@Override
	protected String getBasePath() {
		// Example: a resolved lease id L7 gives ADMIN_BASE_URL + the Lease placeholder + "L7/".
		StringBuilder basePath = new StringBuilder();
		basePath.append(MsfProps.ADMIN_BASE_URL);
		basePath.append(MsfProps.URL_PLACEHOLDER_MAP.get(Lease.class.getSimpleName()));
		basePath.append(resident.getLeaseId());
		basePath.append("/");

		return basePath.toString();
	}

	/**
	 * Validates the resident; sourceId, leaseId, first and last name are
	 * mandatory.
	 *
	 * @throws MSFException
	 */
	@Override
	protected void validate(Resident resident) throws MSFException {
		// StringUtils.isEmpty treats null and "" alike, so either one fails with 400.
		if (StringUtils.isEmpty(resident.getSourceId()) || StringUtils.isEmpty(resident.getLeaseId()) ||
				StringUtils.isEmpty(resident.getFirstName()) || StringUtils.isEmpty(resident.getLastName())) {
			throw new MSFException("Initial validation failed! Mandatory parameters not set for resident!",
					HttpStatus.BAD_REQUEST);
		}

	}

}
