/*
 * Bundles one lease and one apartment with sets of access policies, areas, groups, schedules and
 * residents; it does not extend BaseDTO, so it carries no status or error fields of its own.
 */
package com.garleno.shared.msf.batch.model;

import java.util.HashSet;
import java.util.Set;

public class CombinedLeaseDTO
{
	private LeaseDTO leaseDTO;
	private ApartmentDTO apartmentDTO;
	/**
	 * Typed as AreaScheduleMapDTO despite the policy name. Neither AreaScheduleMapDTO nor BaseDTO
	 * overrides equals or hashCode, so two distinct objects with the same ids are both kept.
	 */
	private Set<AreaScheduleMapDTO> setOfAccessPolicyDTOs = new HashSet<AreaScheduleMapDTO>();
	private Set<AccessAreaDTO> setOfAccessAreaDTOs = new HashSet<AccessAreaDTO>();
	private Set<AccessGroupDTO> setOfAccessGroupDTOs = new HashSet<AccessGroupDTO>();
	private Set<ScheduleDTO> setOfScheduleDTOs = new HashSet<ScheduleDTO>();
	private Set<ResidentDTO> setOfResidentDTOs = new HashSet<ResidentDTO>();

	public LeaseDTO getLeaseDTO()
	{
		return leaseDTO;
	}

	public void setLeaseDTO(LeaseDTO leaseDTO)
	{
		this.leaseDTO = leaseDTO;
	}

	public ApartmentDTO getApartmentDTO()
	{
		return apartmentDTO;
	}

	public void setApartmentDTO(ApartmentDTO apartmentDTO)
	{
		this.apartmentDTO = apartmentDTO;
	}

	/**
	 * Returns the live set, not a copy, so adding to it changes this object directly.
	 */
	public Set<AreaScheduleMapDTO> getSetOfAccessPolicyDTOs()
	{
		return setOfAccessPolicyDTOs;
	}

	/**
	 * Replaces the default empty set; passing null makes the getter return null and toString print
	 * "null".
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

	public Set<ResidentDTO> getSetOfResidentDTOs()
	{
		return setOfResidentDTOs;
	}

	public void setSetOfResidentDTOs(Set<ResidentDTO> setOfResidentDTOs)
	{
		this.setOfResidentDTOs = setOfResidentDTOs;
	}

	@Override
	public String toString()
	{
		// Nested DTOs print through their own toString, and set contents appear in HashSet
		// iteration order, which is not fixed.
		return "CombinedLeaseDTO [leaseDTO=" + leaseDTO + ", apartmentDTO=" + apartmentDTO + ", setOfAccessPolicyDTOs="
				+ setOfAccessPolicyDTOs + ", setOfAccessAreaDTOs=" + setOfAccessAreaDTOs + ", setOfAccessGroupDTOs="
				+ setOfAccessGroupDTOs + ", setOfScheduleDTOs=" + setOfScheduleDTOs + ", setOfResidentDTOs="
				+ setOfResidentDTOs + "]";
	}

}
