/*
 * Links an access area and a schedule by their string ids under a profile name, together with
 * BaseDTO's bookkeeping fields; nothing here checks that the referenced ids exist.
 */
package com.garleno.shared.msf.batch.model;

public class AreaScheduleMapDTO extends BaseDTO
{
	private String areaScheduleMapIdPms;
	private String accessProfileName;
	/**
	 * Stored as a string id rather than as a reference to an AccessAreaDTO object, so the two
	 * objects stay independent.
	 */
	private String accessAreaIdPms;
	private String scheduleIdPms;

	public String getAreaScheduleMapIdPms()
	{
		return areaScheduleMapIdPms;
	}

	public void setAreaScheduleMapIdPms(String areaScheduleMapIdPms)
	{
		this.areaScheduleMapIdPms = areaScheduleMapIdPms;
	}

	public String getAccessProfileName()
	{
		return accessProfileName;
	}

	public void setAccessProfileName(String accessProfileName)
	{
		this.accessProfileName = accessProfileName;
	}

	public String getAccessAreaIdPms()
	{
		return accessAreaIdPms;
	}

	public void setAccessAreaIdPms(String accessAreaIdPms)
	{
		this.accessAreaIdPms = accessAreaIdPms;
	}

	public String getScheduleIdPms()
	{
		return scheduleIdPms;
	}

	public void setScheduleIdPms(String scheduleIdPms)
	{
		this.scheduleIdPms = scheduleIdPms;
	}

	@Override
	public String toString()
	{
		// Includes status, msfId and errorMsg from BaseDTO but not opType.
		return "AreaScheduleMapDTO [areaScheduleMapIdPms=" + areaScheduleMapIdPms + ", accessProfileName="
				+ accessProfileName + ", accessAreaIdPms=" + accessAreaIdPms + ", scheduleIdPms=" + scheduleIdPms
				+ ", status=" + getStatus() + ", msfId=" + getMsfId() + ", errorMsg=" + getErrorMsg() + "]";
	}

}
