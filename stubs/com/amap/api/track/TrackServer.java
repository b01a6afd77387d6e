// Stand-in for the AMap track service behind the SDK (stubs/, see README): terminals by service
// id and name, their traces and the points gathered into them, in memory for the whole process.
package com.amap.api.track;

import android.location.Location;

import com.amap.api.track.query.entity.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TrackServer {
  /** "sid/name" to tid */
  private static final Map<String, Long> terminalIds = new HashMap<>();
  /** tid to sid */
  private static final Map<Long, Long> terminalServices = new HashMap<>();
  /** tid to its traces, trid to points in the order gathered; trid 0 holds points outside a trace */
  private static final Map<Long, Map<Long, List<Point>>> terminalTraces = new HashMap<>();
  private static long lastId;

  private TrackServer() {
  }

  /** The terminal's id, 0 when the service has none of that name. */
  static long queryTerminal(long sid, String name) {
    return terminalIds.getOrDefault(sid + "/" + name, 0L);
  }

  /** The new terminal's id, 0 when the name is empty or taken. */
  static long addTerminal(long sid, String name) {
    if (name == null || name.isEmpty() || queryTerminal(sid, name) != 0) {
      return 0;
    }
    long tid = ++lastId;
    terminalIds.put(sid + "/" + name, tid);
    terminalServices.put(tid, sid);
    terminalTraces.put(tid, new LinkedHashMap<>());
    return tid;
  }

  /** The new trace's id, 0 when the service has no such terminal. */
  static long addTrack(long sid, long tid) {
    Map<Long, List<Point>> traces = traces(sid, tid, 0);
    if (traces == null) {
      return 0;
    }
    long trid = ++lastId;
    traces.put(trid, new ArrayList<>());
    return trid;
  }

  /** The terminal's traces, only trid's when it is above 0; null when either is unknown. */
  static Map<Long, List<Point>> traces(long sid, long tid, long trid) {
    Map<Long, List<Point>> traces = Long.valueOf(sid).equals(terminalServices.get(tid)) ? terminalTraces.get(tid) : null;
    if (traces == null || trid <= 0) {
      return traces;
    }
    return traces.containsKey(trid) ? Collections.singletonMap(trid, traces.get(trid)) : null;
  }

  static void addPoint(TrackParam param, Point point) {
    terminalTraces.get(param.tid).computeIfAbsent(param.trackId, trid -> new ArrayList<>()).add(point);
  }

  /** The points located from startTime to endTime, both in ms and both included. */
  static List<Point> between(List<Point> points, long startTime, long endTime) {
    List<Point> result = new ArrayList<>();
    for (Point point : points) {
      if (point.getTime() >= startTime && point.getTime() <= endTime) {
        result.add(point);
      }
    }
    return result;
  }

  /** The sum of the legs from each point to the next, in metres. */
  static double distance(List<Point> points) {
    double distance = 0;
    float[] leg = new float[1];
    for (int i = 1; i < points.size(); i++) {
      Point from = points.get(i - 1);
      Point to = points.get(i);
      Location.distanceBetween(from.getLat(), from.getLng(), to.getLat(), to.getLng(), leg);
      distance += leg[0];
    }
    return distance;
  }
}
