/*
 * Groups one visitor with the access policies, areas, groups and schedules that apply to it, in
 * the same shape as CombinedLeaseDTO without the apartment and residents; it does not extend
 * BaseDTO either.
 */
package com.garleno.shared.msf.batch.model;

import java.util.HashSet;
import java.util.Set;

public class CombinedVisitorDTO
{
	private VisitorDTO visitorDTO;
	/**
	 * All four sets start empty, so a new holder can be filled through the getters without null
	 * checks; AreaScheduleMapDTO, AccessAreaDTO and AccessGroupDTO entries compare by identity, so
	 * equal-looking copies are not merged.
	 */
	private Set<AreaScheduleMapDTO> setOfAccessPolicyDTOs = new HashSet<AreaScheduleMapDTO>();
	private Set<AccessAreaDTO> setOfAccessAreaDTOs = new HashSet<AccessAreaDTO>();
	private Set<AccessGroupDTO> setOfAccessGroupDTOs = new HashSet<AccessGroupDTO>();
	private Set<ScheduleDTO> setOfScheduleDTOs = new HashSet<ScheduleDTO>();

	public VisitorDTO getVisitorDTO()
	{
		return visitorDTO;
	}

	public void setVisitorDTO(VisitorDTO visitorDTO)
	{
		this.visitorDTO = visitorDTO;
	}

	public Set<AreaScheduleMapDTO> getSetOfAccessPolicyDTOs()
	{
		return setOfAccessPolicyDTOs;
	}

	/**
	 * The given set is stored as is, so later changes the caller makes to that set show up here
	 * too.
	 */
	public void setSetOfAccessPolicyDTOs(Set<AreaScheduleMapDTO> setOfAccessPolicyDTOs)
	{
		this.setOfAccessPolicyDTOs = setOfAccessPolicyDTOs;
	}

	public Set<AccessAreaDTO> getSetOfAccessAreaDTOs()
	{
		return setOfAccessAreaDTOs;
	}

	public void setSetOfAccessAreaDTOs(Set<AccessAreaDTO> setOfAccessAreaDTOs)
	{
		this.setOfAccessAreaDTOs = setOfAccessAreaDTOs;
	}

	public Set<AccessGroupDTO> getSetOfAccessGroupDTOs()
	{
		return setOfAccessGroupDTOs;
	}

	public void setSetOfAccessGroupDTOs(Set<AccessGroupDTO> setOfAccessGroupDTOs)
	{
		this.setOfAccessGroupDTOs = setOfAccessGroupDTOs;
	}

	public Set<ScheduleDTO> getSetOfScheduleDTOs()
	{
		return setOfScheduleDTOs;
	}

	public void setSetOfScheduleDTOs(Set<ScheduleDTO> setOfScheduleDTOs)
	{
		this.setOfScheduleDTOs = setOfScheduleDTOs;
	}

	@Override
	public String toString()
	{
		// Set contents print in HashSet iteration order, which can differ between runs.
		return "CombinedVisitorDTO [visitorDTO=" + visitorDTO + ", setOfAccessPolicyDTOs=" + setOfAccessPolicyDTOs
				+ ", setOfAccessAreaDTOs=" + setOfAccessAreaDTOs + ", setOfAccessGroupDTOs=" + setOfAccessGroupDTOs
				+ ", setOfScheduleDTOs=" + setOfScheduleDTOs + "]";
	}

}
