/*
 * Holds one access area record as four string fields on top of the status, operation type, id and
 * error message inherited from BaseDTO; values are stored and returned as given, with no
 * validation or parsing.
 */
package com.garleno.shared.msf.batch.model;

public class AccessAreaDTO extends BaseDTO
{
	private String accessAreaIdPms;
	private String accessAreaName;
	private String accessAreaDescription;
	/**
	 * Kept as one free-text string; nothing here splits it into separate doors.
	 */
	private String listOfDoorsDescription;

	public String getAccessAreaIdPms()
	{
		return accessAreaIdPms;
	}

	public void setAccessAreaIdPms(String accessAreaIdPms)
	{
		this.accessAreaIdPms = accessAreaIdPms;
	}

	public String getAccessAreaName()
	{
		return accessAreaName;
	}

	public void setAccessAreaName(String accessAreaName)
	{
		this.accessAreaName = accessAreaName;
	}

	public String getAccessAreaDescription()
	{
		return accessAreaDescription;
	}

	public void setAccessAreaDescription(String accessAreaDescription)
	{
		this.accessAreaDescription = accessAreaDescription;
	}

	public String getListOfDoorsDescription()
	{
		return listOfDoorsDescription;
	}

	public void setListOfDoorsDescription(String listOfDoorsDescription)
	{
		this.listOfDoorsDescription = listOfDoorsDescription;
	}

	@Override
	public String toString()
	{
		// Inherited status, msfId and errorMsg are read through getters because BaseDTO keeps them
		// private; opType is left out, and null fields print as "null".
		return "AccessAreaDTO [accessAreaIdPms=" + accessAreaIdPms + ", accessAreaName=" + accessAreaName
				+ ", accessAreaDescription=" + accessAreaDescription + ", listOfDoorsDescription="
				+ listOfDoorsDescription + ", status=" + getStatus() + ", msfId=" + getMsfId() + ", errorMsg="
				+ getErrorMsg() + "]";
	}
}
