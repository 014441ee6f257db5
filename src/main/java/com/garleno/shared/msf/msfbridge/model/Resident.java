/*
 * Models a resident with names, contact details and the id of its lease, inheriting id, sourceId
 * and name from BaseObject.
 */
package com.garleno.shared.msf.msfbridge.model;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Null fields are omitted from the JSON, so a resident built with only its names serializes just
 * those fields and whatever BaseObject holds.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Resident extends BaseObject {

	private static final long serialVersionUID = 2468071944427461305L;

	private String firstName;
	private String lastName;
	private String phoneNumber;
	private String email;
	/**
	 * Refers to the lease by id rather than holding the Lease, which keeps the JSON from nesting.
	 */
	private String leaseId;

	public Resident() {
	}

	/**
	 * Sets only the names; contact details, leaseId and the inherited fields stay null.
	 */
	public Resident(String firstName, String lastName) {
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLeaseId() {
		return leaseId;
	}

	public void setLeaseId(String leaseId) {
		this.leaseId = leaseId;
	}

	@Override
	public String toString() {
		// Leaves out phone and email, so they do not appear in log output.
		return "Resident [firstName=" + firstName + ", lastName=" + lastName + ", leaseId=" + leaseId + ", id="
				+ getId() + "]";
	}

}
