/*
 * Lists six processor kinds; InputRequest's four-argument constructor takes one of them.
 */
package com.garleno.shared.msf.model;

public enum ProcessorType {
	ACCESSAREA,
	ACCESSPROFILE,
	LEASE,
	RESIDENT,
	SCHEDULE,
	UNIT;
}
