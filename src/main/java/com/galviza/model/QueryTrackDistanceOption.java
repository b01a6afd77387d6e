package com.galviza.model;

/**
 * Names the entity, the trace and the range in seconds whose distance is asked for.
 */
public class QueryTrackDistanceOption {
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
}
