package com.garleno.shared.msf.msfbridge.auth.model;

import com.garleno.shared.msf.msfbridge.model.BaseObject;

/**
 * The Class UserCredentials represents an user credentials
 * for the system.
 *
 */
public class UserCredentials extends BaseObject {

	/**
	 * Both fields stay null after the no-argument constructor until a setter runs.
	 */
	private String userName;
	private AuthCredentials credentials;

	/**
	 * Instantiates a new user credentials.
	 */
	public UserCredentials() {
	}

	/**
	 * Instantiates a new user credentials.
	 *
	 * @param userName
	 *            the user name
	 * @param credentials
	 *            the credentials
	 */
	public UserCredentials(String userName, AuthCredentials credentials) {
		// Neither argument is checked, and nulls are stored as given.
		this.userName = userName;
		this.credentials = credentials;
	}

	/**
	 * Gets the user name.
	 *
	 * @return the user name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets the user name.
	 *
	 * @param userName
	 *            the new user name
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Gets the credentials.
	 *
	 * @return the credentials
	 */
	public AuthCredentials getCredentials() {
		return credentials;
	}

	/**
	 * Sets the credentials.
	 *
	 * @param credentials
	 *            the new credentials
	 */
	public void setCredentials(AuthCredentials credentials) {
		this.credentials = credentials;
	}

	/**
	 * The text embeds the credentials through their own toString. A null field prints as "null".
	 */
	@Override
	public String toString() {
		return "UserCredentials [userName=" + userName + ", credentials="
				+ credentials + "]";
	}

}
