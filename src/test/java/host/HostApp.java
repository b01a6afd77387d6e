package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.galviza.AmapTrackPackage;
import com.renladex.GalleryViewPackage;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The host app of the tests and the example: both packages, JS's event receivers, a ReactActivity in front. */
public class HostApp extends Application implements ReactApplication {
  /** Events as JS receives them: name, then the view id for view events, then the data. */
  public final List<Object[]> events = new ArrayList<>();
  /**
   * These three fields are set only by start() and are null before it.
   */
  public ReactContext reactContext;
  public ActivityController<ReactActivity> activityController;
  public ReactActivity activity;

  private final ReactNativeHost host = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      return Arrays.asList(new AmapTrackPackage(), new GalleryViewPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return host;
  }

  /** Starts the React context with the activity in front, as the host app does. */
  public void start() {
    com.blankj.utilcode.util.Utils.init(this);
    // Granting these lets location requests and foreground services run under Robolectric's
    // permission checks.
    shadowOf(this).grantPermissions(Manifest.permission.FOREGROUND_SERVICE,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    // start() relies on the instance manager already having a current context, since the next call
    // uses it.
    reactContext = host.getReactInstanceManager().getCurrentReactContext();
    // Both recorders keep the data as the last element, which events(name) relies on.
    reactContext.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
        (name, data) -> events.add(new Object[]{name, data}));
    reactContext.registerJSModule(RCTEventEmitter.class,
        (tag, name, data) -> events.add(new Object[]{name, tag, data}));
    // setup() takes the activity through create, start and resume, and onHostResume then tells
    // React it is in front.
    activityController = Robolectric.buildActivity(ReactActivity.class).setup();
    activity = activityController.get();
    reactContext.onHostResume(activity);
  }

  /**
   * Events come back in arrival order, converted from ReadableMap to HashMap. The list is empty
   * when none match, and an event whose data is not a ReadableMap throws ClassCastException.
   */
  public List<Map<String, Object>> events(String name) {
    List<Map<String, Object>> found = new ArrayList<>();
    for (Object[] event : events) {
      if (event[0].equals(name)) {
        found.add(((ReadableMap) event[event.length - 1]).toHashMap());
      }
    }
    return found;
  }

  /** Feeds the device a GPS fix located at timeMillis, a second of its clock after the last. */
  public void fix(double lat, double lng, long timeMillis) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(lat);
    location.setLongitude(lng);
    // The fix's own time is timeMillis, independent of the device clock.
    location.setTime(timeMillis);
    // Idling 1 s before reading elapsedRealtimeNanos puts each fix a second of device time after
    // the last one.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf(getSystemService(LocationManager.class)).simulateLocation(location);
    // This runs location listeners that were posted to the main looper before returning.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A PNG file of one colour. */
  public String imageFile(String name, int color) throws IOException {
    File file = new File(getCacheDir(), name);
    // An 8×8 ARGB bitmap filled with one colour is written as PNG, which ignores the quality of
    // 100. The returned absolute path serves as a source uri.
    Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getAbsolutePath();
  }

  /** A map as JS passes it, from keys and values. */
  public static ReadableMap map(Object... keysAndValues) {
    Map<String, Object> map = new HashMap<>();
    // Keys must be Strings at even positions. An odd count throws on the last key, and a repeated
    // key keeps its later value.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return JavaOnlyMap.from(map);
  }

  /** A promise as JS awaits it. */
  public static final class Result implements Promise {
    public Object value;
    public Throwable error;
    /**
     * Either resolve or reject sets settled. After a reject, value stays null.
     */
    public boolean settled;

    @Override
    public void resolve(Object value) {
      this.value = value;
      settled = true;
    }

    @Override
    public void reject(Throwable throwable) {
      error = throwable;
      settled = true;
    }
  }

  /** Calls a @ReactMethod and waits for its promise. */
  public static Result call(Consumer<Promise> method) {
    Result result = new Result();
    // The method gets the Result as its promise and may settle it at once or later, from another
    // thread.
    method.accept(result);
    // This returns after 5 s of real time even if unsettled, so callers must check settled.
    waitUntil(() -> result.settled, 5000);
    return result;
  }

  /** Runs the main looper, with short real sleeps for the SDK threads, until cond or maxRealMs. */
  public static void waitUntil(BooleanSupplier cond, long maxRealMs) {
    long t0 = System.currentTimeMillis();
    // Idling once before the first check runs work already posted, so a condition met at once
    // costs no sleep.
    shadowOf(Looper.getMainLooper()).idle();
    while (!cond.getAsBoolean() && System.currentTimeMillis() - t0 < maxRealMs) {
      try {
        // The real 20 ms sleeps let background threads progress between idles. On timeout the
        // method just returns, and an interrupt becomes an AssertionError.
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
  }
}
