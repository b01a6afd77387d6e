package com.galviza.model;

import java.util.List;

/**
 * Selects which named entities' latest points come back, filtered by activity times in seconds.
 */
public class QueryEntityTrackOption {
  public long serviceId;
  public List<String> entityNames;
  /**
   * 秒
   */
  public long activeTime;
  /**
   * 秒
   */
  public long inActiveTime;
}
