/*
 * Serializable holder pairing a site name with a list of SystemInfo roles; the list starts empty
 * rather than null, but setRoles stores whatever list it is given, null included.
 */
package com.garleno.shared.msf.msfbridge.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SystemSiteInfo implements Serializable {

  private static final long serialVersionUID = -6724272515155009794L;
  private String name;

  private List<SystemInfo> roles = new ArrayList<SystemInfo>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<SystemInfo> getRoles() {
    return roles;
  }

  public void setRoles(List<SystemInfo> roles) {
    this.roles = roles;
  }

  @Override
  public String toString() {
    return "SystemSiteInfo [name=" + name + ", roles=" + roles + "]";
  }

}
