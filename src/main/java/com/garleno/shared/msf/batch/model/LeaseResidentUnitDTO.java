/*
 * Carries one full row of the lease, resident and unit file as strings, covering the lease, the
 * person, the apartment, the door, the card and the access profile. None of the values is parsed
 * or checked here. Its fields are named differently from those of the narrower records: person
 * fields here become the res fields of ResidentDTO, and doorName here sits beside the
 * doorDescription of ApartmentDTO. Any code that copies between these classes must map those names
 * by hand. Operation type and status come from BaseDTO.
 */
package com.garleno.shared.msf.batch.model;

/**
 * One row of the lease, resident and unit file; the apartment, lease and resident processors
 * each take their part of it.
 */
public class LeaseResidentUnitDTO extends BaseDTO
{
	/**
	 * Shared by every row of the same lease; ResidentDTO keeps the same value to tie a resident
	 * back to its lease.
	 */
	private String leaseIdPms;
	/**
	 * fromDate and toDate stay as text; no date format is enforced here, so whatever parses them
	 * must cope with bad or empty values.
	 */
	private String fromDate;
	private String toDate;
	/**
	 * Kept as free text with no fixed set of values in this class.
	 */
	private String personType;
	/**
	 * The name ends in upper-case PMS, unlike the other id fields, so getPersonIdPMS and
	 * setPersonIdPMS must be spelled that way by anything that binds to the bean by name.
	 */
	private String personIdPMS;
	private String personFirstName;
	private String personLastName;
	private String personPhone;
	private String personEmail;
	private String apartmentIdPms;
	private String apartmentName;
	private String apartmentDescription;
	/**
	 * Holds a door name, while ApartmentDTO has a doorDescription field for its door.
	 */
	private String doorName;
	/**
	 * Copied as a plain string; leading zeros or spaces survive because nothing converts it to a
	 * number.
	 */
	private String cardNumber;
	private String accessProfileIdPms;

	public String getLeaseIdPms()
	{
		return leaseIdPms;
	}

	public void setLeaseIdPms(String leaseIdPms)
	{
		this.leaseIdPms = leaseIdPms;
	}

	public String getFromDate()
	{
		return fromDate;
	}

	public void setFromDate(String fromDate)
	{
		this.fromDate = fromDate;
	}

	public String getToDate()
	{
		return toDate;
	}

	public void setToDate(String toDate)
	{
		this.toDate = toDate;
	}

	public String getPersonType()
	{
		return personType;
	}

	public void setPersonType(String personType)
	{
		this.personType = personType;
	}

	public String getPersonIdPMS()
	{
		return personIdPMS;
	}

	public void setPersonIdPMS(String personIdPMS)
	{
		this.personIdPMS = personIdPMS;
	}

	public String getPersonFirstName()
	{
		return personFirstName;
	}

	public void setPersonFirstName(String personFirstName)
	{
		this.personFirstName = personFirstName;
	}

	public String getPersonLastName()
	{
		return personLastName;
	}

	public void setPersonLastName(String personLastName)
	{
		this.personLastName = personLastName;
	}

	public String getPersonPhone()
	{
		return personPhone;
	}

	public void setPersonPhone(String personPhone)
	{
		this.personPhone = personPhone;
	}

	public String getPersonEmail()
	{
		return personEmail;
	}

	public void setPersonEmail(String personEmail)
	{
		this.personEmail = personEmail;
	}

	public String getApartmentIdPms()
	{
		return apartmentIdPms;
	}

	public void setApartmentIdPms(String apartmentIdPms)
	{
		this.apartmentIdPms = apartmentIdPms;
	}

	public String getApartmentName()
	{
		return apartmentName;
	}

	public void setApartmentName(String apartmentName)
	{
		this.apartmentName = apartmentName;
	}

	public String getApartmentDescription()
	{
		return apartmentDescription;
	}

	public void setApartmentDescription(String apartmentDescription)
	{
		this.apartmentDescription = apartmentDescription;
	}

	public String getDoorName()
	{
		return doorName;
	}

	public void setDoorName(String doorName)
	{
		this.doorName = doorName;
	}

	public String getCardNumber()
	{
		return cardNumber;
	}

	public void setCardNumber(String cardNumber)
	{
		this.cardNumber = cardNumber;
	}

	public String getAccessProfileIdPms()
	{
		return accessProfileIdPms;
	}

	public void setAccessProfileIdPms(String accessProfileIdPms)
	{
		this.accessProfileIdPms = accessProfileIdPms;
	}

	@Override
	public String toString()
	{
		// Prints every field, including phone, email and card number, so logging a row writes
		// those values into the log.
		return "LeaseResidentUnitDTO [leaseIdPms=" + leaseIdPms + ", fromDate=" + fromDate + ", toDate=" + toDate + ", personType=" + personType + ", personIdPMS=" + personIdPMS + ", personFirstName=" + personFirstName + ", personLastName=" + personLastName + ", personPhone=" + personPhone + ", personEmail=" + personEmail + ", apartmentIdPms=" + apartmentIdPms + ", apartmentName=" + apartmentName + ", apartmentDescription=" + apartmentDescription + ", doorName=" + doorName + ", cardNumber=" + cardNumber + ", accessProfileIdPms=" + accessProfileIdPms + ", opType=" + getOpType() + ", status=" + getStatus() + "]";
	}
}
