/*
 * Lists the sites of one system as a serializable bean; each site is a nested bean holding a
 * single id.
 */
package com.garleno.shared.msf.msfbridge.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A system the installer has a role in, with the sites of that role.
 */
public class SystemInfo implements Serializable {

	private static final long serialVersionUID = 1894570342818462025L;

	private String systemId;
	/**
	 * Starts as an empty ArrayList, and the getter returns it live so callers can add sites
	 * directly.
	 */
	private List<Site> sites = new ArrayList<Site>();

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public List<Site> getSites() {
		return sites;
	}

	public void setSites(List<Site> sites) {
		this.sites = sites;
	}

	@Override
	public String toString() {
		// Renders the sites through Site.toString.
		return "SystemInfo [systemId=" + systemId + ", sites=" + sites + "]";
	}

	/**
	 * Static nested class, so it can be created and deserialized without a SystemInfo instance.
	 */
	public static class Site implements Serializable {

		private static final long serialVersionUID = -4480203981650917350L;

		private String siteId;

		public String getSiteId() {
			return siteId;
		}

		public void setSiteId(String siteId) {
			this.siteId = siteId;
		}

		@Override
		public String toString() {
			return "Site [siteId=" + siteId + "]";
		}
	}

}
