// Stand-in for React Native's ReadableMap (stubs/, see README): a JS object handed to Java.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
  boolean hasKey(String name);

  boolean getBoolean(String name);

  int getInt(String name);

  ReadableArray getArray(String name);

  ReadableMap getMap(String name);

  /** Plain nested maps and lists. */
  HashMap<String, Object> toHashMap();
}
