package com.garleno.shared.msf.msfbridge.model;

/**
 * An apartment as the lease refers to it: its id and its name.
 */
public class Apartment extends BaseObject {

	private static final long serialVersionUID = -3092641842384527513L;

	public Apartment() {
	}

	/**
	 * Sets only id and name. sourceId stays null, and toString leaves it out.
	 */
	public Apartment(String id, String name) {
		setId(id);
		setName(name);
	}

	@Override
	public String toString() {
		return "Apartment [name=" + getName() + ", id=" + getId() + "]";
	}

}
