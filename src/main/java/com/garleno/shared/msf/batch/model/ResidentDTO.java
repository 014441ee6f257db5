/*
 * Holds one resident's identity, contact details and card as strings tied to a lease, with plain
 * getters and setters; operation type and status come from BaseDTO.
 */
package com.garleno.shared.msf.batch.model;

/**
 * Resident record read from the lease, resident and unit file.
 */
public class ResidentDTO extends BaseDTO
{
	/**
	 * Links the resident to its lease by the same raw id string that the lease row carries.
	 */
	private String leaseIdPms;
	private String residentIdPms;
	/**
	 * The res prefix marks the fields that correspond to the person fields of
	 * LeaseResidentUnitDTO.
	 */
	private String resFirstName;
	private String resLastName;
	private String resPhone;
	private String resEmail;
	/**
	 * Kept as text, so no digits are lost or reformatted.
	 */
	private String cardNumber;

	public String getLeaseIdPms()
	{
		return leaseIdPms;
	}

	public void setLeaseIdPms(String leaseIdPms)
	{
		this.leaseIdPms = leaseIdPms;
	}

	public String getResidentIdPms()
	{
		return residentIdPms;
	}

	public void setResidentIdPms(String residentIdPms)
	{
		this.residentIdPms = residentIdPms;
	}

	public String getResFirstName()
	{
		return resFirstName;
	}

	public void setResFirstName(String resFirstName)
	{
		this.resFirstName = resFirstName;
	}

	public String getResLastName()
	{
		return resLastName;
	}

	public void setResLastName(String resLastName)
	{
		this.resLastName = resLastName;
	}

	public String getResPhone()
	{
		return resPhone;
	}

	public void setResPhone(String resPhone)
	{
		this.resPhone = resPhone;
	}

	public String getResEmail()
	{
		return resEmail;
	}

	public void setResEmail(String resEmail)
	{
		this.resEmail = resEmail;
	}

	public String getCardNumber()
	{
		return cardNumber;
	}

	public void setCardNumber(String cardNumber)
	{
		this.cardNumber = cardNumber;
	}

	@Override
	public String toString()
	{
		// Includes phone, email and card number, so any log line built from it carries them.
		return "ResidentDTO [leaseIdPms=" + leaseIdPms + ", residentIdPms=" + residentIdPms + ", resFirstName=" + resFirstName + ", resLastName=" + resLastName + ", resPhone=" + resPhone + ", resEmail=" + resEmail + ", cardNumber=" + cardNumber + ", opType=" + getOpType() + ", status=" + getStatus() + "]";
	}
}
