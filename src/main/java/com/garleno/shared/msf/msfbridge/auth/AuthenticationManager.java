/*
 * Logs in to a remote API and caches the resulting token for callers of validateAuth. The first
 * call runs authenticate, which follows a GET redirect, posts the configured credentials, parses a
 * 201 answer into authToken and sets tokenExpiry; it then fetches a list of systems with the new
 * token. Later calls log in again only after that expiry has passed. All requests use the
 * authRestTemplate bean, whose handler never throws on error statuses, so each step checks the
 * status or headers itself.
 */
package com.garleno.shared.msf.msfbridge.auth;

import com.garleno.shared.msf.msfbridge.auth.model.AuthCredentials;
import com.garleno.shared.msf.msfbridge.auth.model.AuthToken;
import com.garleno.shared.msf.msfbridge.auth.model.UserCredentials;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.model.BaseObject;
import com.garleno.shared.msf.msfbridge.model.SystemInfo;
import com.garleno.shared.msf.msfbridge.model.SystemSiteInfo;
import com.garleno.shared.msf.msfbridge.util.MsfProps;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

@Component
public class AuthenticationManager {

	Logger logger = Logger.getLogger(AuthenticationManager.class);
    private AuthToken authToken;
    /**
     * Null until the first successful login and reset to null only through setTokenExpiry;
     * validateAuth treats null as never having logged in.
     */
    private Calendar tokenExpiry = null;
    /** Qualified because several RestTemplate beans exist. */
    @Qualifier("authRestTemplate")
    @Autowired
    private RestTemplate restTemplate;
    
    /**
     * 
     * @return the auth token and, on first authentication, the installer's systems.
     *         In the error cases an exception is thrown
     */
  public synchronized Map validateAuth() throws IOException, MSFException {
		//Holds the auth token and, on first authentication, the systems/sites of the installer
		Map<String, Object> authResultMap = new HashMap<>();
		// The current time, compared with tokenExpiry to decide whether the cached token has run
		// out.
		Calendar calendar = new GregorianCalendar();

		// A null expiry means no login has happened yet. Only this first login fetches the system
		// and site list; a failed login throws on both paths.
		if (tokenExpiry == null) {
			// authenticate returns false when the redirect is missing or the post does not answer
			// 201; network and parse errors propagate as exceptions instead.
			if (!authenticate()){
				throw new MSFException("Authentication Failed! Invalid credentials?", HttpStatus.UNAUTHORIZED);
			}
			authResultMap.put("systemSiteMapList", getSystemsAndSites(authToken));	
		} else if (calendar.after(this.tokenExpiry) && !authenticate()) {
			throw new MSFException("Authentication Failed! Invalid credentials?", HttpStatus.UNAUTHORIZED);
		}
		// Every successful path returns the current token; after a re-login the map has no
		// systemSiteMapList entry.
		authResultMap.put("authToken", this.authToken);
		return authResultMap;
	}

    /**
     * Lets callers force a fresh login: a past time makes the next validateAuth log in again, and
     * null sends it down the first-login path, which also refetches the systems.
     */
    public void setTokenExpiry(Calendar tokenExpiry) {
        this.tokenExpiry = tokenExpiry;
    }
    
