/*
 * Maps a visitor record received as JSON onto the visitor model. The Jackson creator passes the
 * nested user map, the top-level source id, an authorization id and a modify-type string to a
 * FromJson method each. The user map gives placeholder first and last names built from its source
 * id and a year-month-day validity range. The source id becomes both id and source id, and the
 * authorization id becomes the first access right. Null fields are left out when serialized.
 */
package com.garleno.shared.msf.msfbridge.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Visitor extends BaseObject {

  private VisitorValidity validity;
  private String firstName;
  private String lastName;

  @JsonProperty(value = "company")
  private String companyName;
  private String phoneNumber;

  @JsonProperty(value = "email")
  private String emailId;
  
  private List<String> accessRights;
 
  /**
   * Kept out of JSON in both directions; the creator fills it from the modifyUserAuthType property
   * instead.
   */
  @JsonIgnore
  private String modifyRightsType;
  
  private List<String> customAccesses;

  
  public Visitor() {
  }
  
	@JsonCreator
	public Visitor(@JsonProperty(value = "user") Map<String, Object> user,
				   @JsonProperty(value = "sourceId") String sourceId,
				   @JsonProperty(value = "modifyUserAuthType") String modifyUserAuthType,
				   @JsonProperty(value = "authorizationId") String authId) {

		// Order matters: setValidityFromJson sets the source id from the nested user map, then
		// resolveIdFromJson overwrites it, so the top-level sourceId wins.
		setValidityFromJson(user);
		resolveIdFromJson(sourceId);
		setAccessRightsFromJson(authId);
		setModifyUserAuthTypeFromJson(modifyUserAuthType);
	}

	public void setValidityFromJson(Map<String, Object> user) {

		// With a null or empty user map, no names, source id or validity are set.
		if (!CollectionUtils.isEmpty(user)) {
			String id = ((String) user.get("sourceId"));

			setSourceId(id);
			firstName = "FN " + id;
			lastName = "LN " + id;
			setName(firstName + " " + lastName);

			Map<String, Object> validityMap = (Map<String, Object>) user.get("validity");
			// Once the user map is non-empty, validity, start and end are read without checks, so
			// they must be present; only a missing localDate is tolerated by the check below.
			Map<String, Object> startDate = (Map<String, Object>) ((Map<String, Object>) validityMap.get("start")).get("localDate");
			Map<String, Object> endDate = (Map<String, Object>) ((Map<String, Object>) validityMap.get("end")).get("localDate");

			if (startDate != null && endDate != null) {
				validity = new VisitorValidity();
				// Month and day are zero-padded to two digits, e.g. month 3 and dayOfMonth 7 give
				// "-03-07" after the year.
				validity.setStartDate(startDate.get("year") + "-" + StringUtils.leftPad(String.valueOf(startDate.get("month")), 2, "0") + "-" + StringUtils.leftPad(String.valueOf(startDate.get("dayOfMonth")), 2, "0"));
				validity.setEndDate(endDate.get("year") + "-" + StringUtils.leftPad(String.valueOf(endDate.get("month")), 2, "0") + "-" + StringUtils.leftPad(String.valueOf(endDate.get("dayOfMonth")), 2, "0"));
			}
		}
	}

	public void resolveIdFromJson(String id) {

		super.setId(id);
		super.setSourceId(id);
	}

	  public void setAccessRightsFromJson(String authId) {
		  
		  // Appends rather than replaces, so each call adds one more entry, and a null authId is
		  // stored as a null entry.
		  if(accessRights == null){
			  accessRights = new ArrayList<String>();
		  }
		  accessRights.add(authId);
		  
		  // Only made non-null here; it stays empty.
		  if(customAccesses == null){
			  customAccesses = new ArrayList<String>();
		  }
		  
	  }

	  public void setModifyUserAuthTypeFromJson(String modifyUserAuthType) {
		
		modifyRightsType = modifyUserAuthType;
		
	  }	  
  
  public String getCompanyName() {
    return companyName;
  }

  public String getEmailId() {
    return emailId;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public VisitorValidity getValidity() {
    return validity;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public void setEmailId(String emailId) {
    this.emailId = emailId;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public void setValidity(VisitorValidity validity) {
    this.validity = validity;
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

  public List<String> getCustomAccesses() {
    return customAccesses;
  }

  public void setCustomAccesses(List<String> customAccesses) {
    this.customAccesses = customAccesses;
  }

  @Override
  public String toString() {
    return "Visitor[ firstName=" + firstName + ", lastName=" + lastName + ", companyName=" + companyName + ", emailId=" + emailId + ", phoneNumber=" + phoneNumber
        + ", accessRights=" + accessRights + ", customAccesses=" + customAccesses + ", validity=" + validity + "]";
  }

}
