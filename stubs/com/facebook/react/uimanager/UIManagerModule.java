// Stand-in for React Native's UIManagerModule (stubs/, see README): holds the view managers and
// hands view events to JS's RCTEventEmitter; events whose names no view manager exports are
// dropped, as React Native drops them.
package com.facebook.react.uimanager;

import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UIManagerModule implements NativeModule {
  private final List<ViewManager> viewManagers;
  private final Set<String> exportedEvents = new HashSet<>();
  private final EventDispatcher eventDispatcher;

  public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
    this.viewManagers = viewManagers;
    for (ViewManager viewManager : viewManagers) {
      Map<String, Object> events = viewManager.getExportedCustomDirectEventTypeConstants();
      if (events != null) {
        exportedEvents.addAll(events.keySet());
      }
    }
    // Sends each exported event to JS at once, on the calling thread, while React Native's
    // dispatcher queues events and sends them in batches on a later frame.
    eventDispatcher = event -> {
      if (exportedEvents.contains(event.getEventName())) {
        event.dispatch(reactContext.getJSModule(RCTEventEmitter.class));
      } else {
        Log.w("UIManagerModule", "dropped event not exported by any view manager: " + event.getEventName());
      }
    };
  }

  public ViewManager resolveViewManager(String className) {
    for (ViewManager viewManager : viewManagers) {
      if (viewManager.getName().equals(className)) {
        return viewManager;
      }
    }
    return null;
  }

  public EventDispatcher getEventDispatcher() {
    return eventDispatcher;
  }

  @Override
  public String getName() {
    return "UIManager";
  }
}
