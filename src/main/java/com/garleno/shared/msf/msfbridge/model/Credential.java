/*
 * Jackson fills this credential through annotated setters rather than a creator: "sourceId" fills
 * the id fields, and "credentials" selects the credential number. residentName is excluded from
 * JSON and is set only by code.
 */
package com.garleno.shared.msf.msfbridge.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.util.CollectionUtils;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Credential extends BaseObject {
	private String residentId;
	private String leaseId;
	private String visitorId;
	private String credentialNumber;
	
	@JsonIgnore
	private String residentName;

	public Credential() {
		
	}
    
    @JsonProperty("credentials")
    public void credNumberFromJson (List<Map<String, Object>> credentials) {
		if (!CollectionUtils.isEmpty(credentials)) {
			// the list may hold several credentials; the one with ordinal 1 is used
			Optional<Map<String, Object>> credential = credentials.stream().filter(p -> p.get("ordinal").equals(1)).findFirst();
			if (credential.isPresent()) {
				// The value is cast to String, so a non-string credentialValueAsString fails with
				// ClassCastException.
				this.credentialNumber = (String) credential.get().get("credentialValueAsString");
			}
		}
    }
    
    @JsonProperty("sourceId")
    public void setIdFromJson (String id) {
    	// One id fills id, sourceId and visitorId, so after deserialisation visitorId matches the
    	// source id unless it is set again.
    	super.setId(id);
    	super.setSourceId(id);
    	this.visitorId = id;
    }

	public String getResidentId() {
		return residentId;
	}

	public void setResidentId(String residentId) {
		this.residentId = residentId;
	}

	public String getLeaseId() {
		return leaseId;
	}

	public void setLeaseId(String leaseId) {
		this.leaseId = leaseId;
	}

	public String getVisitorId() {
		return visitorId;
	}

	public void setVisitorId(String visitorId) {
		this.visitorId = visitorId;
	}

	public String getCredentialNumber() {
		return credentialNumber;
	}

	public void setCredentialNumber(String credentialNumber) {
		this.credentialNumber = credentialNumber;
	}

	public String getResidentName() {
		return residentName;
	}

	public void setResidentName(String residentName) {
		this.residentName = residentName;
	}

	@Override
	public String toString() {
		return "Credential [residentId=" + residentId + ", leaseId=" + leaseId + ", visitorId=" + visitorId
				+ ", credentialNumber=" + credentialNumber + ", Id=" + super.getId() + "]";
	}
	
}
