// Stand-in for React Native's UIManagerHelper (stubs/, see README).
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;

public class UIManagerHelper {
  /**
   * reactTag is ignored here, while React Native uses it to choose between the Fabric and legacy
   * UI managers.
   */
  public static EventDispatcher getEventDispatcherForReactTag(ReactContext context, int reactTag) {
    return context.getNativeModule(UIManagerModule.class).getEventDispatcher();
  }
}
