// Stand-in for React Native's Event (stubs/, see README): a view event for the view of viewTag.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public abstract class Event<T extends Event> {
  /**
   * Unlike React Native's Event, stores no surface id or timestamp.
   */
  private final int viewTag;

  protected Event(int viewTag) {
    this.viewTag = viewTag;
  }

  public final int getViewTag() {
    return viewTag;
  }

  public abstract String getEventName();

  protected WritableMap getEventData() {
    return null;
  }

  public void dispatch(RCTEventEmitter rctEventEmitter) {
    rctEventEmitter.receiveEvent(getViewTag(), getEventName(), getEventData());
  }
}
