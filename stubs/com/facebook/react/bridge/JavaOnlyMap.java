// Stand-in for React Native's JavaOnlyMap (stubs/, see README): a JS object held in a Java map.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
  private final Map<String, Object> values = new HashMap<>();

  /** The map as JS would hand it over: nested maps and lists become maps and arrays. */
  public static JavaOnlyMap from(Map<String, Object> map) {
    JavaOnlyMap result = new JavaOnlyMap();
    map.forEach((key, value) -> result.values.put(key, Arguments.toJs(value)));
    return result;
  }

  @Override
  public boolean hasKey(String name) {
    return values.containsKey(name);
  }

  @Override
  public boolean getBoolean(String name) {
    return (Boolean) values.get(name);
  }

  @Override
  public int getInt(String name) {
    return ((Number) values.get(name)).intValue();
  }

  @Override
  public ReadableArray getArray(String name) {
    return (ReadableArray) values.get(name);
  }

  @Override
  public ReadableMap getMap(String name) {
    return (ReadableMap) values.get(name);
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> map = new HashMap<>();
    values.forEach((key, value) -> map.put(key, Arguments.toJava(value)));
    return map;
  }

  @Override
  public void putInt(String key, int value) {
    values.put(key, (double) value);
  }

  @Override
  public void putDouble(String key, double value) {
    values.put(key, value);
  }

  @Override
  public void putArray(String key, ReadableArray value) {
    values.put(key, value);
  }

  @Override
  public void merge(ReadableMap source) {
    // Takes any ReadableMap through toHashMap, while React Native's JavaOnlyMap casts the source
    // to JavaOnlyMap and copies its backing entries.
    source.toHashMap().forEach((key, value) -> values.put(key, Arguments.toJs(value)));
  }

  @Override
  public String toString() {
    return toHashMap().toString();
  }
}
