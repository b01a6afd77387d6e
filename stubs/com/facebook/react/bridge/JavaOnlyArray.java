// Stand-in for React Native's JavaOnlyArray (stubs/, see README): a JS array held in a Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray implements WritableArray {
  private final List<Object> values = new ArrayList<>();

  /** The list as JS would hand it over: nested maps and lists become maps and arrays. */
  public static JavaOnlyArray from(List<?> list) {
    JavaOnlyArray result = new JavaOnlyArray();
    for (Object value : list) {
      result.values.add(Arguments.toJs(value));
    }
    return result;
  }

  @Override
  public int size() {
    return values.size();
  }

  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) values.get(index);
  }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> list = new ArrayList<>();
    for (Object value : values) {
      list.add(Arguments.toJava(value));
    }
    return list;
  }

  @Override
  public void pushMap(ReadableMap map) {
    values.add(map);
  }

  @Override
  public String toString() {
    return toArrayList().toString();
  }
}
