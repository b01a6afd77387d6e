/*
 * Converts between React Native bridge maps and arrays and Java objects by passing them through
 * fastjson JSON strings.
 */
package com.galviza.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransformUtils {

  public static <T> T readableMap2Object(ReadableMap readableMap, Class<T> clazz) {
    if (readableMap == null) {
      return null;
    }
    // Goes from map to JSON string to typed object, so fastjson fills only fields whose names
    // match the map keys; a null map gives null.
    return JSONObject.parseObject(JSON.toJSONString(readableMap.toHashMap()), clazz);
  }

  public static <T> Map<String, Object> object2map(T t) {
    return JSON.parseObject(JSON.toJSONString(t));
  }

  public static <T> WritableArray listObject2nativeArray(List<T> list) {
    WritableArray arr = Arguments.createArray();
    for (T o : list) {
      // Each element becomes a JSON map first and then a native bridge map; a null list throws in
      // the loop.
      arr.pushMap(Arguments.makeNativeMap(object2map(o)));
    }
    return arr;
  }

  public static <T> List<T> readableArray2listObject(ReadableArray arr, Class<T> clazz) {
    int size = arr.size();
    List<T> list = new ArrayList<>();
    for (int i = 0 ; i < size; i++) {
      list.add(readableMap2Object(arr.getMap(i), clazz));
    }
    return list;
  }

}
