/*
 * Copies a point from the AMap track-query SDK into a plain object with public fields, one field
 * at a time. The one-argument form builds a Point, and the generic form builds any subclass
 * through its no-arg constructor.
 */
package com.galviza.model;

/**
 * GeoPoint
 */

public class Point {

  public double latitude;
  public double longitude;
  public long time;
  public float accuracy;
  public float direction;
  public double height;
  public double speed;

  public static Point from(com.amap.api.track.query.entity.Point point) {
    return from(point, Point.class);
  }

  public static <T extends Point> T from(com.amap.api.track.query.entity.Point point, Class<T> clazz) {
    try {
      T dst = clazz.newInstance();
      dst.latitude = point.getLat();
      dst.longitude = point.getLng();
      dst.time = point.getTime();
      dst.accuracy = point.getAccuracy();
      dst.direction = point.getDirection();
      dst.height = point.getHeight();
      dst.speed = point.getSpeed();
      return dst;
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    }
    // Reached when clazz has no accessible no-arg constructor or cannot be instantiated; the
    // caller then gets null.
    return null;
  }
}
