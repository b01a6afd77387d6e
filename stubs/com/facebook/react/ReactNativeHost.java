// Stand-in for React Native's ReactNativeHost (stubs/, see README): the app's packages.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  protected abstract List<ReactPackage> getPackages();

  public ReactInstanceManager getReactInstanceManager() {
    // Built from the packages alone, without React Native's instance-manager builder or bundle
    // settings.
    if (reactInstanceManager == null) {
      reactInstanceManager = new ReactInstanceManager(application, getPackages());
    }
    return reactInstanceManager;
  }
}
