/*
 * Holds the start and end of one time interval within a day as strings.
 */
package com.garleno.shared.msf.msfbridge.model;

import java.io.Serializable;

/**
 * A start and an end time of day in 24-hour form, e.g. "08:00" to "18:00".
 */
public class TimeInterval implements Serializable {

	private static final long serialVersionUID = 3504874139281862712L;

	private String start;
	private String end;

	/**
	 * Allows creation without arguments, filling the fields through the setters.
	 */
	public TimeInterval() {
	}

	/**
	 * Neither value is checked, so the end may come before the start or be in another format.
	 */
	public TimeInterval(String start, String end) {
		this.start = start;
		this.end = end;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	@Override
	public String toString() {
		return "TimeInterval [start=" + start + ", end=" + end + "]";
	}

}
