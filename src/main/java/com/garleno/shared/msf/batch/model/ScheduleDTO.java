/*
 * Holds one schedule window as strings: an id, a name, a description, the first and last day, and
 * the start and end times. No value is parsed or validated here, and operation type and status
 * come from BaseDTO.
 */
package com.garleno.shared.msf.batch.model;

/**
 * Schedule record: one time window from fromDay to toDay, times as "hh:mm AM/PM".
 */
public class ScheduleDTO extends BaseDTO
{
	private String scheduleIdPms;
	private String scheduleName;
	private String scheduleDescription;
	/**
	 * The day bounds are stored as given, with no check that fromDay comes before toDay.
	 */
	private String fromDay;
	private String toDay;
	/**
	 * The time format named in the class comment is not enforced by this class; a parser further
	 * on must reject any time written another way.
	 */
	private String fromTime;
	private String toTime;

	public String getScheduleIdPms()
	{
		return scheduleIdPms;
	}

	public void setScheduleIdPms(String scheduleIdPms)
	{
		this.scheduleIdPms = scheduleIdPms;
	}

	public String getScheduleName()
	{
		return scheduleName;
	}

	public void setScheduleName(String scheduleName)
	{
		this.scheduleName = scheduleName;
	}

	public String getScheduleDescription()
	{
		return scheduleDescription;
	}

	public void setScheduleDescription(String scheduleDescription)
	{
		this.scheduleDescription = scheduleDescription;
	}

	public String getFromDay()
	{
		return fromDay;
	}

	public void setFromDay(String fromDay)
	{
		this.fromDay = fromDay;
	}

	public String getToDay()
	{
		return toDay;
	}

	public void setToDay(String toDay)
	{
		this.toDay = toDay;
	}

	public String getFromTime()
	{
		return fromTime;
	}

	public void setFromTime(String fromTime)
	{
		this.fromTime = fromTime;
	}

	public String getToTime()
	{
		return toTime;
	}

	public void setToTime(String toTime)
	{
		this.toTime = toTime;
	}

	@Override
	public String toString()
	{
		// Prints all seven schedule fields, then the inherited opType and status.
		return "ScheduleDTO [scheduleIdPms=" + scheduleIdPms + ", scheduleName=" + scheduleName + ", scheduleDescription=" + scheduleDescription + ", fromDay=" + fromDay + ", toDay=" + toDay + ", fromTime=" + fromTime + ", toTime=" + toTime + ", opType=" + getOpType() + ", status=" + getStatus() + "]";
	}
}
