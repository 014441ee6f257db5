/*
 * Sends credential hand-out, hand-in, revoke and carrier-card blocklist requests to the Accentra
 * admin API, and records each one through the DAO audit calls. Before a call, resolveDependencies
 * swaps source ids for Accentra ids. For a lease credential it maps the lease id and picks a
 * resident by name from the fetched lease; otherwise it maps the visitor id. deleteEntity resolves
 * these ids and then calls request. request checks authentication, writes a PENDING audit entry,
 * posts to the matching URL and updates the entry to COMPLETED or ERROR. blocklist and
 * carrierCardPrep follow the same status-and-audit pattern against their own endpoints.
 */
package com.garleno.shared.msf.msfbridge.service;

import com.garleno.shared.msf.msfbridge.dao.MsfDao;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.BlocklistPayload;
import com.garleno.shared.msf.msfbridge.model.Credential;
import com.garleno.shared.msf.msfbridge.model.Lease;
import com.garleno.shared.msf.msfbridge.model.Resident;
import com.garleno.shared.msf.msfbridge.model.Visitor;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class CredentialHandlerService
		extends AbstractEntityHandlerService<Credential> {
	/**
	 * JSON keys used in carrierCardPrep both to read the fetched entries and to build
	 * credentialHolder, so the same spelling applies in both directions.
	 */
	private static final String CREDENTIALS = "credentials";
	private static final String CREDENTIALNUMBER = "credentialNumber";
	private static final String ID = "id";
	private static final String FIRSTNAME = "firstName";
	private static final String LASTNAME = "lastname";
	private static final String DOORS = "doors";

	@Autowired
	private RequestHandlerService requestService;

	@Autowired
	private MsfDao dao;

	Logger logger = Logger.getLogger(CredentialHandlerService.class);

	@Override
	public String deleteEntity(Credential cred) throws MSFException {
		logger.info("Processing request for deleting "
				+ cred.getClass().getSimpleName() + "(sourceId: "
				+ cred.getSourceId() + ") to Accentra API...");
		// Looks up the stored Accentra id under the type name "Credential"; a null result is only
		// logged, and the flow continues with a null id set on the credential.
		String accentraId = dao.getAccentraIdForBaseObject(cred.getSourceId(),
				cred.getClass().getSimpleName());
		if (accentraId == null)
			logger.error(cred.getClass().getSimpleName() + " (SourceId: "
					+ cred.getSourceId() + ") does not exist in MSF");
		try {
			// Dependencies are resolved before any request, so a lease, resident or visitor that
			// cannot be mapped aborts with BAD_REQUEST before the hand-in call is made.
			resolveDependencies(cred, HttpMethod.DELETE);
			cred.setId(accentraId);
			accentraId = request(cred, HttpMethod.DELETE, null);
		} catch (MSFException e) {
			logger.error(e.getMessage());
			// Rethrown unchanged after logging, so the caller still sees the original HTTP status.
			throw e;
		}
		return accentraId;
	}

	@Override
	protected String request(Credential cred, HttpMethod httpMethod, String etag)
			throws MSFException {
		// Authentication is checked before the audit entry is written, so an auth failure leaves
		// no PENDING record behind.
		requestService.validateAuth();
		// The audit operation is looked up by the incoming method (DELETE for a hand-in), although
		// the call itself always goes out as POST.
		dao.makeAuditEntry(null, null, cred, MsfProps.OPERATIONS.get(httpMethod),
				"PENDING");

		String accentraId = null;
		ResponseEntity<String> response;

		try {
			// DELETE picks the "Credential-Hand-In" URL key and every other method
			// "Credential-Hand-Out"; both are sent as POST.
			response = requestService.requestAccentra(cred,
					MsfProps.ADMIN_BASE_URL + MsfProps.URL_PLACEHOLDER_MAP.get(
							Credential.class.getSimpleName()
									+ (HttpMethod.DELETE.equals(httpMethod) ? "-Hand-In" : "-Hand-Out")),
					HttpMethod.POST, new ParameterizedTypeReference<String>() {
					}, null);
		} catch (MSFException e) {
			logger.error("Could not perform hand-out/hand-in for Visitor: " + cred.getName());
			logger.error(e);
			throw e;
		}

		// Only OK, CREATED and ACCEPTED count as success; any other status is audited as ERROR
		// and thrown with that status.
		String error = null;
		if (!Arrays.asList(HttpStatus.OK, HttpStatus.CREATED, HttpStatus.ACCEPTED).contains(response.getStatusCode())) {
			// Prefers the response body as error text; with an empty body it falls back to the
			// reason phrase, e.g. "Not Found" for a 404.
			error = response.getBody() != null ? response.getBody() : response.getStatusCode().getReasonPhrase();
			logger.error("Could not perform hand-out/hand-in for Visitor: " + cred.getName() + ": " + error);
		}
		// The audit entry is closed before the throw, so a failed call is still recorded as ERROR
		// with its text.
		dao.updateAuditEntry(cred, accentraId, error, error == null ? "COMPLETED" : "ERROR");
		if (error != null) {
			throw new MSFException(error, response.getStatusCode());
		}

		return accentraId;
	}

	/**
	 * Left empty, so credential calls write nothing to the MSF database apart from the audit
	 * entries.
	 */
	@Override
	protected void updateDatabase(Credential credential, HttpMethod httpMethod) {
		// do nothing
	}

	@Override
	protected String getBasePath() {
		return MsfProps.ADMIN_BASE_URL;
	}

	@Override
	protected void resolveDependencies(Credential cred, HttpMethod httpMethod)
			throws MSFException {

		// check if credential is for Lease or Visitor
		if (StringUtils.isNotEmpty(cred.getLeaseId())) {
			String dbLeaseId = dao.getAccentraIdForBaseObject(cred.getLeaseId(),
					Lease.class.getSimpleName());
			if (StringUtils.isEmpty(dbLeaseId))
				throw new MSFException("Lease for the credential could not be resolved...",
						HttpStatus.BAD_REQUEST);

			// From here the credential carries the Accentra lease id, which the GET below appends
			// to the lease URL.
			cred.setLeaseId(dbLeaseId);

			ResponseEntity<Lease> leaseResponse = requestService.requestAccentra(null,
					MsfProps.ADMIN_BASE_URL
							+ MsfProps.URL_PLACEHOLDER_MAP.get(Lease.class.getSimpleName())
							+ cred.getLeaseId(),
					HttpMethod.GET, new ParameterizedTypeReference<Lease>() {
					}, null);

			// Any non-OK status skips resident matching without an error, leaving the resident id
			// as it was.
			if (HttpStatus.OK == leaseResponse.getStatusCode()) {
				// set resident id
				// a name without the "~" separator, or none, matches no resident
				String residentName[] = StringUtils.defaultString(cred.getResidentName()).split("~");

				Lease leaseAccentraObj = leaseResponse.getBody();
				List<Resident> listOfResidents = leaseAccentraObj.getPrimaryResidents();
				// Secondary residents are appended to the list from getPrimaryResidents, so the
				// search covers primaries first and the first match wins.
				listOfResidents.addAll(leaseAccentraObj.getSecondaryResidents());

				// Only elements 0 and 1 are compared, exactly: "Anna~Berg" matches firstName
				// "Anna" and lastName "Berg", and so does "Anna~Berg~X".
				Optional<Resident> resident = listOfResidents.stream().filter(
								e -> residentName.length > 1 && residentName[0].equals(e.getFirstName()) && residentName[1].equals(e.getLastName()))
						.findFirst();

				if (!resident.isPresent())
					throw new MSFException("Resident for the credential could not be resolved...",
							HttpStatus.BAD_REQUEST);

				cred.setResidentId(resident.get().getId());

			}
		} else {
			// visitor
			String dbVisitorId = dao.getAccentraIdForBaseObject(cred.getVisitorId(),
					Visitor.class.getSimpleName());
			// Only null is rejected here, while the lease branch also rejects an empty id.
			if (dbVisitorId == null)
				throw new MSFException("Visitor Id for the credential could not be resolved properly...",
						HttpStatus.BAD_REQUEST);
			cred.setVisitorId(dbVisitorId);
		}
	}

	@Override
	protected void validate(Credential credential) throws MSFException {
		// Only the credential number is required at this stage; the lease, visitor and resident
		// fields are checked later in resolveDependencies.
		if (StringUtils.isEmpty(credential.getCredentialNumber()))
			throw new MSFException(
					"Initial validation failed! Mandatory parameters not set for Credentials!",
					HttpStatus.BAD_REQUEST);
	}

	/**
	 * Revokes a credential: audits REVOKE as PENDING, maps the lease/resident or visitor ids,
	 * posts the credential to the "revoke" URL and closes the audit entry.
	 */
	public String blocklist(Credential credential) throws MSFException {

		logger.info(
				"Initiating revoke process against credential with source id: " + credential.getSourceId());

		dao.makeAuditEntry(null,
				null, credential, "REVOKE", "PENDING");

		// resolve id and name
		resolveDependencies(credential, null);

		// create
		ResponseEntity<Object> response = requestService.requestAccentra(
				credential, MsfProps.ADMIN_BASE_URL + MsfProps.URL_PLACEHOLDER_MAP.get("revoke"),
				HttpMethod.POST, null);

		String accentraId = null, status, error = null;

		// Only OK and ACCEPTED count as success here, so a CREATED reply, which request accepts,
		// is an error for a revoke.
		if (Arrays.asList(HttpStatus.OK, HttpStatus.ACCEPTED)
				.contains(response.getStatusCode())) {
			// On success the returned id is the mapped visitor id when set, otherwise the resident
			// id found by resolveDependencies.
			accentraId = credential.getVisitorId() != null ? credential.getVisitorId()
					: credential.getResidentId();
			status = "COMPLETED";
			logger.info("Credential blocked successfully with Accentra Id: "
					+ credential.getId() + (logger.isDebugEnabled()
					? " against source id: " + credential.getSourceId()
					: ""));
		} else {
			status = "ERROR";
			error = response.getBody() != null ? response.getBody().toString()
					: response.getStatusCode().getReasonPhrase();
			logger.error("Credential block request failed due to: " + error
					+ (logger.isDebugEnabled() ? " against id: " + credential.getSourceId()
					: ""));
		}

		// The audit entry is closed before any throw, so ERROR is recorded even when the caller
		// gets an exception.
		dao.updateAuditEntry(credential, accentraId, error, status);

		if (error != null)
			throw new MSFException(error, response.getStatusCode());

		return accentraId;
	}

	/**
	 * Builds a blocklist job for a carrier card. It fetches every credential due for blocklisting
	 * and keeps those whose number is in cardsToBlocklist, then posts the carrier card number with
	 * those credentials and their doors.
	 */
	public String carrierCardPrep(Map<String, Object> carrierCardMap) throws MSFException {

		// fetch the credentials to blocklist; each entry has credentials and doors
		String carrierCardNumber = (String) carrierCardMap.get("carrierCardNumber");
		// The casts assume carrierCardNumber is a String and cardsToBlocklist is a List of String;
		// a list holding other types fails only when it is used.
		List<String> cardsToBlocklist = (List<String>) carrierCardMap.get("cardsToBlocklist");

		logger.info("Preparing carrier card (cardNumber: " + carrierCardNumber + ") with blocked cards: "
				+ cardsToBlocklist);

		ParameterizedTypeReference<List<Map<String, Object>>> responseType = new ParameterizedTypeReference<List<Map<String, Object>>>() {
		};

		ResponseEntity<List<Map<String, Object>>> blocklistResponse = requestService.requestAccentra(null,
				MsfProps.ADMIN_BASE_URL + MsfProps.URL_PLACEHOLDER_MAP.get("credentials-to-blocklist"), HttpMethod.GET,
				responseType, null);

		List<Map<String, Object>> fetchedBlocklist = blocklistResponse.getBody();

		// Only the first credential of each entry is checked: an entry whose
		// credentials[0].credentialNumber is "1234" is kept if "1234" is in cardsToBlocklist. An
		// empty credentials array throws IndexOutOfBoundsException.
		fetchedBlocklist = fetchedBlocklist.stream().filter(a -> {
			// going to have just one entry in credentials array
			return cardsToBlocklist
					.contains(((List<Map<String, Object>>) a.get(CREDENTIALS)).get(0)
							.get(CREDENTIALNUMBER));
		}).collect(Collectors.toList());

		BlocklistPayload blocklistPayload = new BlocklistPayload();

		// visitors
		List<Map<String, Object>> credentialsToBlocklist = new ArrayList<>();
		// A HashSet of maps drops doors that are equal by content, so a door shared by several
		// holders is sent once.
		Set<Map<String, Object>> doors = new HashSet<>();

		for (Map<String, Object> fetchedVisitor : fetchedBlocklist) {
			// list of hashmaps: visitor attributes( & credentials) --> get first for
			// blocklist list
			Map<String, Object> cred = ((List<Map<String, Object>>) fetchedVisitor.get(CREDENTIALS)).get(0);

			// credential-holder (could be visitor/resident)
			Map<String, Object> credentialHolder = new HashMap<String, Object>();
			// Only id and the two name fields are copied into the holder; other fields of the
			// fetched entry are not sent.
			credentialHolder.put(ID, fetchedVisitor.get(ID));
			credentialHolder.put(FIRSTNAME, fetchedVisitor.get(FIRSTNAME));
			credentialHolder.put(LASTNAME, fetchedVisitor.get(LASTNAME));
			cred.put("credentialHolder", credentialHolder);

			// get doors
			doors.addAll((List<Map<String, Object>>) fetchedVisitor.get(DOORS));

			credentialsToBlocklist.add(cred);
		}

		// blocklist credential
		Map<String, Object> credential = new HashMap<String, Object>();
		// The carrier card itself goes into the payload as a credential map holding only its
		// number.
		credential.put(CREDENTIALNUMBER, carrierCardNumber);

		// set to payload
		blocklistPayload.setCredential(credential);
		blocklistPayload.setCredentialsToBlocklist(credentialsToBlocklist);
		blocklistPayload.setDoors(doors);

		// create blocklist job
		ResponseEntity<Object> response = requestService.requestAccentra(blocklistPayload,
				MsfProps.ADMIN_BASE_URL + MsfProps.URL_PLACEHOLDER_MAP.get("blocklist-job"), HttpMethod.POST, null);

		String accentraId = null, status, error = null;

		// As in blocklist, only OK and ACCEPTED count as success for the job request.
		if (Arrays.asList(HttpStatus.OK, HttpStatus.ACCEPTED).contains(response.getStatusCode())) {
			status = "COMPLETED";
			logger.info("Blocklist job successful "
					+ (logger.isDebugEnabled() ? "for carrier card number " + carrierCardNumber : ""));
		} else {
			status = "ERROR";
			error = response.getBody() != null ? response.getBody().toString() : response.getStatusCode()
					.getReasonPhrase();
			logger.error("Blocklist job request failed due to: " + error + (logger.isDebugEnabled()
					? " for carrier card number " + carrierCardNumber
					: ""));
		}

		// The audit update is keyed by the payload object rather than by a Credential.
		dao.updateAuditEntry(blocklistPayload, accentraId, error, status);

		if (error != null)
			throw new MSFException(error, response.getStatusCode());

		return accentraId;
	}
}
