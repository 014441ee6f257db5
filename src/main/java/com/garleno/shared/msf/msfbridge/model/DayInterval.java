/*
 * Groups the time intervals of one day type under its id, as a serializable bean.
 */
package com.garleno.shared.msf.msfbridge.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * The time intervals of one day type id (1 = MONDAY ... 7 = SUNDAY).
 */
public class DayInterval implements Serializable {

	private static final long serialVersionUID = -2753460315926016071L;

	/**
	 * Stored as text, so the id is not range-checked against one to seven.
	 */
	private String dayTypeId;
	/**
	 * Starts as an empty list so getIntervals is non-null unless setIntervals is given null; the
	 * getter returns the live list, so callers may add to it directly.
	 */
	private List<TimeInterval> intervals = new LinkedList<TimeInterval>();

	public String getDayTypeId() {
		return dayTypeId;
	}

	public void setDayTypeId(String dayTypeId) {
		this.dayTypeId = dayTypeId;
	}

	public List<TimeInterval> getIntervals() {
		return intervals;
	}

	public void setIntervals(List<TimeInterval> intervals) {
		this.intervals = intervals;
	}

	@Override
	public String toString() {
		return "DayInterval [dayTypeId=" + dayTypeId + ", intervals=" + intervals + "]";
	}

}
