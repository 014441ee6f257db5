/*
 * Builds an access group from JSON lists of area ids and door ids plus a name. Each id becomes a
 * placeholder AccessArea or Door that carries only its sourceId. MsfDao.updateAccessGroup later
 * walks the doors list and reads each door's getId, which these placeholders leave unset until a
 * caller assigns it.
 */
package com.garleno.shared.msf.msfbridge.model;

import com.garleno.shared.msf.msfbridge.util.MsfProps;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedList;
import java.util.List;

import org.springframework.util.CollectionUtils;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class AccessGroup extends BaseObject{
	
	private List<Door> doors = new LinkedList<Door>();
	private List<AccessArea> accessAreas = new LinkedList<AccessArea>();

	public AccessGroup() {}
	
	@JsonCreator
	public AccessGroup(@JsonProperty("accessAreaIds") List<String> accessAreaIds,
			@JsonProperty("doorIds") List<String> doorIds,
			@JsonProperty("name") String name) {
		setAccessAreasFromJson(accessAreaIds);
		setDoorsFromJson(doorIds);
		setNameIdFromJson(name);
	}

	public void setAccessAreasFromJson(List<String> accessAreaIds) {
		// A null or empty list adds nothing and leaves the pre-built empty list in place.
		if (!CollectionUtils.isEmpty(accessAreaIds)) {
			accessAreaIds.forEach(e -> {
				AccessArea accessArea = new AccessArea();
				accessArea.setSourceId(e);
				this.accessAreas.add(accessArea);
			});			
		}

	}

	public void setDoorsFromJson(List<String> doorIds) {
		if (!CollectionUtils.isEmpty(doorIds)) {
			doorIds.forEach(e -> {
				Door door = new Door();
				door.setSourceId(e);
				this.doors.add(door);
			});			
		}
	}

	public void setNameIdFromJson(String name) {
		setName(name);
		// The source id is the name with MsfProps.ACCESS_GROUP_SUFFIX appended, so a null name
		// yields the text "null" followed by the suffix.
		setSourceId(name + MsfProps.ACCESS_GROUP_SUFFIX);
	}

	public List<Door> getDoors() {
		return doors;
	}

	public void setDoors(List<Door> doors) {
		this.doors = doors;
	}

	@Override
	public String toString() {
		return "AccessGroup [name=" + super.getName() + ", doors=" + doors + ", id=" + super.getId() + "]";
	}

	public List<AccessArea> getAccessAreas() {
		return accessAreas;
	}

	public void setAccessAreas(List<AccessArea> accessAreas) {
		this.accessAreas = accessAreas;
	}
}