	@SuppressWarnings("unchecked")
	private boolean authenticate() throws IOException, RestClientException, MSFException {
		boolean isAuthenticated = false;
		
		// This GET is expected to answer with a redirect whose Location names the next step; an
		// answer without one fails the login.
		ResponseEntity<String> response = this.restTemplate.exchange(MsfProps.AUTHENTICATION_URL, HttpMethod.GET, null,
				String.class);
		if (response.getHeaders().getLocation() == null) {
			logger.error("Authentication request failed: no redirect from " + MsfProps.AUTHENTICATION_URL
					+ ". Response received with status: " + response.getStatusCodeValue());
			// Returns false with the token and expiry unchanged, which makes validateAuth throw a
			// 401 MSFException.
			return isAuthenticated;
		}

		// The username and decrypted password come from MsfProps; the credential type is the
		// literal string password.
		UserCredentials userCreds = new UserCredentials();
		userCreds.setUserName(MsfProps.USERNAME);
		userCreds.setCredentials(new AuthCredentials(MsfProps.PASSWORD_DECRYPTED, "password"));
		HttpHeaders headers = new HttpHeaders();
		headers.add(HttpHeaders.CONTENT_TYPE, MsfProps.AUTH_STEP_CONTENT_TYPE);
		
		// The credentials and the content type from MsfProps are posted to the redirect Location,
		// where String.replace swaps every occurrence of authorization, not just the first.
		HttpEntity<UserCredentials> httpEntity = new HttpEntity<UserCredentials>(userCreds, headers);

		logger.debug("Using credentials for Authentication: " + userCreds.getUserName());
		/*
		 * The response returned on this call is authorization type and not
		 * authentication. Doing a replace to do the auth call properly
		 * 
		 */
		response = this.restTemplate.exchange(
				response.getHeaders().getLocation().toString().replace("authorization", "authentication"),
				HttpMethod.POST, httpEntity, String.class);

		// Only 201 counts as success; any other status, including 200, is logged and leaves the
		// cached token and expiry as they were.
		if (HttpStatus.CREATED == response.getStatusCode()) {
			ObjectMapper mapper = new ObjectMapper();
			setAuthToken(mapper.readValue(response.getBody(), Map.class));
			// The expiry counts from now. A TTL under one minute, such as PT30S, gives 0 minus 1,
			// an expiry already in the past, so the next validateAuth logs in again.
			this.tokenExpiry = new GregorianCalendar();
			// The TTL is an ISO-8601 duration; for example "PT30M" sets the expiry to now plus 29
			// minutes, and "PT1H" to now plus 59.
			this.tokenExpiry.add(Calendar.MINUTE, (int) Duration.parse(this.authToken.getTimeToLive()).toMinutes() - 1);
			isAuthenticated = true;
		} else {
			logger.error("Authentication request failed for user (" + userCreds.getUserName()
					+ "). Response received with status: " + response.getStatusCodeValue() + " "
					+ response.getStatusCode().getReasonPhrase());
		}
		return isAuthenticated;
	}
	
	@SuppressWarnings("unchecked")
	private void setAuthToken(Map<String, Object> responseBody) throws MSFException {
		// The old token is replaced before the body is checked, so when tokenResponseDto is
		// missing the field holds an empty AuthToken while tokenExpiry keeps its previous value.
		this.authToken = new AuthToken();
		Map<String, Object> tokenDetails = (Map<String, Object>) responseBody.get("tokenResponseDto");
		if (tokenDetails != null) {
			this.authToken.setAccessToken((String) tokenDetails.get("accessToken"));
			this.authToken.setTimeToLive((String) tokenDetails.get("accessTokenAliveDuration"));
			this.authToken.setRefreshToken((String) tokenDetails.get("refreshToken"));
		} else {
			throw new MSFException("Could not find token details in authentication response from Accentra API!",
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
	
	/**
	 * Calls the installer authorization endpoint with a bearer header and returns the roles list
	 * from the body, or null when the body is empty.
	 */
	private List<SystemInfo> getSystemsAndSites(AuthToken tokenObject) {

		List<SystemInfo> systemInfoList = null;
		ResponseEntity<SystemSiteInfo> response;
		String requestURl = MsfProps.APP_HOST + "/installer/api/authorization";
		HttpHeaders headers = new HttpHeaders();
		headers.add(HttpHeaders.AUTHORIZATION, "bearer " + tokenObject.getAccessToken());
		response = this.restTemplate.exchange(requestURl, HttpMethod.GET,
				new HttpEntity<Object>(headers), SystemSiteInfo.class);

		if (response.getBody() != null) {
			SystemSiteInfo systemSiteInfo = response.getBody();
			systemInfoList = systemSiteInfo.getRoles();
		}
		
		return systemInfoList;
	}
	
	private void setSystemSiteFromResponse(SystemSiteInfo systemSiteInfo) {
		MsfProps.SYSTEM_SITE_MAP.put("SYSTEM", systemSiteInfo.getRoles().get(0).getSystemId());
		MsfProps.SYSTEM_SITE_MAP.put("SITE", systemSiteInfo.getRoles().get(0).getSites().get(0).getSiteId());
	}

	/**
	 * Returns the token as last stored, without checking its expiry or logging in.
	 */
	public AuthToken getAuthToken() {
		return authToken;
	}
	
	/**
	 * Sends accessToken as the whole Authorization header with no bearer prefix added, and returns
	 * the system list, or null when the body is empty.
	 */
	public List getSystems(String accessToken) {
		List systemDetails = null;
		HttpHeaders headers = new HttpHeaders();
		headers.add(HttpHeaders.AUTHORIZATION, accessToken);
		ResponseEntity<List<BaseObject>> response = this.restTemplate.exchange(MsfProps.APP_HOST + "/installer/api/static"+ "/system",
				HttpMethod.GET, new HttpEntity<Object>(headers), new ParameterizedTypeReference<List<BaseObject>>() {
				});
		if (response.getBody() != null) {
			systemDetails = response.getBody();
		}
		return systemDetails;
	}
}
