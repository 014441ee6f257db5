package com.garleno.shared.msf.msfbridge.exception;

import org.springframework.http.HttpStatus;

/**
 * Checked exception carrying the HTTP status the bridge answers with.
 */
public class MSFException extends Exception {

	private static final long serialVersionUID = 4186920413286392601L;

	/**
	 * Final and set once by the constructor; a null status is accepted.
	 */
	private final HttpStatus httpStatus;

	public MSFException(String message, HttpStatus httpStatus) {
		super(message);
		this.httpStatus = httpStatus;
	}

	public HttpStatus getHttpStatus() {
		return httpStatus;
	}

}
