// Stand-in for React Native's ReactProp (stubs/, see README): the JS prop a view manager setter takes.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ReactProp {
  /**
   * Lacks React Native's default-value elements.
   */
  String name();
}
