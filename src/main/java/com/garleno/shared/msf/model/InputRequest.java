/*
 * Serializable holder for a request URL, an auth token and a body object, filled either through
 * the four-argument constructor or through the no-argument constructor plus setters; the getters
 * return the stored references as they are.
 */
package com.garleno.shared.msf.model;

import com.garleno.shared.msf.msfbridge.model.BaseObject;

import java.io.Serializable;

public class InputRequest implements Serializable {
	
	private static final long serialVersionUID = -2542254199802646322L;
	private String requestUrl;
	private String authToken;
	private BaseObject bodyObject;

	public InputRequest() {
	}
	
	public InputRequest(String requestUrl, String authToken, BaseObject bodyObject, ProcessorType processorType) {
		this.requestUrl = requestUrl;
		this.authToken = authToken;
		this.bodyObject = bodyObject;
	}

	public String getRequestUrl() {
		return requestUrl;
	}
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
	public String getAuthToken() {
		return authToken;
	}
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	
	public BaseObject getBodyObject() {
		return bodyObject;
	}
	public void setBodyObject(BaseObject bodyObject) {
		this.bodyObject = bodyObject;
	}

	/**
	 * Builds the text by string concatenation, so a null field shows up as the word null.
	 */
	@Override
	public String toString() {
		return "InputRequest [requestUrl=" + requestUrl + ", authToken=" + authToken + ", bodyObject=" + bodyObject
				+ "]";
	}
	
	
}
