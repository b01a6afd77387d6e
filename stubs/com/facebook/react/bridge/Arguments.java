// Stand-in for React Native's Arguments (stubs/, see README): maps and arrays on Java collections.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
  /**
   * createMap and createArray give Java-only objects here, while React Native's give the
   * native-backed WritableNativeMap and WritableNativeArray.
   */
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  public static WritableMap makeNativeMap(Map<String, Object> map) {
    return JavaOnlyMap.from(map);
  }

  /** A Java value as JS holds it: maps and lists nested as such, every number a double. */
  @SuppressWarnings("unchecked")
  static Object toJs(Object value) {
    if (value instanceof Map) {
      return JavaOnlyMap.from((Map<String, Object>) value);
    }
    if (value instanceof List) {
      return JavaOnlyArray.from((List<Object>) value);
    }
    if (value instanceof Number) {
      return ((Number) value).doubleValue();
    }
    return value;
  }

  /** A JS value as plain Java: nested maps and lists. */
  static Object toJava(Object value) {
    if (value instanceof ReadableMap) {
      return ((ReadableMap) value).toHashMap();
    }
    if (value instanceof ReadableArray) {
      return ((ReadableArray) value).toArrayList();
    }
    return value;
  }
}
