/*
 * Describes a lease: its period, its apartment, primary and secondary residents, access-right ids
 * and a modify-rights type, plus id, sourceId and name from BaseObject.
 */
package com.garleno.shared.msf.msfbridge.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.LinkedList;
import java.util.List;

/**
 * Null fields are left out of the JSON; the lists start empty, so they are written as empty arrays
 * unless a setter stores null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Lease extends BaseObject {

	private static final long serialVersionUID = -1418263620938155476L;

	/**
	 * start and end are kept as text with no order check.
	 */
	private String start;
	private String end;
	private Apartment apartment;
	/**
	 * Residents are split into primary and secondary lists, and each list is returned live by its
	 * getter.
	 */
	private List<Resident> primaryResidents = new LinkedList<Resident>();
	private List<Resident> secondaryResidents = new LinkedList<Resident>();
	/**
	 * Holds only the ids of the access rights, as strings, not the right objects.
	 */
	private List<String> accessRights = new LinkedList<String>();
	/**
	 * Starts null and is therefore omitted from the JSON until it is set.
	 */
	private String modifyRightsType;

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public List<Resident> getPrimaryResidents() {
		return primaryResidents;
	}

	public void setPrimaryResidents(List<Resident> primaryResidents) {
		this.primaryResidents = primaryResidents;
	}

	public List<Resident> getSecondaryResidents() {
		return secondaryResidents;
	}

	public void setSecondaryResidents(List<Resident> secondaryResidents) {
		this.secondaryResidents = secondaryResidents;
	}

	public List<String> getAccessRights() {
		return accessRights;
	}

	public void setAccessRights(List<String> accessRights) {
		this.accessRights = accessRights;
	}

	public String getModifyRightsType() {
		return modifyRightsType;
	}

	public void setModifyRightsType(String modifyRightsType) {
		this.modifyRightsType = modifyRightsType;
	}

	@Override
	public String toString() {
		// Omits modifyRightsType, name and sourceId.
		return "Lease [start=" + start + ", end=" + end + ", apartment=" + apartment + ", primaryResidents="
				+ primaryResidents + ", secondaryResidents=" + secondaryResidents + ", accessRights=" + accessRights
				+ ", id=" + getId() + "]";
	}

}
