/*
 * Finds the dispatcher from the event's view tag, so callers need only the context and the event.
 */
package com.renladex.utils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerHelper;

public class RNHelper {

  /**
   * Hands the event to React Native's event dispatcher of the event's view.
   */
  public static void dispatchUIEvent(ReactContext reactContext, RNViewEvent event) {
    UIManagerHelper.getEventDispatcherForReactTag(reactContext, event.getViewTag()).dispatchEvent(event);
  }
}
