/*
 * Wraps a name and optional params as a React Native view event, which the dispatcher delivers to
 * the view's JS handler.
 */
package com.renladex.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

/**
 * An event of the view with viewId, for its JS props of the same name.
 */
public class RNViewEvent extends Event<RNViewEvent> {

  private final String eventName;
  private final ReadableMap params;

  public RNViewEvent(int viewId, String eventName, ReadableMap params) {
    super(viewId);
    this.eventName = eventName;
    this.params = params;
  }

  @Override
  public String getEventName() {
    return eventName;
  }

  @Override
  protected WritableMap getEventData() {
    WritableMap data = Arguments.createMap();
    if (params != null) {
      // Copies params into a fresh map each time data is asked for. Null params give an empty map,
      // so JS always receives an object.
      data.merge(params);
    }
    return data;
  }
}
