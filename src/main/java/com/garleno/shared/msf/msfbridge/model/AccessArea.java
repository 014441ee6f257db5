/*
 * Builds an access area from inbound JSON. The source id becomes both id and sourceId, and the
 * DESCRIPTION attribute names the area. The same text names a single Door added to doors, and the
 * serial number decides whether that door is marked as an updater.
 */
package com.garleno.shared.msf.msfbridge.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class AccessArea extends BaseObject{
	
    private String description;
    /**
     * Stays "OTHER" unless something sets it.
     */
    private String type = "OTHER";
    private String serialNumber;

	private List<Door> doors = new LinkedList<Door>();

	public AccessArea() {
		
	};
	
	@JsonCreator
	public AccessArea (@JsonProperty("sourceId") String id,
						@JsonProperty("serialNumber") String serialNumber,
						@JsonProperty("doorAttributes") Map<String, Object> doorAttributes) {
		// Order matters: serialNumber must be stored before unpackAttributesFromJson reads it, or
		// startsWith would be called on null.
		resolveIdFromJson(id);
		resolveUpdaterFromJson(serialNumber);
		unpackAttributesFromJson(doorAttributes);
	}

	public void unpackAttributesFromJson(Map<String, Object> doorAttributes) {
		if (doorAttributes != null) {
			setName((String) doorAttributes.get("DESCRIPTION"));
			Door door = new Door();
			door.setName((String) doorAttributes.get("DESCRIPTION"));
			// A serial such as "NTX42" marks the door as an updater, and any other prefix leaves
			// its default FALSE. A null serialNumber with non-null attributes throws
			// NullPointerException here.
			if (serialNumber.startsWith("NTX")) {
				door.setIsUpdater(Boolean.TRUE);
			}
			doors.add(door);
		}
	}

	public void resolveUpdaterFromJson(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void resolveIdFromJson(String id) {
		super.setId(id);
		super.setSourceId(id);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Door> getDoors() {
		return doors;
	}

	public void setDoors(List<Door> doors) {
		this.doors = doors;
	}

	@Override
	public String toString() {
		return "AccessArea [name=" + super.getName() + ", description=" + description + ", type=" + type + ", doors=" + doors
				+ ", id=" + super.getId() + "]";
	}
	
}
