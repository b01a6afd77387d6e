/*
 * Options of a history-track query. The boxed correction fields are null when JS leaves them out,
 * and the accessor methods turn null into 0 or false, so callers never unbox a null.
 */
package com.galviza.model;

/**
 * The correction options are optional: left out, each is off.
 */
public class QueryHistoryTrackOption {
  public long serviceId;
  public String entityName;
  public long traceId;
  /**
   * 秒
   */
  public long startTime;
  /**
   * 秒
   */
  public long endTime;
  public boolean isPoints;
  public int pageIndex;
  public int pageSize;
  /**
   * 距离补偿，米，0 为不补偿
   */
  public Integer distanceCompensate;
  public Boolean needDenoise;
  public Boolean needMapMatch;
  public Integer threshold;

  public int distanceCompensate() {
    return distanceCompensate == null ? 0 : distanceCompensate;
  }

  public boolean needDenoise() {
    return needDenoise != null && needDenoise;
  }

  public boolean needMapMatch() {
    return needMapMatch != null && needMapMatch;
  }

  public int threshold() {
    return threshold == null ? 0 : threshold;
  }
}
