/*
 * Sends calls to the Accentra API through the "reqRestTemplate" RestTemplate, adding the stored
 * access token and a JSON content type, plus an if-Match header with the ETag for PUT. The untyped
 * requestAccentra turns a failed call into a ResponseEntity whose status is parsed from the error
 * message. The typed overload logs the failing request and rethrows. validateAuth delegates to the
 * authentication manager and maps its failures to MSFException.
 */
package com.garleno.shared.msf.msfbridge.service;

import com.garleno.shared.msf.msfbridge.auth.AuthenticationManager;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.BaseObject;
import com.garleno.shared.msf.msfbridge.util.MsfProps;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * This service class handles all the requests to be sent to Accentra API,
 * manages request and response formatting, and validates authentication.
 */
@Component
public class RequestHandlerService {

	Logger logger = Logger.getLogger(RequestHandlerService.class);

	@Qualifier("reqRestTemplate")
	@Autowired
	private RestTemplate restTemplate;

	@Autowired
	private AuthenticationManager authManager;

	/**
	 * Does not throw for a failed call; callers must check the status of the returned entity.
	 */
	public ResponseEntity<Object> requestAccentra(BaseObject baseObject, String url,
			HttpMethod httpMethod, String eTag) throws MSFException {
		ResponseEntity<Object> response = null;
		HttpHeaders headers = new HttpHeaders();

		headers.add("authorization", MsfProps.ACCESS_TOKEN);
		headers.add("Content-Type", "application/json");

		if (HttpMethod.PUT.equals(httpMethod)) {
			headers.add("if-Match", eTag);
		}

		HttpEntity<BaseObject> httpEntity = new HttpEntity<BaseObject>(baseObject,
				headers);
		try {
			logger.debug("Hitting Accentra API with " + httpMethod
					+ " method and object: " + httpEntity.getBody());
			ObjectMapper mapper = new ObjectMapper();
			// Serialization runs before the exchange, so a JsonProcessingException skips the call
			// and is caught below like a REST failure.
			System.out.println("URL: " + url + "\n" + mapper.writeValueAsString(baseObject));
			response = restTemplate.exchange(url, httpMethod, httpEntity, Object.class);
		} catch (RestClientException | JsonProcessingException e) {
			logger.error("Request to Accentra failed: " + e.getMessage());

			HttpStatus status;
			try {
				// Messages that start with a status code map to it, e.g. "404 Not Found" gives
				// 404. Any other text, a message shorter than three characters or a null message
				// gives 500.
				status = HttpStatus.valueOf(Integer.parseInt(e.getMessage().substring(0, 3)));
			} catch (RuntimeException parseError) {
				// message does not start with an HTTP status code
				status = HttpStatus.INTERNAL_SERVER_ERROR;
			}
			// The exception message becomes the body, which callers use as the error text.
			response = new ResponseEntity<Object>(e.getMessage(), status);
		}
		return response;
	}

	public <T> ResponseEntity<T> requestAccentra(BaseObject baseObject, String url,
			HttpMethod httpMethod, ParameterizedTypeReference<T> responseType,
			String eTag) throws MSFException {
		HttpHeaders headers = new HttpHeaders();

		headers.add("authorization", MsfProps.ACCESS_TOKEN);
		headers.add("Content-Type", "application/json");

		if (HttpMethod.PUT.equals(httpMethod)) {
			headers.add("if-Match", eTag);
		}

		ResponseEntity<T> response = null;
		try {
			// GET sends only the headers, so any baseObject is ignored for it.
			if (HttpMethod.GET.equals(httpMethod)) {
				logger.info("Invoking Accentra API with " + httpMethod + " method, URI=" + url);
				response = restTemplate.exchange(url, httpMethod, new HttpEntity<>(headers), responseType);
			} else {
				logger.debug("Hitting Accentra API with " + httpMethod + " method and object: " + baseObject);

				HttpEntity<BaseObject> httpEntity = new HttpEntity<BaseObject>(baseObject, headers);

				response = restTemplate.exchange(url, httpMethod, httpEntity, responseType);
			}

			logger.debug("Accentra API response=" + response);

			return response;

		} catch (RuntimeException ex) {
			final ObjectMapper mapper = new ObjectMapper();
			String jsonBody = null;
			// The body is serialized only for logging; if that fails, it is logged as null and the
			// original exception is still rethrown.
			if (baseObject != null) {
				try {
					jsonBody = mapper.writeValueAsString(baseObject);
				} catch (JsonProcessingException e) {
					logger.error("Not able to convert request object in json body, cause:" + e.getMessage());
				}
			}
			logger.error("Error Accentra API with " + httpMethod + " method, URI=" + url +
					", JSON Body=" + jsonBody);

			// rethrow exception
			throw ex;
		}
	}

	public void validateAuth() throws MSFException {
		try {
			// MSFException keeps its own status when rewrapped; IOException and
			// RestClientException become INTERNAL_SERVER_ERROR.
			authManager.validateAuth();
		} catch (MSFException e) {
			logger.error("Authentication failed: " + e.getMessage());
			throw new MSFException(e.getMessage(), e.getHttpStatus());
		} catch (IOException | RestClientException e) {
			logger.error("Authentication failed: " + e.getMessage());
			throw new MSFException(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
}
