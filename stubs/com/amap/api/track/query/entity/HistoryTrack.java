// Stand-in for the AMap track SDK's HistoryTrack (stubs/, see README): points of a time range.
package com.amap.api.track.query.entity;

import java.util.List;

public class HistoryTrack {
  private final int count;
  private final double distance;
  private final TrackPoint startPoint;
  private final TrackPoint endPoint;
  private final List<Point> points;

  /** count: the points in the range; points: the page of them asked for, or none. */
  public HistoryTrack(int count, double distance, TrackPoint startPoint, TrackPoint endPoint, List<Point> points) {
    this.count = count;
    this.distance = distance;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.points = points;
  }

  public int getCount() {
    return count;
  }

  /** metres */
  public double getDistance() {
    return distance;
  }

  public TrackPoint getStartPoint() {
    return startPoint;
  }

  public TrackPoint getEndPoint() {
    return endPoint;
  }

  public List<Point> getPoints() {
    return points;
  }
}
