/*
 * Holds an OTP request id and the access area it refers to, plus BaseDTO's fields; with no
 * toString override, printing it gives Object's default form.
 */
package com.garleno.shared.msf.batch.model;

public class OtpRequestDTO extends BaseDTO
{
	private String otpRequestIdPms;
	private String accessAreaIdPms;

	public String getOtpRequestIdPms()
	{
		return otpRequestIdPms;
	}

	public void setOtpRequestIdPms(String otpRequestIdPms)
	{
		this.otpRequestIdPms = otpRequestIdPms;
	}

	public String getAccessAreaIdPms()
	{
		return accessAreaIdPms;
	}

	public void setAccessAreaIdPms(String accessAreaIdPms)
	{
		this.accessAreaIdPms = accessAreaIdPms;
	}
}
