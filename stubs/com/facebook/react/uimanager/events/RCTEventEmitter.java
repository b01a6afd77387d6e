// Stand-in for React Native's RCTEventEmitter (stubs/, see README): JS's receiver of view events;
// the host registers it.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter extends JavaScriptModule {
  /**
   * Lacks React Native's receiveTouches.
   */
  void receiveEvent(int targetTag, String eventName, WritableMap event);
}
