// Stand-in for React Native's ReactModule (stubs/, see README): the name JS knows a module by.
package com.facebook.react.module.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ReactModule {
  /**
   * Only name is declared here, while React Native's annotation has further elements such as
   * needsEagerInit.
   */
  String name();
}
