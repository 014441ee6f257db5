/*
 * Holds one apartment's fields as unparsed strings with plain getters and setters; operation type
 * and status come from BaseDTO and are read only through getOpType and getStatus in toString.
 */
package com.garleno.shared.msf.batch.model;

/**
 * Apartment record read from the lease, resident and unit file.
 */
public class ApartmentDTO extends BaseDTO
{
	/**
	 * Kept exactly as read from the file, with no trimming or format check, so any comparison
	 * against it must allow for the raw text.
	 */
	private String apartmentIdPms;
	private String apartmentName;
	private String apartmentDescription;
	private String doorDescription;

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

	public String getDoorDescription()
	{
		return doorDescription;
	}

	public void setDoorDescription(String doorDescription)
	{
		this.doorDescription = doorDescription;
	}

	@Override
	public String toString()
	{
		// String concatenation prints a null field as the word null, and the inherited opType and
		// status are appended last.
		return "ApartmentDTO [apartmentIdPms=" + apartmentIdPms + ", apartmentName=" + apartmentName + ", apartmentDescription=" + apartmentDescription + ", doorDescription=" + doorDescription + ", opType=" + getOpType() + ", status=" + getStatus() + "]";
	}
}
