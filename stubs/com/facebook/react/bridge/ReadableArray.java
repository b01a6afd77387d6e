// Stand-in for React Native's ReadableArray (stubs/, see README): a JS array handed to Java.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
  int size();

  ReadableMap getMap(int index);

  /** Plain nested maps and lists. */
  ArrayList<Object> toArrayList();
}
