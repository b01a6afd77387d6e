// Stand-in for React Native's WritableArray (stubs/, see README).
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
  void pushMap(ReadableMap map);
}
