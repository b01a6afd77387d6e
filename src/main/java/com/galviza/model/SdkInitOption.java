/*
 * Holds what init takes: the service and the entity to track, both periods in seconds, and the
 * notification's title and text.
 */
package com.galviza.model;

/**
 * init 参数
 */
public class SdkInitOption {
  public long serviceId;
  /**
   * 终端名称
   */
  public String entityName;
  /**
   * 定位采集周期，秒
   */
  public int gatherInterval;
  /**
   * 上报周期，秒
   */
  public int packInterval;
  public String notificationTitle;
  public String notificationText;
}
