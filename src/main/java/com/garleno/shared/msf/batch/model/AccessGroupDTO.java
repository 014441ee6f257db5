/*
 * Holds one access group record as four string fields plus the bookkeeping fields inherited from
 * BaseDTO, with plain getters and setters and no checks on the values.
 */
package com.garleno.shared.msf.batch.model;

public class AccessGroupDTO extends BaseDTO
{
	private String accessGroupIdPms;
	private String accessGroupName;
	private String accessGroupDescription;
	/**
	 * Door ids are kept as a single string, so any separator format is up to whoever fills or
	 * reads it.
	 */
	private String listOfDoorIds;
	
	public String getAccessGroupIdPms()
	{
		return accessGroupIdPms;
	}
	public void setAccessGroupIdPms(String accessGroupIdPms)
	{
		this.accessGroupIdPms = accessGroupIdPms;
	}
	public String getAccessGroupName()
	{
		return accessGroupName;
	}
	public void setAccessGroupName(String accessGroupName)
	{
		this.accessGroupName = accessGroupName;
	}
	public String getAccessGroupDescription()
	{
		return accessGroupDescription;
	}
	public void setAccessGroupDescription(String accessGroupDescription)
	{
		this.accessGroupDescription = accessGroupDescription;
	}
	public String getListOfDoorIds()
	{
		return listOfDoorIds;
	}
	public void setListOfDoorIds(String listOfDoorIds)
	{
		this.listOfDoorIds = listOfDoorIds;
	}
	@Override
	public String toString()
	{
		// None of the inherited BaseDTO fields appear here, so status and error text do not show
		// in this output.
		return "AccessGroupDTO [accessGroupIdPms=" + accessGroupIdPms + ", accessGroupName=" + accessGroupName
				+ ", accessGroupDescription=" + accessGroupDescription + ", listOfDoorIds=" + listOfDoorIds + "]";
	}
	
}
