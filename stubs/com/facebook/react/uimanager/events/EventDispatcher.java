// Stand-in for React Native's EventDispatcher (stubs/, see README).
package com.facebook.react.uimanager.events;

public interface EventDispatcher {
  void dispatchEvent(Event event);
}
