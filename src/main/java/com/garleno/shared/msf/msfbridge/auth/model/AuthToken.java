/*
 * Carries the access token, its lifetime and the refresh token as strings, as a serializable bean
 * with plain accessors.
 */
package com.garleno.shared.msf.msfbridge.auth.model;

import java.io.Serializable;

/**
 * The token the remote server issues at sign-in; timeToLive is a duration such as "PT30M".
 */
public class AuthToken implements Serializable {

	private static final long serialVersionUID = 6213853946170388416L;

	/**
	 * Sent back as the bearer value on later requests.
	 */
	private String accessToken;
	/**
	 * Not parsed here; a caller that needs an expiry time must convert the duration text itself.
	 */
	private String timeToLive;
	/**
	 * Lets a session be renewed without the password, where the server supports it.
	 */
	private String refreshToken;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getTimeToLive() {
		return timeToLive;
	}

	public void setTimeToLive(String timeToLive) {
		this.timeToLive = timeToLive;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

}
