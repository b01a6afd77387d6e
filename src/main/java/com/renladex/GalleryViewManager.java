/*
 * Registers GalleryView with React Native and feeds its props into it. Each prop setter forwards
 * to the view, turning JS arrays and maps into GallerySource objects through TransformUtils. After
 * every batch of prop updates, fragment creation is posted onto the view's queue. When React drops
 * the view, its fragment is removed. Three direct events are exported so that JS receives page
 * changes, item presses and save-image requests.
 */
package com.renladex;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galviza.utils.TransformUtils;
import com.renladex.model.GallerySource;
import com.renladex.ui.GalleryView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片视频预览
 */
public class GalleryViewManager extends SimpleViewManager<GalleryView> {

  private static final String TAG = "GalleryViewManager";

  public static final String REACT_CLASS = "GalleryView";

  /**
   * Kept to reach the current activity, whose fragment manager hosts the gallery fragment.
   */
  private final ReactApplicationContext reactContext;

  public GalleryViewManager(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  @Override
  public GalleryView createViewInstance(ThemedReactContext themedReactContext) {
    return new GalleryView(themedReactContext);
  }
  
  @Override
  protected void onAfterUpdateTransaction(@NonNull GalleryView view) {
    super.onAfterUpdateTransaction(view);
    Log.d(TAG, "onAfterUpdateTransaction: "+view.getId());

    // Even with a zero delay, the call is deferred to a later pass of the main looper, so it runs
    // after the current update transaction has finished rather than inside it.
    view.postDelayed(() -> createFragment(view), 0);
  }

  private void createFragment(GalleryView view) {
    // The cast assumes the current activity is a FragmentActivity; a null activity or any other
    // kind throws here.
    FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    // The view's own React id serves as both the fragment container id and the fragment tag.
    view.createFragment(fragmentManager, view.getId());
  }

  @Override
  public void onDropViewInstance(GalleryView view) {
    super.onDropViewInstance(view);
    view.onDestroy();
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  /**
   * The view events that JS receives; React Native drops any other.
   */
  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    Map<String, Object> events = new HashMap<>();
    for (String eventName : new String[]{"onPageChanged", "onItemPress", "onSaveImage"}) {
      // Each event's registration name is the same as the event name, and that name is the JS prop
      // that receives it.
      events.put(eventName, Collections.singletonMap("registrationName", eventName));
    }
    return events;
  }

  @ReactProp(name = "fullscreen")
  public void setFullscreen(GalleryView view, boolean fullscreen) {
    view.setFullscreen(fullscreen);
  }

  @ReactProp(name = "data")
  public void setData(GalleryView view, ReadableArray arr) {
    view.setData(TransformUtils.readableArray2listObject(arr, GallerySource.class));
  }

  @ReactProp(name = "initialIndex")
  public void setInitialIndex(GalleryView view, int initialIndex) {
    view.setInitialIndex(initialIndex);
  }

  @ReactProp(name = "errorImageSource")
  public void setErrorImageSource(GalleryView view, ReadableMap errorImageSource) {
    // A null map from JS gives a null error source.
    view.setErrorImageSource(TransformUtils.readableMap2Object(errorImageSource, GallerySource.class));
  }

  @ReactProp(name = "repeat")
  public void setRepeat(GalleryView view, boolean repeat) {
    view.setRepeat(repeat);
  }

  @ReactProp(name = "autoPlayDuration")
  public void setAutoPlayDuration(GalleryView view, int duration) {
    view.setAutoPlayDuration(duration);
  }

  @ReactProp(name = "autoFullScreen")
  public void setAutoFullScreen(GalleryView view, boolean autoFullScreen) {
    view.setAutoFullScreen(autoFullScreen);
  }

  @ReactProp(name = "allowSaveImage")
  public void setAllowSaveImage(GalleryView view, boolean allowSaveImage) {
    view.setAllowSaveImage(allowSaveImage);
  }
}
