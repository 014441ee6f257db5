/*
 * Reads and replaces the username and password held in MsfProps's static fields, and lists the
 * systems available to a given access token. The POST handler writes the new credentials into
 * MsfProps, clears the token expiry, then calls AuthenticationManager.validateAuth. If that call
 * throws, it puts the old credentials back before rethrowing.
 */
package com.garleno.shared.msf.msfbridge.controller;

import com.garleno.shared.msf.msfbridge.auth.AuthenticationManager;
import com.garleno.shared.msf.msfbridge.exception.MSFException;
import com.garleno.shared.msf.msfbridge.util.MsfProps;

import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping(path = "authenticate")
public class AuthenticationController {

	private static final Logger logger = Logger.getLogger(AuthenticationController.class);

	/**
	 * Injected by Spring and shared across requests; both the POST and the system-listing handlers
	 * delegate to it.
	 */
	@Autowired
	private AuthenticationManager authManager;

	@RequestMapping(path = "", method = RequestMethod.GET, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	public Map<String, String> getAuthCredentials() {
		// Returns the username currently in MsfProps; the passPhrase entry is a fixed string and
		// is not read from MsfProps.
		Map<String, String> credentialMap = new HashMap<String, String>();
		credentialMap.put("username", MsfProps.USERNAME);
		credentialMap.put("passPhrase", "CHANGE_ME_16CHAR");
		return credentialMap;
	}

	@RequestMapping(path = "", method = RequestMethod.POST, consumes = {
			MediaType.APPLICATION_JSON_VALUE }, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	public ResponseEntity<Map> writeAuthCredentials(@RequestBody Map<String, String> credentials)
			throws MSFException, IOException {
		// The current values are saved first so they can be restored if validation fails.
		String username = MsfProps.USERNAME;
		String password = MsfProps.PASSWORD_DECRYPTED;
		// Map.get returns null for a missing key, so a body without "password" sets
		// PASSWORD_DECRYPTED to null until validation fails or succeeds.
		MsfProps.USERNAME = credentials.get("username");
		MsfProps.PASSWORD_DECRYPTED = credentials.get("password");
		// validateAuth takes no arguments, so the new credentials and the cleared expiry must
		// already be stored before it is called.
		authManager.setTokenExpiry(null);
		try {
			return new ResponseEntity<Map>(authManager.validateAuth(), HttpStatus.OK);
		} catch (MSFException | IOException | RuntimeException e) {
			// Credentials that fail to sign in don't replace the ones in use.
			MsfProps.USERNAME = username;
			// The original exception is rethrown unchanged after the restore; the token expiry
			// cleared above is not put back.
			MsfProps.PASSWORD_DECRYPTED = password;
			throw e;
		}
	}

	/**
	 * Serves GET authenticate/system. The Authorization header is required by default, so Spring
	 * answers 400 without it; otherwise the value is passed as is to getSystems.
	 */
	@RequestMapping(path = "system", method = RequestMethod.GET, produces = { "application/vnd.assaabloy.vivaldi.generic-0.5+json" })
	@ApiOperation(value = "Fetch Systems for the user")
	public ResponseEntity<List> getSystems(@RequestHeader(value = HttpHeaders.AUTHORIZATION) final String accessToken)
			throws MSFException, IOException {
		return new ResponseEntity<List>(authManager.getSystems(accessToken), HttpStatus.OK);
	}
}
