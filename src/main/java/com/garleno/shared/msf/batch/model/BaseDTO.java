/*
 * Common base for the batch record DTOs, holding four mutable string fields; it defines no equals,
 * hashCode or toString, so Object's identity-based versions apply.
 */
package com.garleno.shared.msf.batch.model;

public class BaseDTO
{
	private String status;
	private String opType;
	private String msfId;
	private String errorMsg;

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getMsfId()
	{
		return msfId;
	}

	public void setMsfId(String msfId)
	{
		this.msfId = msfId;
	}

	public String getErrorMsg()
	{
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg)
	{
		this.errorMsg = errorMsg;
	}

	public String getOpType()
	{
		return opType;
	}

	public void setOpType(String opType)
	{
		this.opType = opType;
	}

}
