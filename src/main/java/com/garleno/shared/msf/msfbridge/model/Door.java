/*
 * A Door serves both as a placeholder that carries only a source id and as a named door with an
 * updater flag. It keeps its own id field and overrides getId and setId to use it, so the group
 * queries in MsfDao see only ids set on the Door itself.
 */
package com.garleno.shared.msf.msfbridge.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Door extends BaseObject {
	private String id;
	
	private String description;
	/**
	 * FALSE unless set; AccessArea sets TRUE for serials starting with "NTX".
	 */
	private Boolean isUpdater = Boolean.FALSE;
	
	public Door() {
		
	};
	
	public Door(String name, String description) {
		setName(name);
		this.description = description;
	}
	
	@JsonCreator
    public Door(@JsonProperty("sourceId") String sourceId) {
        super.setSourceId(sourceId);
    };
	
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public Boolean getIsUpdater() {
		return isUpdater;
	}

	public void setIsUpdater(Boolean isUpdater) {
		this.isUpdater = isUpdater;
	}

	@Override
	public String toString() {
		return "Door [name=" + super.getName() + ", description=" + description + ", isUpdater="
				+ isUpdater + "]";
	}	
	
}
