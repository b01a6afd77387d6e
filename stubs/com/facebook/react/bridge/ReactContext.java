// Stand-in for React Native's ReactContext (stubs/, see README): the app context with the current
// activity that the host sets, its activity-event listeners, and the JS and native modules that
// the host registered.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  private final Map<Class<?>, Object> jsModules = new HashMap<>();
  private final Map<Class<?>, Object> nativeModules = new HashMap<>();
  private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  /**
   * Only records the activity, while React Native's also calls onHostResume on its lifecycle event
   * listeners, which this stub has none of.
   */
  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  /** What the host's JS side answers for this module, as registered with registerJSModule. */
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(jsModules.get(jsInterface));
  }

  public <T extends JavaScriptModule> void registerJSModule(Class<T> jsInterface, T module) {
    jsModules.put(jsInterface, module);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    return nativeModuleInterface.cast(nativeModules.get(nativeModuleInterface));
  }

  public void registerNativeModule(NativeModule module) {
    nativeModules.put(module.getClass(), module);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.remove(listener);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
    getCurrentActivity().startActivityForResult(intent, code, bundle);
    return true;
  }
}
