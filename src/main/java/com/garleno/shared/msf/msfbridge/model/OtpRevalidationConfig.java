/*
 * Holds revalidation periods as a name-to-integer map, the integer-valued counterpart of
 * OtpConfig's string-valued periods.
 */
package com.garleno.shared.msf.msfbridge.model;

import java.util.Map;

public class OtpRevalidationConfig extends BaseObject {
	private Map<String, Integer> periods;

	public Map<String, Integer> getPeriods() {
		return periods;
	}

	public void setPeriods(Map<String, Integer> periods) {
		this.periods = periods;
	}

	@Override
	public String toString() {
		return "OtpRevalidationConfig [periods=" + periods + "]";
	}
	
}
