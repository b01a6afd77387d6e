// Stand-in for React Native's WritableMap (stubs/, see README).
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
  void putInt(String key, int value);

  void putDouble(String key, double value);

  void putArray(String key, ReadableArray value);

  void merge(ReadableMap source);
}
