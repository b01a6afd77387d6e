// Stand-in for React Native's DeviceEventManagerModule (stubs/, see README).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
  /** JS's device event emitter: the host registers what receives the events. */
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
