/*
 * Serializable value object for one daily time window repeated over a range of day numbers, with
 * all four parts kept as strings. Schedule fills it with day ids such as "1" and "5" and 12-hour
 * times such as "08:00 AM", then may round the end time up to the next hour.
 */
package com.garleno.shared.msf.msfbridge.model;

import java.io.Serializable;

public class TimeSpan implements Serializable {

  private static final long serialVersionUID = -7209384044790685840L;
  
  private String startDayTypeId;
  private String startInterval;
  private String endDayTypeId;
  /**
   * Schedule splits this on the space and then on the colon, so it must stay in "hh:mm AM" or
   * "hh:mm PM" form for that rounding step.
   */
  private String endInterval;

  public TimeSpan() {
  }
  
  public TimeSpan(String startDayTypeId, String startInterval, String endDayTypeId, String endInterval) {
    this.startDayTypeId = startDayTypeId;
    this.startInterval = startInterval;
    this.endDayTypeId = endDayTypeId;
    this.endInterval = endInterval;
  }

  public String getStartDayTypeId() {
    return startDayTypeId;
  }

  public void setStartDayTypeId(String startDayTypeId) {
    this.startDayTypeId = startDayTypeId;
  }

  public String getStartInterval() {
    return startInterval;
  }

  public void setStartInterval(String startInterval) {
    this.startInterval = startInterval;
  }

  public String getEndDayTypeId() {
    return endDayTypeId;
  }

  public void setEndDayTypeId(String endDayTypeId) {
    this.endDayTypeId = endDayTypeId;
  }

  public String getEndInterval() {
    return endInterval;
  }

  public void setEndInterval(String endInterval) {
    this.endInterval = endInterval;
  }

  @Override
  public String toString() {
    return "TimeSpan [startDayTypeId=" + startDayTypeId + ", startInterval=" + startInterval + ", endDayTypeId=" + endDayTypeId
        + ", endInterval=" + endInterval + "]";
  }

}
