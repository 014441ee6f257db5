/*
 * Holds one visitor's identity, contact details, validity dates, access references and card as
 * unparsed strings with plain getters and setters. The two list fields stay as single strings here
 * and must be split by whoever reads them. Operation type and status come from BaseDTO.
 */
package com.garleno.shared.msf.batch.model;

/**
 * Visitor record; the map ids and custom accesses are pipe-separated lists.
 */
public class VisitorDTO extends BaseDTO
{
	private String visitorIdPms;
	private String firstName;
	private String lastName;
	/**
	 * Kept alongside the personal names; it can be null when the file gives none.
	 */
	private String companyName;
	private String phoneNumber;
	/**
	 * Despite its name, holds the email address text rather than an identifier.
	 */
	private String emailId;
	/**
	 * startDate and endDate are plain strings with no format or order check, so an end before the
	 * start is not caught here.
	 */
	private String startDate;
	private String endDate;
	/**
	 * The whole delimited text sits in one field; an empty string and null are distinct cases that
	 * a splitter must handle.
	 */
	private String areaScheduleMapIdPms;
	private String customAccessesList;
	/**
	 * Kept as text so that the card value is not reformatted.
	 */
	private String cardNumber;

	public String getVisitorIdPms()
	{
		return visitorIdPms;
	}

	public void setVisitorIdPms(String visitorIdPms)
	{
		this.visitorIdPms = visitorIdPms;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getCompanyName()
	{
		return companyName;
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getEmailId()
	{
		return emailId;
	}

	public void setEmailId(String emailId)
	{
		this.emailId = emailId;
	}

	public String getStartDate()
	{
		return startDate;
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	public String getEndDate()
	{
		return endDate;
	}

	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}

	public String getAreaScheduleMapIdPms()
	{
		return areaScheduleMapIdPms;
	}

	public void setAreaScheduleMapIdPms(String areaScheduleMapIdPms)
	{
		this.areaScheduleMapIdPms = areaScheduleMapIdPms;
	}

	public String getCustomAccessesList()
	{
		return customAccessesList;
	}

	public void setCustomAccessesList(String customAccessesList)
	{
		this.customAccessesList = customAccessesList;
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
		// Prints every field, including contact details and the card number, then the inherited
		// opType and status.
		return "VisitorDTO [visitorIdPms=" + visitorIdPms + ", firstName=" + firstName + ", lastName=" + lastName + ", companyName=" + companyName + ", phoneNumber=" + phoneNumber + ", emailId=" + emailId + ", startDate=" + startDate + ", endDate=" + endDate + ", areaScheduleMapIdPms=" + areaScheduleMapIdPms + ", customAccessesList=" + customAccessesList + ", cardNumber=" + cardNumber + ", opType=" + getOpType() + ", status=" + getStatus() + "]";
	}
}
