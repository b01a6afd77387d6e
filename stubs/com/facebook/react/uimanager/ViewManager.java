// Stand-in for React Native's ViewManager (stubs/, see README): makes views and sets their
// @ReactProp props as React Native's UIManager does.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  /** Calls the @ReactProp setter of each prop given, then ends the update transaction. */
  public void updateProperties(T viewToUpdate, ReadableMap props) {
    for (Method method : getClass().getMethods()) {
      ReactProp prop = method.getAnnotation(ReactProp.class);
      if (prop == null || !props.hasKey(prop.name())) {
        continue;
      }
      Class<?> type = method.getParameterTypes()[1];
      String name = prop.name();
      // Unlike React Native, only boolean, int and ReadableArray setters are matched by type;
      // every other type, String included, is read with getMap, and no @ReactProp default applies.
      Object value = type == boolean.class ? props.getBoolean(name)
          : type == int.class ? props.getInt(name)
          : type == ReadableArray.class ? props.getArray(name) : props.getMap(name);
      try {
        method.invoke(this, viewToUpdate, value);
      } catch (IllegalAccessException | InvocationTargetException e) {
        throw new RuntimeException("Error while updating prop " + name, e);
      }
    }
    onAfterUpdateTransaction(viewToUpdate);
  }

  protected void onAfterUpdateTransaction(T view) {
  }

  public void onDropViewInstance(T view) {
  }

  /** Event names that JS may receive from this manager's views. */
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }
}
