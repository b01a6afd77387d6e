/*
 * Pages call back through this to report taps, send named events to JS, and switch fullscreen on
 * or off.
 */
package com.renladex.ui;

import com.facebook.react.bridge.ReadableMap;

/**
 * What a page asks of the gallery that holds it.
 */
public interface GalleryViewContext {

  void onItemClick();

  void postEvent(String eventName, ReadableMap params);

  void requestFullscreen(boolean fullscreen);
}
