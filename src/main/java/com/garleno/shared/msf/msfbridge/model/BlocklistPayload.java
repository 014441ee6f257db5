/*
 * Carries a blocklist request as untyped JSON-style maps: one credential, a list of credentials to
 * block, and a set of doors. The set drops door maps that are equal to each other, and NON_EMPTY
 * omits null or empty fields when the object is serialised.
 */
package com.garleno.shared.msf.msfbridge.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;
import java.util.Set;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class BlocklistPayload extends BaseObject{
	
	private Map<String, Object> credential;
	private List<Map<String, Object>> credentialsToBlocklist;
	private Set<Map<String, Object>> doors;
	
	public Map<String, Object> getCredential() {
		return credential;
	}
	public void setCredential(Map<String, Object> credential) {
		this.credential = credential;
	}
	public List<Map<String, Object>> getCredentialsToBlocklist() {
		return credentialsToBlocklist;
	}
	public void setCredentialsToBlocklist(List<Map<String, Object>> credentialsToBlocklist) {
		this.credentialsToBlocklist = credentialsToBlocklist;
	}
	public Set<Map<String, Object>> getDoors() {
		return doors;
	}
	public void setDoors(Set<Map<String, Object>> doors) {
		this.doors = doors;
	}

}
