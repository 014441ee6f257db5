/*
 * Pairs a user's secret with its kind as a serializable bean, with a no-argument constructor for
 * frameworks and a two-argument one for code.
 */
package com.garleno.shared.msf.msfbridge.auth.model;

import java.io.Serializable;

/**
 * The secret of a user and its kind, e.g. a password.
 */
public class AuthCredentials implements Serializable {

	private static final long serialVersionUID = -5390176405470581243L;

	/**
	 * Held as a plain String for the lifetime of the object.
	 */
	private String secret;
	private String kind;

	public AuthCredentials() {
	}

	public AuthCredentials(String secret, String kind) {
		this.secret = secret;
		this.kind = kind;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	@Override
	public String toString() {
		// Leaves the secret out so that logging an instance does not print it; keep it out when
		// adding fields.
		return "AuthCredentials [kind=" + kind + "]";
	}

}
