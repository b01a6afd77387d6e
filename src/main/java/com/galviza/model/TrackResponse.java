/*
 * Turns AMap track-query results, either a HistoryTrack or a Track, into plain response objects
 * with public fields. Each overload copies the point count and distance and converts the start and
 * end track points through TrackPoint.from. It then converts every raw point through Point.from
 * into a new list, keeping the SDK's order.
 */
package com.galviza.model;

import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹 Response
 */

public class TrackResponse {

  /**
   * 定位点数量
   */
  public int total;
  /**
   * 轨迹的唯一标识
   */
  public long traceId;
  /**
   * 轨迹总距离
   */
  public double distance;
  /**
   * 轨迹总时间
   */
  public long time;

  public TrackPoint startPoint;
  public TrackPoint endPoint;

  public List<Point> points;

  /**
   * History tracks leave traceId and time at their default of 0; only the Track overload fills
   * them.
   */
  public static TrackResponse from(HistoryTrack historyTrack) {
    TrackResponse dst = new TrackResponse();

    dst.total = historyTrack.getCount();
    dst.distance = historyTrack.getDistance();

    dst.startPoint = TrackPoint.from(historyTrack.getStartPoint());
    dst.endPoint = TrackPoint.from(historyTrack.getEndPoint());

    dst.points = new ArrayList<>();

    for (com.amap.api.track.query.entity.Point point : historyTrack.getPoints()) {
      dst.points.add(Point.from(point));
    }

    return dst;
  }

  public static TrackResponse from(Track track) {
    TrackResponse dst = new TrackResponse();

    dst.total = track.getCount();
    dst.distance = track.getDistance();

    dst.startPoint = TrackPoint.from(track.getStartPoint());
    dst.endPoint = TrackPoint.from(track.getEndPoint());
    dst.traceId = track.getTrid();
    dst.time = track.getTime();

    dst.points = new ArrayList<>();

    for (com.amap.api.track.query.entity.Point point : track.getPoints()) {
      dst.points.add(Point.from(point));
    }

    return dst;
  }

  /**
   * 轨迹中的定位点
   */

  public static class TrackPoint {

    public Point location;
    /**
     * 当前点的定位时间
     */
    public long locatetime;

    /**
     * Pairs the converted location with the point's locate time, both read from the SDK entity.
     */
    public static TrackPoint from(com.amap.api.track.query.entity.TrackPoint trackPoint) {
      TrackPoint dst = new TrackPoint();
      dst.locatetime = trackPoint.getLocatetime();
      dst.location = Point.from(trackPoint.getLocation());

      return dst;
    }
  }
}
