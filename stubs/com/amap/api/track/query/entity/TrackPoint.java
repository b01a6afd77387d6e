// Stand-in for the AMap track SDK's TrackPoint (stubs/, see README): a track's start or end.
package com.amap.api.track.query.entity;

public class TrackPoint {
  private final Point location;

  public TrackPoint(Point location) {
    this.location = location;
  }

  public long getLocatetime() {
    return location.getTime();
  }

  public Point getLocation() {
    return location;
  }
}
