// Stand-in for the AMap track SDK's AMapTrackClient (stubs/, see README): the track service of
// this client, gathering the device's location fixes (Android's LocationManager) into the current
// trace every gatherInterval, and queries answered by the in-memory TrackServer. Every answer
// comes on the main looper, as the SDK's do.
package com.amap.api.track;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.entity.LatestPoint;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.Track;
import com.amap.api.track.query.entity.TrackPoint;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.BaseResponse;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackRequest;
import com.amap.api.track.query.model.QueryTrackResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AMapTrackClient {
  public static final int START_TRACK_FAILED = 2004;
  public static final int START_TRACK_SUCCEED = 2005;
  public static final int START_TRACK_ALREADY_STARTED = 2006;
  public static final int START_GATHER_ALREADY_STARTED = 2009;
  public static final int START_GATHER_SUCCEED = 2010;
  public static final int START_GATHER_FAILED = 2011;
  public static final int STOP_GATHER_FAILED = 2012;
  public static final int STOP_GATHER_SUCCEED = 2013;
  public static final int STOP_TRACK_SUCCEED = 2014;
  public static final int STOP_TRACK_FAILED = 2015;

  private final Context context;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private int gatherInterval = 5;
  /** The running track service's terminal and trace, null when it is stopped. */
  private TrackParam trackParam;
  private LocationListener gatherer;

  public AMapTrackClient(Context context) {
    this.context = context;
  }

  /** Seconds. Points reach the in-memory service at once, so packInterval is not used. */
  public void setInterval(int gatherInterval, int packInterval) {
    this.gatherInterval = gatherInterval;
  }

  public void startTrack(TrackParam param, OnTrackLifecycleListener listener) {
    int status;
    String msg;
    if (trackParam != null) {
      status = START_TRACK_ALREADY_STARTED;
      msg = "track service already started";
    } else if (TrackServer.traces(param.sid, param.tid, param.trackId) == null) {
      status = START_TRACK_FAILED;
      msg = "no terminal " + param.tid + " with trace " + param.trackId + " in service " + param.sid;
    } else {
      trackParam = param;
      status = START_TRACK_SUCCEED;
      msg = "track service started";
    }
    mainHandler.post(() -> listener.onStartTrackCallback(status, msg));
  }

  /** Stops gathering too. */
  public void stopTrack(TrackParam param, OnTrackLifecycleListener listener) {
    if (trackParam == null || trackParam.sid != param.sid || trackParam.tid != param.tid) {
      mainHandler.post(() -> listener.onStopTrackCallback(STOP_TRACK_FAILED, "no track service of terminal " + param.tid + " is running"));
      return;
    }
    removeGatherer();
    trackParam = null;
    mainHandler.post(() -> listener.onStopTrackCallback(STOP_TRACK_SUCCEED, "track service stopped"));
  }

  public void startGather(OnTrackLifecycleListener listener) {
    int status;
    String msg;
    if (trackParam == null) {
      status = START_GATHER_FAILED;
      msg = "track service not started";
    } else if (gatherer != null) {
      status = START_GATHER_ALREADY_STARTED;
      msg = "already gathering";
    } else {
      TrackParam param = trackParam;
      LocationListener listenerOfFixes = location -> TrackServer.addPoint(param, new Point(location.getLatitude(),
          location.getLongitude(), location.getTime(), location.getAccuracy(), location.getBearing(),
          location.getAltitude(), location.getSpeed()));
      try {
        context.getSystemService(LocationManager.class).requestLocationUpdates(LocationManager.GPS_PROVIDER,
            gatherInterval * 1000L, 0, listenerOfFixes, Looper.getMainLooper());
      } catch (SecurityException e) {
        mainHandler.post(() -> listener.onStartGatherCallback(START_GATHER_FAILED, e.getMessage()));
        return;
      }
      gatherer = listenerOfFixes;
      status = START_GATHER_SUCCEED;
      msg = "gathering started";
    }
    mainHandler.post(() -> listener.onStartGatherCallback(status, msg));
  }

  public void stopGather(OnTrackLifecycleListener listener) {
    boolean gathering = gatherer != null;
    removeGatherer();
    mainHandler.post(() -> listener.onStopGatherCallback(gathering ? STOP_GATHER_SUCCEED : STOP_GATHER_FAILED,
        gathering ? "gathering stopped" : "not gathering"));
  }

  private void removeGatherer() {
    if (gatherer != null) {
      context.getSystemService(LocationManager.class).removeUpdates(gatherer);
      gatherer = null;
    }
  }

  /** tid 0 when the service has no terminal of that name. */
  public void queryTerminal(QueryTerminalRequest request, OnTrackListener listener) {
    QueryTerminalResponse response = new QueryTerminalResponse(TrackServer.queryTerminal(request.sid, request.terminal));
    mainHandler.post(() -> listener.onQueryTerminalCallback(response));
  }

  public void addTerminal(AddTerminalRequest request, OnTrackListener listener) {
    AddTerminalResponse response = new AddTerminalResponse(TrackServer.addTerminal(request.sid, request.name));
    if (response.getTid() == 0) {
      response.setError(BaseResponse.INVALID_PARAMS, "terminal name empty or taken", request.name);
    }
    mainHandler.post(() -> listener.onCreateTerminalCallback(response));
  }

  public void addTrack(AddTrackRequest request, OnTrackListener listener) {
    AddTrackResponse response = new AddTrackResponse(TrackServer.addTrack(request.sid, request.tid));
    if (response.getTrid() == 0) {
      response.setError(BaseResponse.INVALID_PARAMS, "no such terminal", "tid " + request.tid);
    }
    mainHandler.post(() -> listener.onAddTrackCallback(response));
  }

  public void queryLatestPoint(LatestPointRequest request, OnTrackListener listener) {
    Map<Long, List<Point>> traces = TrackServer.traces(request.sid, request.tid, 0);
    Point latest = null;
    for (List<Point> points : traces == null ? Collections.<List<Point>>emptyList() : traces.values()) {
      for (Point point : points) {
        if (latest == null || point.getTime() > latest.getTime()) {
          latest = point;
        }
      }
    }
    LatestPointResponse response = new LatestPointResponse(latest == null ? null : new LatestPoint(latest));
    if (latest == null) {
      response.setError(BaseResponse.INVALID_PARAMS, "no point of terminal " + request.tid, "");
    }
    mainHandler.post(() -> listener.onLatestPointCallback(response));
  }

  /** Each trace with points in the time range: count, distance, start and end, and a page of points when asked. */
  public void queryTerminalTrack(QueryTrackRequest request, OnTrackListener listener) {
    Map<Long, List<Point>> traces = TrackServer.traces(request.sid, request.tid, request.trid);
    List<Track> tracks = new ArrayList<>();
    QueryTrackResponse response = new QueryTrackResponse(tracks);
    if (traces == null) {
      response.setError(BaseResponse.INVALID_PARAMS, "no such terminal or trace", "tid " + request.tid + " trid " + request.trid);
    } else {
      for (Map.Entry<Long, List<Point>> trace : traces.entrySet()) {
        List<Point> points = TrackServer.between(trace.getValue(), request.startTime, request.endTime);
        if (points.isEmpty()) {
          continue;
        }
        Point start = points.get(0);
        Point end = points.get(points.size() - 1);
        List<Point> page = Collections.emptyList();
        if (request.ispoints == 1) {
          int from = request.pageSize > 0 ? Math.min((request.page - 1) * request.pageSize, points.size()) : 0;
          int to = request.pageSize > 0 ? Math.min(from + request.pageSize, points.size()) : points.size();
          page = points.subList(from, to);
        }
        tracks.add(new Track(trace.getKey(), points.size(), TrackServer.distance(points), new TrackPoint(start),
            new TrackPoint(end), end.getTime() - start.getTime(), page));
      }
    }
    mainHandler.post(() -> listener.onQueryTrackCallback(response));
  }

  /** Metres covered in the time range, over the trace, or over every trace when trid is 0. */
  public void queryDistance(DistanceRequest request, OnTrackListener listener) {
    Map<Long, List<Point>> traces = TrackServer.traces(request.sid, request.tid, request.trid);
    double distance = 0;
    for (List<Point> points : traces == null ? Collections.<List<Point>>emptyList() : traces.values()) {
      distance += TrackServer.distance(TrackServer.between(points, request.startTime, request.endTime));
    }
    DistanceResponse response = new DistanceResponse(distance);
    if (traces == null) {
      response.setError(BaseResponse.INVALID_PARAMS, "no such terminal or trace", "tid " + request.tid + " trid " + request.trid);
    }
    mainHandler.post(() -> listener.onDistanceCallback(response));
  }
}
