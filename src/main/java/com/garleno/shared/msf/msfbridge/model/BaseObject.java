package com.garleno.shared.msf.msfbridge.model;

import java.io.Serializable;

/**
 * Common fields of every entity: the remote id, the id of the source system and a name.
 */
public class BaseObject implements Serializable {

	private static final long serialVersionUID = 5281870036406622113L;

	/**
	 * No equals or hashCode is defined, so two objects with the same id count as different in sets
	 * and maps.
	 */
	private String id;
	private String sourceId;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
