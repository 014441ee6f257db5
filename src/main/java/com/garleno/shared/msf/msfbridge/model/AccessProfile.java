/*
 * Builds an access profile from JSON. The source id names it "AP " plus the id, and each door id
 * becomes one AccessPolicy. The schedule's sourceId is then copied onto every policy.
 */
package com.garleno.shared.msf.msfbridge.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class AccessProfile extends BaseObject{
	
	private List<AccessPolicy> accessPolicies = new LinkedList<AccessPolicy>();
	
	public AccessProfile() {
		
	}
	
	@JsonCreator
    public AccessProfile(@JsonProperty("sourceId") String id,
    						@JsonProperty("doors") List<String> doors,
    						@JsonProperty("schedule") Map<String, Object> schedule) {
		setNameFromJson(id);
		// Policies must exist before the schedule is applied; swapping these two calls would apply
		// the schedule to an empty list and lose it.
		setPoliciesFromJson(doors);
		setSchedulefromJson(schedule);
	}

	public List<AccessPolicy> getAccessPolicies() {
		return accessPolicies;
	}

	public void setAccessPolicies(List<AccessPolicy> accessPolicies) {
		this.accessPolicies = accessPolicies;
	}
	
	public void setNameFromJson(String id) {
		// For id "17" the name is "AP 17".
		setName("AP " + id);
		super.setSourceId(id);
	}
	
	public void setPoliciesFromJson(List<String> doors) {
		if (!CollectionUtils.isEmpty(doors)) {
			doors.forEach(p -> {
				AccessPolicy policy = new AccessPolicy();
				policy.setAccessEntityId(p);
				this.accessPolicies.add(policy);
			});		
		}
	}
	
	public void setSchedulefromJson(Map<String, Object> schedule) {
		if (!CollectionUtils.isEmpty(schedule)) {
			// A null or empty schedule map leaves every policy's schedule unset.
			accessPolicies.forEach(a -> a.setScheduleId((String) schedule.get("sourceId")));
		}
	}

	@Override
	public String toString() {
		return "AccessProfile [name=" + super.getName() + ", accessPolicies=" + accessPolicies + ", id=" + super.getId()
				+ "]";
	}
	
}
