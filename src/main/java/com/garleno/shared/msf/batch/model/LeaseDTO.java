/*
 * Holds one lease record: its id, the apartment it belongs to, a date range, the holder's name and
 * card number, and one area-schedule map id, plus BaseDTO's bookkeeping fields. All values are
 * strings stored exactly as given.
 */
package com.garleno.shared.msf.batch.model;

public class LeaseDTO extends BaseDTO
{
	private String leaseIdPms;
	private String apartmentIdPms;
	/**
	 * Dates stay as unparsed strings, so no format and no from-before-to ordering is checked here.
	 */
	private String fromDate;
	private String toDate;
	private String leaseHolderFirstName;
	private String leaseHolderLastName;
	/**
	 * Holds a single map id per lease, while CombinedLeaseDTO can carry a whole set of
	 * AreaScheduleMapDTO objects alongside it.
	 */
	private String areaScheduleMapIdPms;
	private String leaseHolderCardNumber;

	public String getLeaseIdPms()
	{
		return leaseIdPms;
	}

	public void setLeaseIdPms(String leaseIdPms)
	{
		this.leaseIdPms = leaseIdPms;
	}

	public String getApartmentIdPms()
	{
		return apartmentIdPms;
	}

	public void setApartmentIdPms(String apartmentIdPms)
	{
		this.apartmentIdPms = apartmentIdPms;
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

	public String getLeaseHolderFirstName()
	{
		return leaseHolderFirstName;
	}

	public void setLeaseHolderFirstName(String leaseHolderFirstName)
	{
		this.leaseHolderFirstName = leaseHolderFirstName;
	}

	public String getLeaseHolderLastName()
	{
		return leaseHolderLastName;
	}

	public void setLeaseHolderLastName(String leaseHolderLastName)
	{
		this.leaseHolderLastName = leaseHolderLastName;
	}

	public String getAreaScheduleMapIdPms()
	{
		return areaScheduleMapIdPms;
	}

	public void setAreaScheduleMapIdPms(String areaScheduleMapIdPms)
	{
		this.areaScheduleMapIdPms = areaScheduleMapIdPms;
	}

	public String getLeaseHolderCardNumber()
	{
		return leaseHolderCardNumber;
	}

	public void setLeaseHolderCardNumber(String leaseHolderCardNumber)
	{
		this.leaseHolderCardNumber = leaseHolderCardNumber;
	}

	@Override
	public String toString()
	{
		// Card number and opType are left out of this output; the other inherited fields come
		// through BaseDTO's getters.
		return "LeaseDTO [leaseIdPms=" + leaseIdPms + ", apartmentIdPms=" + apartmentIdPms + ", fromDate=" + fromDate
				+ ", toDate=" + toDate + ", leaseHolderFirstName=" + leaseHolderFirstName + ", leaseHolderLastName="
				+ leaseHolderLastName + ", areaScheduleMapIdPms=" + areaScheduleMapIdPms + ", status=" + getStatus()
				+ ", msfId=" + getMsfId() + ", errorMsg=" + getErrorMsg() + "]";
	}
}
