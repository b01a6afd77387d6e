/*
 * Robolectric tests that drive GalleryViewManager through its props, as React Native would, and
 * then inspect the fragments the GalleryView hosts. setUp starts HostApp, resolves the manager by
 * its name from UIManagerModule, and attaches a view with tag 42 to the activity. The helpers walk
 * from an activity to its gallery fragment, then to its ViewPager2 and the current page fragment.
 * Events are read back from what HostApp recorded as JS. Fullscreen cases build the started
 * GalleryActivity by hand from the intent the inline activity recorded, and hand its result back
 * by hand.
 */
package com.renladex;

import static host.HostApp.map;
import static host.HostApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.galviza.utils.TransformUtils;
import com.renladex.components.ExViewPager;
import com.renladex.model.GallerySource;
import com.renladex.player.PlayerProvider;
import com.renladex.ui.GalleryActivity;
import com.renladex.ui.GalleryView;
import com.renladex.ui.OtherFragment;
import com.renladex.ui.VideoFragment;

import host.HostApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * NATIVE graphics gives real bitmap pixels, which bitmapColor reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryViewManagerTest {
  private HostApp app;
  private GalleryViewManager manager;
  private GalleryView view;

  /**
   * app.start() must come first, because reactContext and activity are null until it runs. The tag
   * 42 passed to createView is what pageChangesSendOnPageChanged expects in view events.
   */
  @Before
  public void setUp() {
    app = (HostApp) RuntimeEnvironment.getApplication();
    app.start();
    manager = (GalleryViewManager) app.reactContext.getNativeModule(UIManagerModule.class).resolveViewManager("GalleryView");
    view = manager.createView(42, new ThemedReactContext((ReactApplicationContext) app.reactContext, app.activity));
    ((ViewGroup) app.activity.findViewById(android.R.id.content)).addView(view, 400, 300);
  }

  /**
   * Props go in as alternating keys and values. Idling the main looper runs the work the update
   * posted, such as fragment transactions, before any assertion.
   */
  private void setProps(Object... props) {
    manager.updateProperties(view, map(props));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Sources of the given types, with uri and msg "type-index". */
  private static List<Map<String, Object>> sources(String... types) {
    // list.size() is read before each add, so it is the item's index: sources("video") gives uri
    // "video-0", the data source registered in the video test, and sources("other") gives msg
    // "other-0". The returned ArrayList can still be added to.
    List<Map<String, Object>> list = new ArrayList<>();
    for (String type : types) {
      list.add(Map.of("type", type, "uri", type + "-" + list.size(), "msg", type + "-" + list.size()));
    }
    return list;
  }

  private Fragment gallery(Activity activity) {
    // Takes the first fragment of the activity's support manager as the gallery. This works for
    // both the ReactActivity and GalleryActivity, and fails with an index error when none is
    // attached.
    return ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
  }

  private static ViewPager2 pager(Fragment gallery) {
    return ((ExViewPager) gallery.requireView().findViewById(R.id.view_pager)).getViewPager();
  }

  private static Fragment page(Fragment gallery) {
    // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, so this
    // finds the fragment of the current item.
    return gallery.getChildFragmentManager().findFragmentByTag("f" + pager(gallery).getAdapter().getItemId(pager(gallery).getCurrentItem()));
  }

  /** The text of the view with id when it shows, else null. */
  private static String shown(Fragment gallery, int id) {
    TextView textView = gallery.requireView().findViewById(id);
    // Any visibility other than VISIBLE (INVISIBLE or GONE) counts as not shown.
    return textView.getVisibility() == View.VISIBLE ? textView.getText().toString() : null;
  }

  private void select(int index) {
    // Passing false skips the smooth scroll so the page changes at once, and idling lets its
    // fragment attach.
    pager(gallery(app.activity)).setCurrentItem(index, false);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Taps the inline page shown; returns the fullscreen activity it opened on top, or null. */
  private GalleryActivity tapInline() {
    page(gallery(app.activity)).requireView().performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Robolectric only records started activities, and this call consumes the record, so null
    // means the tap opened nothing.
    ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
    if (started == null) {
      return null;
    }
    // The inline activity is paused first, as it would be with another activity on top, before the
    // fullscreen one is built and brought up with setup().
    app.activityController.pause();
    return Robolectric.buildActivity(GalleryActivity.class, started.intent).setup().get();
  }

  private int bitmapColor(Fragment gallery) {
    ImageView imageView = (ImageView) page(gallery).requireView();
    // Images load asynchronously, so this polls for up to 5 s of real time. Any pixel will do,
    // since the image files are one colour.
    waitUntil(() -> imageView.getDrawable() != null, 5000);
    return ((BitmapDrawable) imageView.getDrawable()).getBitmap().getPixel(0, 0);
  }

  @Test
  public void dataShowsPagesWithTheIndicatorFromInitialIndex() {
    // The indicator is 1-based: initialIndex 1 of 3 items reads "2/3". A later initialIndex alone
    // still moves the page, to "3/3".
    setProps("data", sources("other", "other", "other"), "initialIndex", 1);
    assertEquals("2/3", shown(gallery(app.activity), R.id.tv_indicator));
    setProps("initialIndex", 2);
    assertEquals("3/3", shown(gallery(app.activity), R.id.tv_indicator));
  }

  @Test
  public void initialIndexIsAppliedOnTheFirstDataOnly() {
    setProps("data", sources("other", "other", "other"), "initialIndex", 2);
    // Page 0 is selected first, so if initialIndex 2 were reapplied to the new data, the indicator
    // would read "3/4" instead of "1/4".
    select(0);
    // This calls setData directly, bypassing updateProperties, so it converts the JS array to
    // GallerySource itself and idles by hand.
    view.setData(TransformUtils.readableArray2listObject(JavaOnlyArray.from(sources("pdf", "pdf", "pdf", "pdf")), GallerySource.class));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("1/4", shown(gallery(app.activity), R.id.tv_indicator));
    assertEquals("pdf", ((TextView) page(gallery(app.activity)).requireView()).getText().toString());
  }

  @Test
  public void imagePagesShowTheImageOrTheErrorImage() throws Exception {
    // Page 0 is a real red file and page 1 a path that does not exist, so page 1 must fall back to
    // the blue errorImageSource.
    setProps("data", List.of(Map.of("type", "image", "uri", app.imageFile("red.png", Color.RED)), Map.of("type", "image", "uri", "/missing.png")),
        "errorImageSource", Map.of("type", "image", "uri", app.imageFile("blue.png", Color.BLUE)));
    assertEquals(Color.RED, bitmapColor(gallery(app.activity)));
    select(1);
    assertEquals(Color.BLUE, bitmapColor(gallery(app.activity)));
  }

  @Test
  public void videoPlaysOnTheGalleryPlayerAndGoesOnFullscreen() {
    // ShadowMediaPlayer only plays sources it has info for: "video-0" is the uri sources() gives,
    // here with 60 s duration and no preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video-0"), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    setProps("data", sources("video"));
    VideoFragment inline = (VideoFragment) page(gallery(app.activity));
    MediaPlayer player = PlayerProvider.getInstance().get(inline.requireArguments().getInt("playerId"));
    // Advancing the clock 3 s lets playback reach at least 3000 ms, which the last assertion
    // checks.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertTrue(player.isPlaying());
    int position = player.getCurrentPosition();

    VideoFragment fullscreen = (VideoFragment) page(gallery(tapInline()));
    // The fullscreen page carries a playerId that resolves to the very same MediaPlayer, so
    // playback continues without restarting; the position must not fall back.
    assertSame(player, PlayerProvider.getInstance().get(fullscreen.requireArguments().getInt("playerId")));
    assertTrue(player.isPlaying());
    assertTrue(player.getCurrentPosition() >= position && position >= 3000);
  }

  @Test
  public void otherTypesGetTheOtherPage() {
    setProps("data", sources("pdf"));
    Fragment page = page(gallery(app.activity));
    assertTrue(page instanceof OtherFragment);
    assertEquals("pdf", ((TextView) page.requireView()).getText().toString());
  }

  @Test
  public void tapInlineOpensFullscreenOnThePageAndReturnsThePageShownThere() {
    setProps("data", sources("other", "other", "other"));
    select(1);
    GalleryActivity activity = tapInline();
    Fragment fullscreen = gallery(activity);
    assertEquals("2/3", shown(fullscreen, R.id.tv_indicator_fullscreen));
    // In fullscreen, the selection moves to item 2 before the tap that closes the activity.
    pager(fullscreen).setCurrentItem(2, false);
    shadowOf(Looper.getMainLooper()).idle();
    page(fullscreen).requireView().performClick();
    assertTrue(activity.isFinishing());
    // The finished activity's result is handed back by hand, which moves the inline gallery to the
    // page shown in fullscreen ("3/3").
    shadowOf(app.activity).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    assertEquals("3/3", shown(gallery(app.activity), R.id.tv_indicator));
    // Taps that open or close fullscreen send no onItemPress.
    assertEquals(List.of(), app.events("onItemPress"));
  }

  @Test
  public void resultWithoutRetIndexLeavesThePage() {
    setProps("data", sources("other", "other", "other"));
    select(1);
    GalleryActivity activity = tapInline();
    // An intent with no extras is given as the result, so the inline page must stay at "2/3".
    shadowOf(app.activity).receiveResult(activity.getIntent(), Activity.RESULT_OK, new Intent());
    assertEquals("2/3", shown(gallery(app.activity), R.id.tv_indicator));
  }

  @Test
  public void tapSendsItemPressWhenItOpensNoFullscreen() {
    setProps("data", sources("other", "other"), "autoFullScreen", false);
    select(1);
    // With autoFullScreen false, and again when the view is already fullscreen, a tap opens no
    // activity but sends onItemPress. The recorded maps hold the index as a double, hence 1.0.
    assertNull(tapInline());
    setProps("autoFullScreen", true, "fullscreen", true);
    select(1);
    assertNull(tapInline());
    assertEquals(List.of(Map.of("index", 1.0), Map.of("index", 1.0)), app.events("onItemPress"));
  }

  @Test
  public void pageChangesSendOnPageChanged() {
    setProps("data", sources("other", "other", "other"));
    select(2);
    // Only the newest onPageChanged is checked, since earlier page settling may also send it.
    assertEquals(Map.of("toIndex", 2.0), app.events("onPageChanged").get(app.events("onPageChanged").size() - 1));
    // View events are stored as {name, tag, data}, so [1] is the view tag. This assumes
    // onPageChanged was the last event recorded.
    assertEquals(42, app.events.get(app.events.size() - 1)[1]);
  }

  @Test
  public void autoPlayDurationTurnsThePages() {
    // autoPlayDuration is in seconds: each 2 s advances one page and wraps from the last back to
    // the first, and 0 stops the turning.
    setProps("data", sources("other", "other"), "autoPlayDuration", 2);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals("2/2", shown(gallery(app.activity), R.id.tv_indicator));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals("1/2", shown(gallery(app.activity), R.id.tv_indicator));
    setProps("autoPlayDuration", 0);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    assertEquals("1/2", shown(gallery(app.activity), R.id.tv_indicator));
  }

  @Test
  public void longPressOnAnImageSendsOnSaveImageWhenAllowed() {
    setProps("data", sources("image", "image"));
    select(1);
    // Without allowSaveImage, the long click is not handled and returns false.
    assertFalse(page(gallery(app.activity)).requireView().performLongClick());
    setProps("allowSaveImage", true);
    select(1);
    page(gallery(app.activity)).requireView().performLongClick();
    assertEquals(List.of(Map.of("index", 1.0)), app.events("onSaveImage"));
  }

  @Test
  public void fullscreenShowsItsIndicatorAndTheMsgThatIsNotEmpty() {
    // The second item has an empty msg, which must hide the message view rather than show empty
    // text.
    List<Map<String, Object>> data = sources("other");
    data.add(Map.of("type", "other", "uri", "x", "msg", ""));
    setProps("data", data);
    assertEquals("1/2", shown(gallery(app.activity), R.id.tv_indicator));
    assertNull(shown(gallery(app.activity), R.id.tv_indicator_fullscreen));
    assertNull(shown(gallery(app.activity), R.id.tv_msg));
    // fullscreen swaps the inline indicator for the fullscreen one and shows the current item's
    // msg.
    setProps("fullscreen", true);
    assertNull(shown(gallery(app.activity), R.id.tv_indicator));
    assertEquals("1/2", shown(gallery(app.activity), R.id.tv_indicator_fullscreen));
    assertEquals("other-0", shown(gallery(app.activity), R.id.tv_msg));
    select(1);
    assertNull(shown(gallery(app.activity), R.id.tv_msg));
  }

  @Test
  public void droppingTheViewRemovesItsFragment() {
    setProps("data", sources("other"));
    // Dropping the view must remove its gallery fragment from the activity's manager, leaving it
    // empty.
    manager.onDropViewInstance(view);
    assertEquals(List.of(), app.activity.getSupportFragmentManager().getFragments());
  }
}
