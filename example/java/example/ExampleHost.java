/*
 * Runs the track module and the gallery view end to end in a Robolectric host, and prints what JS
 * would see instead of asserting it. amapTrack keeps the module's call order: init, createTraceId,
 * startTrace and startGather, then fixes, the queries, a fence round trip, and finally stopGather
 * and stopTrace. galleryView builds the view through its manager. It then swipes and taps between
 * the inline pager and GalleryActivity, and after each step prints the indicator, the image colour
 * or the player state shown. Both tests use the app started in setUp and the events it records.
 */
package example;

import static host.HostApp.call;
import static host.HostApp.map;
import static host.HostApp.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.galviza.AmapTrackModule;
import com.renladex.GalleryViewManager;
import com.renladex.R;
import com.renladex.components.ExViewPager;
import com.renladex.player.PlayerProvider;
import com.renladex.ui.GalleryActivity;
import com.renladex.ui.GalleryView;

import host.HostApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A React Native app's part, under Robolectric: HostApp (a ReactApplication with AmapTrackPackage
 * and GalleryViewPackage, a ReactActivity in front) calls the module's methods and sets the view's
 * props as JS would, feeds the device's location fixes, and prints each result and event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {
  /**
   * Wall-clock seconds, so the fixes and query ranges below sit near the device's current time.
   */
  private static final long T0 = System.currentTimeMillis() / 1000;
  private HostApp app;

  @Before
  public void setUp() {
    app = (HostApp) RuntimeEnvironment.getApplication();
    // Started before every test, because both tests read the react context and the activity from
    // it.
    app.start();
  }

  private static Object print(String what, Object value) {
    System.out.println("  " + what + " -> " + value);
    // Returns the value so that one expression can both print a call and use it.
    return value;
  }

  private static Object js(String method, Consumer<com.facebook.react.bridge.Promise> call) {
    HostApp.Result result = call(call);
    // On a rejection, the message is printed and returned in place of a value.
    return print(method, result.error != null ? "rejected: " + result.error.getMessage() : result.value);
  }

  @Test
  public void amapTrack() throws Exception {
    System.out.println("== AmapTrack");
    AmapTrackModule track = app.reactContext.getNativeModule(AmapTrackModule.class);
    js("init", p -> track.init(map("serviceId", 1001, "entityName", "courier-7", "gatherInterval", 1, "packInterval", 5,
        "notificationTitle", "Tracking", "notificationText", "On the road"), p));
    // The promise resolves with a ReadableMap, and its traceId is reused by startTrace and by the
    // queries.
    Object traceId = ((ReadableMap) js("createTraceId", track::createTraceId)).toHashMap().get("traceId");
    js("startTrace", p -> track.startTrace(map("traceId", traceId), p));
    js("startGather", track::startGather);
    for (int i = 1; i <= 4; i++) {
      // Example: i = 2 feeds 39.902, 116.400 stamped (T0 + 20) * 1000 ms.
      app.fix(39.900 + i * 0.001, 116.400, (T0 + i * 10) * 1000);
      System.out.printf("  fix %.3f, 116.400 at T0+%ds%n", 39.900 + i * 0.001, i * 10);
    }
    // The range T0..T0+60 covers the four fixes at T0+10..T0+40, and pageIndex 1 with pageSize 2
    // asks for the first page of two points.
    js("queryHistoryTrack", p -> track.queryHistoryTrack(map("serviceId", 1001, "entityName", "courier-7", "traceId", traceId,
        "startTime", T0, "endTime", T0 + 60, "isPoints", true, "pageIndex", 1, "pageSize", 2), p));
    js("queryDistance", p -> track.queryDistance(map("serviceId", 1001, "entityName", "courier-7", "traceId", traceId,
        "startTime", T0, "endTime", T0 + 60), p));
    // activeTime is set ten minutes before T0, so an entity that has just gathered falls within
    // it.
    js("queryEntityList", p -> track.queryEntityList(map("serviceId", 1001, "entityNames", List.of("courier-7"),
        "activeTime", T0 - 600), p));

    // The fence centre is 39.904, 116.400 converted from GPS. That is the same GPS point as fix 4
    // and as the fixes fed below.
    DPoint center = new CoordinateConverter(app).from(CoordinateConverter.CoordType.GPS).coord(new DPoint(39.904, 116.400)).convert();
    Object fences = js("createFence", p -> track.createFence(map("radius", 300, "locationList",
        List.of(Map.of("id", 1, "latitude", center.getLatitude(), "longitude", center.getLongitude()))), p));
    // createFence answers an array of maps, and the first map's fenceId names this fence in the
    // later calls.
    Object fenceId = ((Map<?, ?>) ((ReadableArray) fences).toArrayList().get(0)).get("fenceId");
    // Feeds up to 60 fixes at the centre, 250 ms apart (15 s at most), and stops as soon as an
    // onPushCallback event is recorded.
    for (int i = 0; i < 60 && app.events("onPushCallback").isEmpty(); i++) {
      // Timestamps start at T0+100 and go up by one second, so they stay later than the gathered
      // fixes.
      app.fix(39.904, 116.400, (T0 + 100 + i) * 1000);
      Thread.sleep(250);
    }
    print("onPushCallback", app.events("onPushCallback"));
    js("queryMonitoredStatusByLocation", p -> track.queryMonitoredStatusByLocation(map("fenceIds", List.of(fenceId)), p));
    js("deleteFence", p -> track.deleteFence(map("fenceIds", List.of(fenceId)), p));
    js("stopGather", track::stopGather);
    js("stopTrace", track::stopTrace);
  }

  /**
   * Finds the page on screen. The activity's first fragment is the gallery, and ViewPager2's
   * fragment adapter tags each page "f" plus its item id.
   */
  private static Fragment page(FragmentActivity activity) {
    Fragment gallery = activity.getSupportFragmentManager().getFragments().get(0);
    ViewPager2 pager = ((ExViewPager) gallery.requireView().findViewById(R.id.view_pager)).getViewPager();
    return gallery.getChildFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem()));
  }

  private static String shows(FragmentActivity activity) {
    Fragment page = page(activity);
    // The fullscreen activity shows its indicator in a view with a different id.
    String indicator = ((TextView) activity.findViewById(activity instanceof GalleryActivity ? R.id.tv_indicator_fullscreen : R.id.tv_indicator)).getText().toString();
    if (page.requireView() instanceof ImageView) {
      ImageView image = (ImageView) page.requireView();
      // Glide loads asynchronously, so this waits up to 5 s for the drawable.
      waitUntil(() -> image.getDrawable() != null, 5000);
      // The top-left pixel's colour tells which file was drawn: the red image or the blue error
      // image.
      return indicator + ", image #" + Integer.toHexString(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
    }
    // A video page reports on the player named by its playerId argument.
    return indicator + ", " + page.getClass().getSimpleName() + ", player playing: "
        + PlayerProvider.getInstance().get(page.requireArguments().getInt("playerId")).isPlaying();
  }

  private static void swipe(FragmentActivity activity, float dx) {
    ViewPager2 pager = ((ExViewPager) activity.findViewById(R.id.view_pager)).getViewPager();
    // A negative dx drags left, to the next page, and a positive one drags back.
    pager.beginFakeDrag();
    pager.fakeDragBy(dx);
    pager.endFakeDrag();
    // Advances the main looper one second so the settle animation and the page change finish.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  @Test
  public void galleryView() throws Exception {
    System.out.println("== GalleryView");
    // The file need not exist, because ShadowMediaPlayer answers for any data source registered
    // with addMediaInfo.
    String clip = app.getCacheDir() + "/clip.mp4";
    // Registers a duration of 30 000 ms and no preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(30_000, 0));
    GalleryViewManager manager = (GalleryViewManager) app.reactContext.getNativeModule(UIManagerModule.class).resolveViewManager("GalleryView");
    // 7 is the view's React tag, which the printed events carry. The view is then added at 480 x
    // 320, so the pager has a real size to lay its pages out in.
    GalleryView view = manager.createView(7, new ThemedReactContext((ReactApplicationContext) app.reactContext, app.activity));
    ((ViewGroup) app.activity.findViewById(android.R.id.content)).addView(view, 480, 320);
    // Three pages: a red image, a missing file that falls back to errorImageSource's blue image,
    // and the registered clip.
    manager.updateProperties(view, map("data", List.of(
            Map.of("type", "image", "uri", app.imageFile("red.png", Color.RED), "msg", "red square"),
            Map.of("type", "image", "uri", "/missing.png"),
            Map.of("type", "video", "uri", clip, "msg", "a clip")),
        "errorImageSource", Map.of("type", "image", "uri", app.imageFile("blue.png", Color.BLUE))));
    // Runs the queued fragment and layout work so the first page exists.
    shadowOf(Looper.getMainLooper()).idle();
    print("shows", shows(app.activity));

    // The two swipes go from the red image to the error image, then to the video.
    for (int i = 0; i < 2; i++) {
      swipe(app.activity, -300);
      print("swipe left, shows", shows(app.activity));
    }

    // A tap on the page goes through onItemClick, which starts GalleryActivity for a result.
    page(app.activity).requireView().performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Pausing the inline activity pauses its video page, as a real switch of activities would.
    app.activityController.pause();
    // Robolectric records started activities without launching them, so the fullscreen one is
    // built from the intent the inline activity asked for.
    GalleryActivity fullscreen = Robolectric.buildActivity(GalleryActivity.class,
        shadowOf(app.activity).getNextStartedActivityForResult().intent).setup().get();
    print("tap opens GalleryActivity, shows", shows(fullscreen));
    // Moves back one page, to the error image.
    swipe(fullscreen, 300);
    print("swipe right there, shows", shows(fullscreen));
    // A tap in fullscreen finishes the activity, and its finish sets retIndex as the result.
    page(fullscreen).requireView().performClick();
    print("tap there closes it", fullscreen.isFinishing());
    // Delivers that result back to the inline activity, since Robolectric does not do so itself.
    shadowOf(app.activity).receiveResult(fullscreen.getIntent(), shadowOf(fullscreen).getResultCode(), shadowOf(fullscreen).getResultIntent());
    app.activityController.resume();
    print("inline shows", shows(app.activity));
    // Each recorded event is an array of name, view tag and data.
    for (Object[] event : app.events) {
      print("event " + event[0] + " of view " + event[1], event[2]);
    }
    // Lets the manager let go of what it holds for this view.
    manager.onDropViewInstance(view);
  }
}
