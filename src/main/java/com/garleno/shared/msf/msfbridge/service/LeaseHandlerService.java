/*
 * Prepares a lease for the Accentra admin API by replacing names with Accentra ids.
 * resolveDependencies first matches the apartment by name among those free for the lease period,
 * then maps access-profile names to access-right ids. For PUT only, it merges the result with the
 * lease's current rights and fills resident ids from the MSF database. validate rejects a lease
 * without a source id, an apartment or primary residents.
 */
package com.garleno.shared.msf.msfbridge.service;

import com.garleno.shared.msf.msfbridge.dao.MsfDao;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.Apartment;
import com.garleno.shared.msf.msfbridge.model.Lease;
import com.garleno.shared.msf.msfbridge.model.Resident;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class LeaseHandlerService extends AbstractEntityHandlerService<Lease> {

	@Autowired
	private RequestHandlerService requestService;

	@Autowired
	private MsfDao dao;

	Logger logger = Logger.getLogger(LeaseHandlerService.class);

	@Override
	protected String getBasePath() {
		return MsfProps.ADMIN_BASE_URL;
	}

	@Override
	protected void resolveDependencies(Lease lease, HttpMethod httpMethod) throws MSFException {
		resolveApartment(lease);
		// Runs after the apartment step and before residents; inside it, names become ids before
		// the PUT merge, so existing and new rights are compared as ids.
		resolveAccessRights(lease, httpMethod);
		if (HttpMethod.PUT.equals(httpMethod))
			resolveResidents(lease);
	}

	private void resolveApartment(Lease lease) throws MSFException {
		// Get all the available apartments from Accentra API
		ResponseEntity<List<Apartment>> response = requestService.requestAccentra(null,
				MsfProps.ADMIN_BASE_URL
						+ MsfProps.URL_PLACEHOLDER_MAP.get(Apartment.class.getSimpleName())
						+ "available?end=" + lease.getEnd() + "&start=" + lease.getStart(),
				HttpMethod.GET, new ParameterizedTypeReference<List<Apartment>>() {
				}, null);

		// A non-OK response is only logged, and the lease keeps the apartment it was sent with.
		if (HttpStatus.OK == response.getStatusCode()) {

			List<Apartment> availableApartments = response.getBody();

			// Names are compared exactly; with no match the apartment is left unchanged and no
			// error is raised.
			Optional<Apartment> apartment = availableApartments.stream()
					.filter(o -> o.getName().equals(lease.getApartment().getName())).findFirst();

			if (apartment.isPresent())
				lease.setApartment(apartment.get());
		} else {
			logger.info(
					"Could not get available apartments from Accentra API: " + response.getStatusCode() + " "
							+ response.getStatusCode().getReasonPhrase());
		}
	}

	private void resolveAccessRights(Lease lease, HttpMethod httpMethod) throws MSFException {

		ResponseEntity<Object> allRightsResponse = requestService
				.requestAccentra(null, resolveUrl(null, HttpMethod.GET),
						HttpMethod.GET, null);

		if (HttpStatus.OK == allRightsResponse.getStatusCode()) {
			List<String> accessRightIds = new ArrayList<>();
			lease.getAccessRights().forEach(p -> {

				// Each requested entry gets the prefix "AP " before matching, e.g. "Pool" looks
				// for an access right named "AP Pool".
				String accessProfileName = "AP " + p;
				List<Map<String, Object>> accessRightsList = (List<Map<String, Object>>) allRightsResponse
						.getBody();

				//finds any occurence of access rights with given name
				Optional<Map<String, Object>> accessRight = accessRightsList.stream()
						.filter(e -> accessProfileName.equals(e.get("name")))
						.findAny();

				// Names with no match are dropped, so the list can shrink; if several rights share
				// a name, findAny may return any of them.
				if (accessRight.isPresent()) {
					accessRightIds.add((String) accessRight.get().get("id"));
				}
			});

			// From here the lease holds ids instead of names; if the listing failed, the names
			// stay as they were.
			lease.setAccessRights(accessRightIds);
		} else {
			logger.info(
					"Could not get Access Rights from Accentra API: "
							+ allRightsResponse.getStatusCode() + " "
							+ allRightsResponse.getStatusCode().getReasonPhrase());
		}

		if (HttpMethod.PUT.equals(httpMethod)) {
			// fetch existing access rights if method is PUT
			ResponseEntity<Object> response = requestService.requestAccentra(lease,
					resolveUrl(lease, HttpMethod.GET),
					HttpMethod.GET, null);

			List<String> existingLeaseAccessRights = (List<String>) ((Map<String, Object>) response
					.getBody()).get(MsfProps.ACCESS_RIGHTS);

			// REMOVE keeps the existing ids minus the requested ones. ADD appends the existing ids
			// to the requested ones, keeping duplicates. With any other value the requested list
			// stands alone.
			if ("REMOVE".equalsIgnoreCase(lease.getModifyRightsType())) {
				existingLeaseAccessRights.removeAll(lease.getAccessRights());
				lease.setAccessRights(existingLeaseAccessRights);
			} else if ("ADD".equalsIgnoreCase(lease.getModifyRightsType())) {
				lease.getAccessRights().addAll(existingLeaseAccessRights);
			}
		}
	}

	private void resolveResidents(Lease lease) {
		// Get all residents primary/secondary, in a list of their own so the lease's lists stay
		// as they are
		List<Resident> allResidents = new ArrayList<>(lease.getPrimaryResidents());
		// The Resident objects are shared with the lease, so the setId calls below update the
		// lease's own residents even though the list is a copy.
		allResidents.addAll(lease.getSecondaryResidents());

		// Resolve Ids for Residents of MSF database
		allResidents.forEach(
				res -> res.setId(dao.getAccentraIdForBaseObject(res.getSourceId(), res.getClass().getSimpleName())));

	}

	@Override
	protected void validate(Lease lease) throws MSFException {
		// A lease needs a source id, an apartment and at least one primary resident; secondary
		// residents may be empty.
		if (StringUtils.isEmpty(lease.getSourceId()) || lease.getApartment() == null
				|| CollectionUtils.isEmpty(lease.getPrimaryResidents())) {
			throw new MSFException(
					"Initial validation failed! Mandatory parameters not set for lease!",
					HttpStatus.BAD_REQUEST);
		}
	}
}
