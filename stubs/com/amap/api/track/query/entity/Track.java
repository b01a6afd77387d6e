// Stand-in for the AMap track SDK's Track (stubs/, see README): one trace's points of a time range.
package com.amap.api.track.query.entity;

import java.util.List;

public class Track extends HistoryTrack {
  private final long trid;
  private final long time;

  public Track(long trid, int count, double distance, TrackPoint startPoint, TrackPoint endPoint, long time, List<Point> points) {
    super(count, distance, startPoint, endPoint, points);
    this.trid = trid;
    this.time = time;
  }

  public long getTrid() {
    return trid;
  }

  /** ms from the start point to the end point */
  public long getTime() {
    return time;
  }
}
