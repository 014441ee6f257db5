/*
 * Shared create, update, delete and read flow that each entity handler inherits, talking to the
 * Accentra API and keeping source-to-Accentra id mappings in the DAO. Writes run validate, then
 * the subclass's resolveDependencies, then request, which audits the call, sends it, parses the
 * returned id and calls updateDatabase only on success. Updates and deletes first look up the
 * mapped Accentra id by source id and class simple name, so the mapping written by an earlier
 * create must exist. Reads derive the entity class from the subclass's generic type argument and
 * fill each result's source id back from the mapping.
 */
package com.garleno.shared.msf.msfbridge.service;

import com.garleno.shared.msf.msfbridge.dao.MsfDao;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.AccessArea;
import com.garleno.shared.msf.msfbridge.model.AccessGroup;
import com.garleno.shared.msf.msfbridge.model.AccessProfile;
import com.garleno.shared.msf.msfbridge.model.BaseObject;
import com.garleno.shared.msf.msfbridge.model.Lease;
import com.garleno.shared.msf.msfbridge.model.Resident;
import com.garleno.shared.msf.msfbridge.model.Schedule;
import com.garleno.shared.msf.msfbridge.model.Visitor;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public abstract class AbstractEntityHandlerService<T extends BaseObject>
				implements EntityHandlerService<T> {

	@Autowired
	private RequestHandlerService requestService;

	@Autowired
	private MsfDao dao;

	Logger logger = Logger.getLogger(AbstractEntityHandlerService.class);

	@Override
	public String addEntity(T baseObject) throws MSFException {
		logger.info("Processing request for creating " + baseObject.getClass().getSimpleName() + "(sourceId: "
								+ baseObject.getSourceId() + ") to Accentra API...");
		// Validation runs before dependency resolution, so a bad object fails before any lookup or
		// remote call.
		validate(baseObject);
		resolveDependencies(baseObject, HttpMethod.POST);
		return request(baseObject, HttpMethod.POST, null);
	}

	@Override
	public String updateEntity(T baseObject) throws MSFException {
		logger.info("Processing request for updating " + baseObject.getClass().getSimpleName() + "(sourceId: "
								+ baseObject.getSourceId() + ") to Accentra API...");
		validate(baseObject);
		String accentraId = null;
		// The lookup keys on source id and class simple name; a null result means no create was
		// recorded, which ends in the NOT_FOUND exception below.
		String dbTargetId = dao.getAccentraIdForBaseObject(baseObject.getSourceId(),
						baseObject.getClass().getSimpleName());
		if (dbTargetId != null) {
			baseObject.setId(dbTargetId);
			// The GET confirms the entity still exists remotely and supplies the ETag that the PUT
			// sends back; any status other than 200 is treated as missing.
			ResponseEntity<Object> response = requestService.requestAccentra(baseObject, resolveUrl(baseObject, HttpMethod.GET),
							HttpMethod.GET, null);
			if (HttpStatus.OK == response.getStatusCode()) {
				// strip the leading quote and the trailing suffix from the returned ETag
				String eTag = response.getHeaders().getETag().substring(1,
								response.getHeaders().getETag().length() - 7);
				// Passing PUT lets subclasses apply rules that hold only for updates.
				resolveDependencies(baseObject, HttpMethod.PUT);
				accentraId = request(baseObject, HttpMethod.PUT, eTag);
			} else {
				logger.error(baseObject.getClass().getSimpleName() + " does not exist in Accentra API: "
										+ response.getStatusCode() + " " + response.getStatusCode().getReasonPhrase());
				throw new MSFException(baseObject.getClass().getSimpleName() + " does not exist in Accentra API: "
										+ response.getStatusCode() + " " + response.getStatusCode().getReasonPhrase(),
								HttpStatus.NOT_FOUND);
			}
		} else {
			throw new MSFException("This " + baseObject.getClass().getSimpleName() + " does not exist in MSF",
							HttpStatus.NOT_FOUND);
		}
		return accentraId;
	}

	@Override
	public String deleteEntity(T baseObject) throws MSFException {
		logger.info("Processing request for deleting " + baseObject.getClass().getSimpleName() + "(sourceId: "
								+ baseObject.getSourceId() + ") to Accentra API...");
		// A missing mapping is only logged, and null is returned with no remote call.
		String accentraId = dao.getAccentraIdForBaseObject(baseObject.getSourceId(),
						baseObject.getClass().getSimpleName());
		if (accentraId == null) {
			logger.error(baseObject.getClass().getSimpleName() + " (SourceId: " + baseObject.getSourceId()
									+ ") does not exist in MSF");
		} else {
			try {
				baseObject.setId(accentraId);
				// If the request throws, accentraId still holds the mapped id and is returned;
				// only a 401 failure propagates, and other failures are just logged.
				accentraId = request(baseObject, HttpMethod.DELETE, null);
			} catch( MSFException e ) {
				logger.error(e.getMessage());
				if( HttpStatus.UNAUTHORIZED.equals(e.getHttpStatus()) ) {
					throw e;
				}
			}
		}
		return accentraId;
	}

	@Override
	public T getEntity(String entityId)
					throws MSFException, InstantiationException, IllegalAccessException {
		// Reads the type argument from the direct generic superclass, so this works only for a
		// subclass declared as extending this class with a concrete type; any other layout makes
		// the cast to ParameterizedType throw.
		Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
						.getActualTypeArguments()[0];
		// The blank instance only carries the id used to build the GET URL and is replaced by the
		// response body on success.
		T baseObject = entityClass.newInstance();
		// entityId is a source id; it is translated to the Accentra id, and a null mapping leaves
		// the URL with no id appended.
		baseObject.setId(dao.getAccentraIdForBaseObject(entityId, entityClass.getSimpleName()));
		ResponseEntity<T> response = requestService.requestAccentra(baseObject, resolveUrl(baseObject, HttpMethod.GET),
						HttpMethod.GET, ParameterizedTypeReference.forType(entityClass), null);
		if(HttpStatus.OK.equals(response.getStatusCode())){
			baseObject = response.getBody();
			// The returned body has no source id, so it is restored from the mapping by the
			// Accentra id.
			baseObject.setSourceId(dao.getSourceIdForBaseObject(
							baseObject.getId(), baseObject.getClass().getSimpleName()));
		} else {
			logger.error("Problem fetching data from Accentra API: " + response.getStatusCode() + " "
							+ response.getStatusCode().getReasonPhrase());
			throw new MSFException("Problem fetching data from Accentra API: " + response.getStatusCode() + " "
							+ response.getStatusCode().getReasonPhrase(), response.getStatusCode());
		}
		return baseObject;
	}

	@Override
	public List<T> getAllEntities()
					throws MSFException, InstantiationException, IllegalAccessException {
		Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
						.getActualTypeArguments()[0];
		T baseObject = entityClass.newInstance();
		List<T> listOfEntities = new ArrayList<>();
		// A list type cannot be built from a Class at runtime, so each supported entity gets an
		// anonymous type reference; only these seven classes have one, and any other class gets
		// null.
		Map<Class<?>, ParameterizedTypeReference<?>> ptrMap = new HashMap<>();
		ptrMap.put(AccessArea.class, new ParameterizedTypeReference<List<AccessArea>>() {});
		ptrMap.put(AccessGroup.class,
						new ParameterizedTypeReference<List<AccessGroup>>() {});
		ptrMap.put(Schedule.class, new ParameterizedTypeReference<List<Schedule>>() {});
		ptrMap.put(AccessProfile.class,
						new ParameterizedTypeReference<List<AccessProfile>>() {});
		ptrMap.put(Visitor.class, new ParameterizedTypeReference<List<Visitor>>() {});
		ptrMap.put(Lease.class, new ParameterizedTypeReference<List<Lease>>() {});
		ptrMap.put(Resident.class, new ParameterizedTypeReference<List<Resident>>() {});
		// The blank instance has no id, so resolveUrl yields the collection URL for the class.
		ResponseEntity<List<T>> response = requestService.requestAccentra(null, resolveUrl(baseObject, HttpMethod.GET), HttpMethod.GET,
						(ParameterizedTypeReference<List<T>>) ptrMap.get(entityClass), null);
		if(HttpStatus.OK == response.getStatusCode()){
			listOfEntities = response.getBody();
			listOfEntities.forEach(
							entity -> entity.setSourceId(dao.getSourceIdForBaseObject(
											entity.getId(), entity.getClass().getSimpleName())));
		} else {
			logger.error("Problem fetching data from Accentra API: " + response.getStatusCode() + " "
							+ response.getStatusCode().getReasonPhrase());
			throw new MSFException("Problem fetching data from Accentra API: " + response.getStatusCode() + " "
							+ response.getStatusCode().getReasonPhrase(), response.getStatusCode());
		}
		return listOfEntities;
	}

	protected abstract void resolveDependencies(T baseObject, HttpMethod httpMethod)
					throws MSFException;

	protected abstract void validate(T baseObject) throws MSFException;

	/**
	 * The audit row is written as PENDING before the call and moved to COMPLETED on success, or to
	 * ERROR with the error text before the exception is thrown.
	 */
	protected String request(T baseObject, HttpMethod httpMethod, String eTag)
					throws MSFException {
		dao.makeAuditEntry(null, null, baseObject, MsfProps.OPERATIONS.get(httpMethod), "PENDING");
		String accentraId = null;
		String error = null;
		ResponseEntity<?> response = requestService.requestAccentra(baseObject, resolveUrl(baseObject, httpMethod), httpMethod, eTag);
		String status;
		// 200, 201 and 202 count as success; for non-DELETE calls the id is the last path segment
		// of the Location header, e.g. a Location ending in /areas/42 gives 42, while a DELETE
		// leaves it null.
		if (Arrays.asList(HttpStatus.OK, HttpStatus.CREATED, HttpStatus.ACCEPTED)
				.contains(response.getStatusCode())) {
			logger.debug("Request to accentra succeeded!");
			if (!HttpMethod.DELETE.equals(httpMethod)) {
				String targetUri = response.getHeaders().getLocation().toString();
				accentraId = targetUri.substring(targetUri.lastIndexOf('/') + 1);
				baseObject.setId(accentraId);
			}
			status = "COMPLETED";
			logger.info(baseObject.getClass().getSimpleName() + " created successfully with Accentra Id: " + accentraId
					+ (logger.isDebugEnabled() ? " against source id: " + baseObject.getSourceId() : ""));
		} else if (HttpStatus.NO_CONTENT == response.getStatusCode()) {
			// A 204 carries no Location, so the id already on the object is returned.
			accentraId = baseObject.getId();
			status = "COMPLETED";
			logger.info(baseObject.getClass().getSimpleName()
					+ (HttpMethod.DELETE.equals(httpMethod) ? " deleted" : " updated")
					+ " successfully with Accentra Id: " + accentraId);
		} else {
			status = "ERROR";
			// The error text prefers the response body and falls back to the status reason phrase,
			// so it is never null here and always triggers the throw below.
			error = response.getBody() != null ? response.getBody().toString() : response.getStatusCode().getReasonPhrase();
			logger.info(baseObject.getClass().getSimpleName() + " request failed due to: "
					+ error + (logger.isDebugEnabled() ? " against id: " + baseObject.getId() : ""));
		}
		// The audit row is finalized before the throw so failures are recorded too; updateDatabase
		// runs only when no error was set.
		dao.updateAuditEntry(baseObject, baseObject.getId(), error, status);
		if (error != null) {
			throw new MSFException(error, response.getStatusCode());
		}
		updateDatabase(baseObject, httpMethod);
		return accentraId;
	}

	protected String resolveUrl(T baseObject, HttpMethod httpMethod) throws MSFException {
		requestService.validateAuth();
		String url = null;
		if (baseObject != null) {
			String basePath = getBasePath();
			// The id is appended only for PUT, GET and DELETE, e.g. GET with id 42 gives base
			// path, class placeholder, then 42; POST or a null id ends at the collection path.
			url = basePath + MsfProps.URL_PLACEHOLDER_MAP.get(baseObject.getClass().getSimpleName())
					+ (Arrays.asList(HttpMethod.PUT, HttpMethod.GET, HttpMethod.DELETE)
							.contains(httpMethod) ? (baseObject.getId() != null ? baseObject.getId() : "") : "");
		} else {
			// With no object, the admin access-rights URL is used instead of a per-class one.
			url = MsfProps.ADMIN_BASE_URL + MsfProps.URL_PLACEHOLDER_MAP.get(MsfProps.ACCESS_RIGHTS);
		}
		return url;
	}

	protected void updateDatabase(T baseObject, HttpMethod httpMethod) {
		// Only the id mapping is stored here; subclasses override this to persist more.
		dao.updateMap(baseObject, httpMethod);
	}

	protected abstract String getBasePath();

}
