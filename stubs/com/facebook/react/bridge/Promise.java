// Stand-in for React Native's Promise (stubs/, see README): what a @ReactMethod settles for JS.
package com.facebook.react.bridge;

public interface Promise {
  /**
   * React Native's Promise also has reject overloads taking a code and a message.
   */
  void resolve(Object value);

  void reject(Throwable throwable);
}
