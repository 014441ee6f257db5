/*
 * Holds the start and end dates of a visitor's validity as unparsed strings.
 */
package com.garleno.shared.msf.msfbridge.model;

import java.io.Serializable;

/**
 * The period a visitor is valid, dates as "yyyy-MM-dd".
 */
public class VisitorValidity implements Serializable {

	private static final long serialVersionUID = -8301646404427839916L;

	/**
	 * Nothing here enforces the date format or checks that the start comes before the end.
	 */
	private String startDate;
	private String endDate;

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	@Override
	public String toString() {
		// Prints both dates as stored.
		return "VisitorValidity [startDate=" + startDate + ", endDate=" + endDate + "]";
	}

}
