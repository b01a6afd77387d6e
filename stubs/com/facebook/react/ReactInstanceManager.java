// Stand-in for React Native's ReactInstanceManager (stubs/, see README): makes the React context,
// the packages' native modules and the UIManager that holds their view managers.
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
  private final ReactApplicationContext reactContext;

  public ReactInstanceManager(Context context, List<ReactPackage> packages) {
    reactContext = new ReactApplicationContext(context);
    List<ViewManager> viewManagers = new ArrayList<>();
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        reactContext.registerNativeModule(module);
      }
      viewManagers.addAll(reactPackage.createViewManagers(reactContext));
    }
    reactContext.registerNativeModule(new UIManagerModule(reactContext, viewManagers));
  }

  /**
   * Never null here, since the constructor builds the context, while React Native's gives null
   * until the context has been created in the background.
   */
  public ReactContext getCurrentReactContext() {
    return reactContext;
  }
}
