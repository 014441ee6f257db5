package com.garleno.shared.msf.msfbridge.model;

import java.io.Serializable;

/**
 * One entry of an access profile: an access area or group (type AREA or GROUP) and its schedule.
 */
public class AccessPolicy implements Serializable {

	private static final long serialVersionUID = 7623047194170862218L;

	/**
	 * The id is read as an area or a group according to type. Nothing here ties the two together
	 * or checks type.
	 */
	private String accessEntityId;
	private String scheduleId;
	private String type;

	public String getAccessEntityId() {
		return accessEntityId;
	}

	public void setAccessEntityId(String accessEntityId) {
		this.accessEntityId = accessEntityId;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "AccessPolicy [accessEntityId=" + accessEntityId + ", scheduleId=" + scheduleId + ", type=" + type + "]";
	}

}
