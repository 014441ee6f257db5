/*
 * Fetches paged report data from Accentra's reporting and event-log services and adds source ids
 * from the local mapping table. auditTrail and maintenanceTrail build query strings for their
 * endpoints. eventTrail keeps only access-area, access-profile and visitor events, resolves each
 * one through its link, and deletes visitors whose credential was handed in. All three share
 * fetchTrail for the GET and the status check.
 */
package com.garleno.shared.msf.msfbridge.service;

import com.garleno.shared.msf.msfbridge.dao.MsfDao;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.model.Visitor;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class TrailTrackingService {

	@Autowired
	private RequestHandlerService requestHandler;

	@Autowired
	private MsfDao dao;
	@Autowired
	VisitorHandlerService visitorHandler;

	private static final Logger LOGGER = Logger.getLogger(TrailTrackingService.class);

	/**
	 * The first parameter follows '?' directly, so only the later ones start with '&'.
	 */
	private static final String END_DATE_PROP = "endDate=";
	private static final String PAGE_NUMBER_PROP = "&pageNumber=";
	private static final String PAGE_SIZE_PROP = "&pageSize=";
	private static final String SEARCH_STRING_PROP = "&searchString=";
	private static final String SORT_BY_PROP = "&sortBy=";
	private static final String SORT_ORDER_PROP = "&sortOrder=";
	private static final String START_DATE_PROP = "&startDate=";

	@SuppressWarnings("unchecked")
	public Map auditTrail(String endDate, String pageNumber, String pageSize, String searchString, String sortBy,
			String sortOrder, String startDate) throws MSFException {

		// Values are appended as given, so a null argument appears as the text "null" in the
		// query.
		String url = new StringBuilder().append(MsfProps.REPORTING_BASE_URL).append("/audit?").append(END_DATE_PROP).append(endDate)
				.append(PAGE_NUMBER_PROP).append(pageNumber).append(PAGE_SIZE_PROP).append(pageSize).append(SEARCH_STRING_PROP)
				.append(searchString).append(SORT_BY_PROP).append(sortBy).append(SORT_ORDER_PROP).append(sortOrder).append(START_DATE_PROP)
				.append(startDate).toString();

		Map auditTrailMap = fetchTrail(url);
		((List) auditTrailMap.getOrDefault("results", new ArrayList<>())).forEach((Consumer<Map>) e -> {
			// Takes the text after the first comma and the space after it, e.g. "Block A, Door 1"
			// gives "Door 1", and looks that text up as an AccessArea name. Without a comma,
			// indexOf is -1 and the substring starts at index 1.
			e.put("sourceId", dao.getSourceIdByName(
					((String) e.get("areaAndDoor")).substring(((String) e.get("areaAndDoor")).indexOf(',') + 2), AccessArea.class.getSimpleName()));
		});

		return auditTrailMap;
	}

	public Map maintenanceTrail(String endDate, String pageNumber, String pageSize, String searchString, String sortBy,
			String sortOrder, String startDate) throws MSFException {

		String url = new StringBuilder().append(MsfProps.REPORTING_BASE_URL).append("/maintenance-log?").append(END_DATE_PROP)
				.append(endDate).append(PAGE_NUMBER_PROP).append(pageNumber).append(PAGE_SIZE_PROP).append(pageSize)
				.append(SEARCH_STRING_PROP).append(searchString).append(SORT_BY_PROP).append(sortBy).append(SORT_ORDER_PROP)
				.append(sortOrder).append(START_DATE_PROP).append(startDate).toString();

		return fetchTrail(url);
	}

	@SuppressWarnings("unchecked")
	public Map eventTrail(String endDate, String pageNumber, String pageSize, String searchString, String sortBy, String sortOrder,
			String startDate) throws MSFException {

		// String.replace swaps every "reporting" in the base URL for "eventlog" to reach the
		// event-log service.
		String url = new StringBuilder().append(MsfProps.REPORTING_BASE_URL.replace("reporting","eventlog")).append("/events?").append(END_DATE_PROP)
				.append(endDate).append(PAGE_NUMBER_PROP).append(pageNumber).append(PAGE_SIZE_PROP).append(pageSize)
				.append(SEARCH_STRING_PROP).append(searchString).append(SORT_BY_PROP).append(sortBy).append(SORT_ORDER_PROP)
				.append(sortOrder).append(START_DATE_PROP).append(startDate).toString();

		List<Map> results = new ArrayList<>();
		// Maps an action prefix to the entity type name used by the local mapping table.
		Map<String, String> entityTypesMap = new HashMap<>();
		entityTypesMap.put("access_area","AccessArea");
		entityTypesMap.put("access_profile","AccessProfile");
		entityTypesMap.put("visitor","Visitor");

		Map eventTrailMap = fetchTrail(url);
		((List) eventTrailMap.getOrDefault("entries", new ArrayList<>())).forEach((Consumer<Map>) event -> {
			// Splitting on the literal dot turns "visitor.handin_credential" into prefix
			// "visitor"; events with any other prefix are left out of the results.
			String[] eventAction = ((String)event.get("action")).split("\\.");
			
			if (entityTypesMap.keySet().contains(eventAction[0])) {
				// The lambda cannot throw the checked MSFException, so a failing event is logged
				// and skipped and the rest of the trail is kept.
				try {
					// Each event's link.href is fetched, and the entity id is read from its
					// toState.
					ResponseEntity<Map> response = requestHandler.requestAccentra(null, (String) ((Map) event.get("link")).get("href"),
							HttpMethod.GET, new ParameterizedTypeReference<Map>() {}, null);
					String entityId = extractEntityIdFromEvent(response.getBody());
					// Handing in a credential removes the visitor, found by its Accentra entity id.
					if ("visitor.handin_credential".equals(event.get("action"))) {
						triggerVisitorDeletion(entityId);
					}
					event.put("sourceId", dao.getSourceIdForBaseObject(entityId, entityTypesMap.get(eventAction[0])));		
					// Renames "when" to "timestamp" in each returned entry.
					event.put("timestamp", event.get("when"));
					event.remove("when");
					results.add(event);
				} catch (MSFException e) {
					LOGGER.error("Could not delete visitor: " + e.getMessage());
				}
			}

		});
		// The filtered list replaces "entries" under the key "results", the same key auditTrail
		// reads.
		eventTrailMap.put("results", results);
		eventTrailMap.remove("entries");
		return eventTrailMap;
	}

	/**
	 * toState may be an object whose id is an object or a string, or it may be a bare string id.
	 * {"toState":{"id":{"id":"v9"}}} and {"toState":"v9"} both give "v9"; any other shape gives
	 * null.
	 */
	private String extractEntityIdFromEvent(Map eventMap) {
		String entityId = null;
		Object toState = eventMap.get("toState");
		if (toState instanceof Map) {
			Object toStateId = ((Map) toState).get("id");
			if (toStateId instanceof Map) {
				entityId = (String) ((Map) toStateId).get("id");
			} else if (toStateId instanceof String) {
				entityId = (String) toStateId;
			}
		} else if (toState instanceof String) {
			entityId = (String)eventMap.get("toState");
		}
		return entityId;
	}

	/**
	 * Maps the Accentra id back to the visitor's source id, and deletes through the visitor
	 * handler with a Visitor that carries only that source id.
	 */
	private void triggerVisitorDeletion(String visitorId) throws MSFException {
		Visitor visitor = new Visitor();
		visitor.setSourceId(dao.getSourceIdForBaseObject(visitorId, Visitor.class.getSimpleName()));
		visitorHandler.deleteEntity(visitor);
	}

	/**
	 * Only 200 and 204 succeed, and the returned map is then never null; any other status throws
	 * with the body text or reason phrase.
	 */
	@SuppressWarnings("unchecked")
	private Map fetchTrail(String url) throws MSFException {

		Map map = null;

		ResponseEntity<Map> response = requestHandler.requestAccentra(null, url, HttpMethod.GET, new ParameterizedTypeReference<Map>() {},
				null);

		String error = null;
		if (Arrays.asList(HttpStatus.NO_CONTENT, HttpStatus.OK).contains(response.getStatusCode())) {
			// a no-content answer is an empty trail
			map = response.getBody() != null ? response.getBody() : new HashMap<>();
			LOGGER.info("Fetched trail successfully!");
		} else {
			error = response.getBody() != null ? response.getBody().toString() : response.getStatusCode().getReasonPhrase();
			LOGGER.error("Trail request failed!");
		}

		if (error != null) {
			throw new MSFException(error, response.getStatusCode());
		}

		return map;
	}

}
