/*
 * Plain holder for one-time-pin settings: whether pins are on, pin length, attempt limits for
 * failed entry and for generation, a lockout length with its unit, and a map of named periods. No
 * method checks ranges or relates the fields to each other.
 */
package com.garleno.shared.msf.msfbridge.model;

import java.util.Map;

public class OtpConfig extends BaseObject {
	/**
	 * Unlike the other fields, this one has package access, so classes in the model package can
	 * read or replace it directly.
	 */
	Map<String, String> periods;
	/**
	 * Primitive fields read false or 0 when never set, so an absent pin size cannot be told apart
	 * from an explicit 0.
	 */
	private boolean otpEnabled;
	private int otpPinSize;
	private int maxFailedPinAttempts;
	private int maxGenPinAttempts;
	private int lockoutDuration;
	private String lockoutDurationUnit;
	public Map<String, String> getPeriods() {
		return periods;
	}
	public void setPeriods(Map<String, String> periods) {
		this.periods = periods;
	}
	public boolean isOtpEnabled() {
		return otpEnabled;
	}
	public void setOtpEnabled(boolean otpEnabled) {
		this.otpEnabled = otpEnabled;
	}
	public int getOtpPinSize() {
		return otpPinSize;
	}
	public void setOtpPinSize(int otpPinSize) {
		this.otpPinSize = otpPinSize;
	}
	public int getMaxFailedPinAttempts() {
		return maxFailedPinAttempts;
	}
	public void setMaxFailedPinAttempts(int maxFailedPinAttempts) {
		this.maxFailedPinAttempts = maxFailedPinAttempts;
	}
	public int getMaxGenPinAttempts() {
		return maxGenPinAttempts;
	}
	public void setMaxGenPinAttempts(int maxGenPinAttempts) {
		this.maxGenPinAttempts = maxGenPinAttempts;
	}
	public int getLockoutDuration() {
		return lockoutDuration;
	}
	public void setLockoutDuration(int lockoutDuration) {
		this.lockoutDuration = lockoutDuration;
	}
	public String getLockoutDurationUnit() {
		return lockoutDurationUnit;
	}
	public void setLockoutDurationUnit(String lockoutDurationUnit) {
		this.lockoutDurationUnit = lockoutDurationUnit;
	}
	@Override
	public String toString() {
		return "OtpConfig [otpEnabled=" + otpEnabled + ", otpPinSize=" + otpPinSize + ", maxFailedPinAttempts="
				+ maxFailedPinAttempts + ", maxGenPinAttempts=" + maxGenPinAttempts + ", lockoutDuration="
				+ lockoutDuration + ", lockoutDurationUnit=" + lockoutDurationUnit + ", periods=" + periods + "]";
	}
	
}
