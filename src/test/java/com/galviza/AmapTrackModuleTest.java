/*
 * Drives AmapTrackModule through the same promise-based calls JS makes, in a Robolectric app, and
 * checks each reply's shape and values. Each test gets a new entity named car-N from the static
 * counter, so traces and fixes from earlier tests never mix into its queries. Fixes are stamped at
 * T0 plus a second offset. The helpers chain startTrace, startGather, the fixes, stopGather and
 * stopTrace in the order the module needs. Numbers come back from the bridge as doubles, which is
 * why the asserts compare against 2.0 or (double) traceId.
 */
package com.galviza;

import static host.HostApp.call;
import static host.HostApp.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.location.LocationManager;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.Track;
import com.amap.api.track.query.entity.TrackPoint;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.galviza.model.TrackResponse;

import host.HostApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class AmapTrackModuleTest {
  /**
   * A fixed epoch second, so expected times such as T0 + 30 stay the same from run to run.
   */
  private static final long T0 = 1_700_000_000L;
  /**
   * Static so it keeps counting across test instances, which means every init uses a name not yet
   * seen in the run.
   */
  private static int lastEntity;

  private HostApp app;
  private AmapTrackModule module;
  private String entity;

  @Before
  public void setUp() {
    app = (HostApp) RuntimeEnvironment.getApplication();
    app.start();
    module = app.reactContext.getNativeModule(AmapTrackModule.class);
    // The default entity gathers every second.
    entity = init(1);
  }

  /** A new entity, gathered every gatherInterval seconds. */
  private String init(int gatherInterval) {
    String name = "car-" + ++lastEntity;
    // init must resolve rather than reject.
    assertNull(call(p -> module.init(map("serviceId", 1001, "entityName", name, "gatherInterval", gatherInterval,
        "packInterval", 5, "notificationTitle", "Tracking"), p)).error);
    return name;
  }

  /**
   * Fails the test on a rejection, then turns the resolved ReadableMap into a plain map.
   */
  static Map<String, Object> value(HostApp.Result result) {
    assertNull(result.error);
    return ((ReadableMap) result.value).toHashMap();
  }

  private long startTrace() {
    long traceId = ((Number) value(call(module::createTraceId)).get("traceId")).longValue();
    // startTrace answers the traceId it started. The bridge returns it as a double, hence the cast
    // on the expected side.
    assertEquals((double) traceId, value(call(p -> module.startTrace(map("traceId", traceId), p))).get("traceId"));
    return traceId;
  }

  /** Feeds a fix located at T0 + second, a second of the device's clock after the last. */
  private void fix(double lat, double lng, long second) {
    // Converts seconds to the millisecond stamp app.fix takes. Example: second 20 gives
    // (1_700_000_000 + 20) * 1000 = 1_700_000_020_000.
    app.fix(lat, lng, (T0 + second) * 1000);
  }

  /** Tracks a fix at each latitude, ten seconds apart from T0 + 10; returns the trace. */
  private long gather(double... lats) {
    // The trace must be running before gathering starts.
    long traceId = startTrace();
    assertNull(call(module::startGather).error);
    for (int i = 0; i < lats.length; i++) {
      // Example: three latitudes give fixes at T0+10, T0+20 and T0+30, all at longitude 116.40.
      fix(lats[i], 116.40, 10L * (i + 1));
    }
    // Gathering stops before the trace does, the reverse of the start order.
    assertNull(call(module::stopGather).error);
    assertNull(call(module::stopTrace).error);
    return traceId;
  }

  private List<Object> tracks(long traceId, Object... more) {
    // A mutable copy, so the extra pairs can override the defaults. The range T0..T0+100 covers
    // every fix gather makes for up to nine latitudes.
    Map<String, Object> option = new HashMap<>(Map.of("serviceId", 1001, "entityName", entity, "traceId", traceId,
        "startTime", T0, "endTime", T0 + 100, "pageIndex", 1, "pageSize", 100));
    // more is read as name, value pairs.
    for (int i = 0; i < more.length; i += 2) {
      option.put((String) more[i], more[i + 1]);
    }
    // JavaOnlyMap.from turns the plain map into the ReadableMap the module takes.
    HostApp.Result result = call(p -> module.queryHistoryTrack(JavaOnlyMap.from(option), p));
    assertNull(result.error);
    return ((ReadableArray) result.value).toArrayList();
  }

  @Test
  public void initSetsTheGatherInterval() {
    entity = init(2);
    long traceId = gather(39.90, 39.91, 39.92, 39.93);
    // With gatherInterval 2, four fixes 10 s apart are expected to give a total of 2.
    assertEquals(2.0, ((Map<?, ?>) tracks(traceId).get(0)).get("total"));
  }

  @Test
  public void createTraceIdMakesTheMissingTerminalAndATrace() {
    long first = ((Number) value(call(module::createTraceId)).get("traceId")).longValue();
    long second = ((Number) value(call(module::createTraceId)).get("traceId")).longValue();
    // Each call must give a positive, new id, and the second id must be startable.
    assertTrue(first > 0 && second != first);
    assertNull(call(p -> module.startTrace(map("traceId", second), p)).error);
  }

  @Test
  public void startTraceTracksInTheForegroundOnce() {
    startTrace();
    // Exactly one notification channel must exist once a trace runs.
    assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getNotificationChannels().size());
    // A second startTrace while one is running must still settle, with no value.
    HostApp.Result again = call(p -> module.startTrace(map("traceId", 1), p));
    assertTrue(again.settled);
    assertNull(again.value);
  }

  @Test
  public void stopTraceStopsAndAnswersNullWhenNoneStarted() {
    // stopTrace with nothing started must still settle, without an error.
    HostApp.Result none = call(module::stopTrace);
    assertTrue(none.settled);
    assertNull(none.error);
    startTrace();
    assertNull(call(module::stopTrace).error);
    // Starting again after a stop must succeed, so a stop leaves the module ready for another
    // trace.
    startTrace();
  }

  @Test
  public void statusThatIsNotSuccessRejects() {
    // An unknown trace id must reject with a message containing "no terminal".
    assertTrue(call(p -> module.startTrace(map("traceId", 999_999), p)).error.getMessage().contains("no terminal"));
    startTrace();
    // stopGather without a startGather must reject with "not gathering".
    assertTrue(call(module::stopGather).error.getMessage().contains("not gathering"));
    assertNull(call(module::stopTrace).error);
  }

  @Test
  public void gatherStoresFixesUntilStopped() {
    long traceId = gather(39.90, 39.91);
    // A fix at T0+40, after stopGather, must not be stored, so the total stays 2.
    fix(39.92, 116.40, 40);
    assertEquals(2.0, ((Map<?, ?>) tracks(traceId).get(0)).get("total"));
  }

  @Test
  public void queryHistoryTrackAnswersTheTraceInTheRange() {
    long traceId = gather(39.90, 39.91, 39.92);
    // The range T0..T0+25 keeps the fixes at T0+10 and T0+20, so the total is 2. With pageSize 1,
    // page 2 holds only the second point, 39.91.
    Map<?, ?> track = (Map<?, ?>) tracks(traceId, "endTime", T0 + 25, "isPoints", true, "pageIndex", 2, "pageSize", 1).get(0);
    assertEquals(2.0, track.get("total"));
    assertEquals((double) traceId, track.get("traceId"));
    // 0.01 degree of latitude is about 1110 m, checked to within 5 m.
    assertEquals(1110.0, (Double) track.get("distance"), 5);
    // 10 000 matches the 10 s between the two fixes, counted in milliseconds.
    assertEquals(10_000.0, track.get("time"));
    // startPoint is the first fix in the range, not the page's point.
    assertEquals(39.90, ((Map<?, ?>) ((Map<?, ?>) track.get("startPoint")).get("location")).get("latitude"));
    assertEquals(List.of(39.91), List.of(((Map<?, ?>) ((List<?>) track.get("points")).get(0)).get("latitude")));
  }

  @Test
  public void queryHistoryTrackChecksItsOptions() {
    // Pairs of option and value that must be rejected with the option's name in the message:
    // distanceCompensate 49 and 10001, pageSize 1000, and pageIndex 0.
    String[] rejected = {"distanceCompensate", "49", "distanceCompensate", "10001", "pageSize", "1000", "pageIndex", "0"};
    for (int i = 0; i < rejected.length; i += 2) {
      // No traceId or range is given, so the option check must fail before any query runs.
      Map<String, Object> option = new HashMap<>(Map.of("serviceId", 1001, "entityName", entity, "pageIndex", 1));
      option.put(rejected[i], Integer.parseInt(rejected[i + 1]));
      assertTrue(rejected[i], call(p -> module.queryHistoryTrack(JavaOnlyMap.from(option), p)).error.getMessage().contains(rejected[i]));
    }
    long traceId = gather(39.90);
    // The edges just inside, 50 and 999, are accepted, and the one trace comes back.
    assertEquals(1, tracks(traceId, "distanceCompensate", 50, "pageSize", 999).size());
  }

  @Test
  public void queryDistanceSumsTheLegsInTheRange() {
    long traceId = gather(39.90, 39.91, 39.92);
    // The range T0+15..T0+35 holds the fixes at T0+20 and T0+30, one leg of 0.01° of about 1110 m.
    // The leg from T0+10 lies outside it.
    Map<String, Object> distance = value(call(p -> module.queryDistance(map("serviceId", 1001, "entityName", entity,
        "traceId", traceId, "startTime", T0 + 15, "endTime", T0 + 35), p)));
    assertEquals(1110.0, (Double) distance.get("distance"), 5);
  }

  @Test
  public void queryEntityListAnswersLatestPointsByActivity() {
    String early = entity;
    gather(39.90, 39.91);
    entity = init(1);
    // early's fixes end at T0+20 with latitude 39.91, and the new entity's fixes end at T0+50 with
    // latitude 39.99.
    gather(39.95, 39.96, 39.97, 39.98, 39.99);
    // Each rule is activeTime, inActiveTime, then the names expected back: both for 0 and 0, only
    // the new entity for activeTime T0+30, and only early for inActiveTime T0+30.
    String[][] expected = {{"0", "0", early, entity}, {String.valueOf(T0 + 30), "0", entity}, {"0", String.valueOf(T0 + 30), early}};
    for (String[] rule : expected) {
      Map<String, Object> result = value(call(p -> module.queryEntityList(map("serviceId", 1001, "entityNames", List.of(early, entity),
          "activeTime", Long.parseLong(rule[0]), "inActiveTime", Long.parseLong(rule[1])), p)));
      List<?> points = (List<?>) result.get("points");
      // The first two cells of a rule are times, and the rest are names.
      assertEquals(rule.length - 2, points.size());
      for (Object point : points) {
        String name = (String) ((Map<?, ?>) point).get("entityName");
        assertTrue(List.of(rule).subList(2, rule.length).contains(name));
        // Each entity must answer with its last fix: 39.91 for early and 39.99 for the other.
        assertEquals(name.equals(early) ? 39.91 : 39.99, ((Map<?, ?>) point).get("latitude"));
      }
    }
  }

  /**
   * Each id gets its own centre map at the same coordinates, and all share radius 500.
   */
  private List<Object> createFence(double lat, double lng, int... ids) {
    Map<String, Object> location = Map.of("latitude", lat, "longitude", lng);
    List<Map<String, Object>> locations = new java.util.ArrayList<>();
    for (int id : ids) {
      // Map.of is immutable, so the id goes into a HashMap copy.
      Map<String, Object> withId = new HashMap<>(location);
      withId.put("id", id);
      locations.add(withId);
    }
    HostApp.Result created = call(p -> module.createFence(map("radius", 500, "locationList", locations), p));
    assertNull(created.error);
    return ((ReadableArray) created.value).toArrayList();
  }

  @Test
  public void createFenceAnswersEachIdWithItsFence() {
    List<Object> fences = createFence(39.90, 116.40, 1, 2);
    assertEquals(2, fences.size());
    // ids come back as doubles, in request order.
    assertEquals(List.of(1.0, 2.0), List.of(((Map<?, ?>) fences.get(0)).get("id"), ((Map<?, ?>) fences.get(1)).get("id")));
    assertTrue(((Map<?, ?>) fences.get(0)).get("fenceId") instanceof String);
  }

  @Test
  public void deleteFenceRemovesAndNamesUnknownIds() {
    String fenceId = (String) ((Map<?, ?>) createFence(39.90, 116.40, 1).get(0)).get("fenceId");
    // Deleting a known and an unknown id rejects with a message ending in the unknown one.
    assertTrue(call(p -> module.deleteFence(map("fenceIds", List.of(fenceId, "nope")), p)).error.getMessage().endsWith(": nope"));
    // A condition that is never true makes this a 200 ms pause before the status query.
    HostApp.waitUntil(() -> false, 200);
    // A deleted fence yields an empty status list.
    assertEquals(List.of(), ((ReadableArray) call(p -> module.queryMonitoredStatusByLocation(
        map("fenceIds", List.of(fenceId)), p)).value).toArrayList());
  }

  @Test
  public void enteringAFenceIsPushedAndQueried() throws Exception {
    // The centre is converted from GPS with CoordinateConverter, while the fixes below are raw GPS
    // at the same point.
    DPoint center = new CoordinateConverter(app).from(CoordinateConverter.CoordType.GPS).coord(new DPoint(39.90, 116.40)).convert();
    String fenceId = (String) ((Map<?, ?>) createFence(center.getLatitude(), center.getLongitude(), 7).get(0)).get("fenceId");
    ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
    // Waits up to 10 s for listeners on both the GPS and network providers, because fixes fed
    // before that would reach no one.
    HostApp.waitUntil(() -> !locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()
        && !locationManager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty(), 10_000);
    // Feeds a fix every 250 ms, at most 60 times (15 s), using i as the second offset, until the
    // push event arrives.
    for (int i = 0; i < 60 && app.events("onPushCallback").isEmpty(); i++) {
      fix(39.90, 116.40, i);
      Thread.sleep(250);
    }
    assertEquals(List.of(Map.of("fenceId", fenceId, "inFence", true)), app.events("onPushCallback"));
    // The unknown id is left out of the status answer rather than rejected.
    assertEquals(List.of(Map.of("fenceId", fenceId, "inFence", true)), ((ReadableArray) call(p ->
        module.queryMonitoredStatusByLocation(map("fenceIds", List.of(fenceId, "nope")), p)).value).toArrayList());
  }

  @Test
  public void trackResponseFromTrackAndHistoryTrack() {
    // Two points 0.01° apart. b's third value, 3000, is checked as endPoint.locatetime, and the
    // fifth, 90, as direction.
    Point a = new Point(39.90, 116.40, 1000, 5, 90, 40, 3);
    Point b = new Point(39.91, 116.40, 3000, 5, 90, 40, 3);
    // Of these values, 8 is checked as traceId, 2000 as time, and the second point's latitude
    // through points.
    Track track = new Track(8, 2, 1110, new TrackPoint(a), new TrackPoint(b), 2000, List.of(a, b));
    TrackResponse fromTrack = TrackResponse.from(track);
    assertEquals(8, fromTrack.traceId);
    assertEquals(2000, fromTrack.time);
    assertEquals(3000, fromTrack.endPoint.locatetime);
    assertEquals(39.91, fromTrack.points.get(1).latitude, 0);
    TrackResponse fromHistory = TrackResponse.from(new HistoryTrack(2, 1110, new TrackPoint(a), new TrackPoint(b), List.of()));
    // A HistoryTrack carries no trace id, so traceId stays 0, while total and the empty points
    // list pass through.
    assertEquals(0, fromHistory.traceId);
    assertEquals(2, fromHistory.total);
    assertEquals(90, fromHistory.startPoint.location.direction, 0);
    assertEquals(List.of(), fromHistory.points);
  }
}
