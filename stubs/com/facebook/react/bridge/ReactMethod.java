// Stand-in for React Native's ReactMethod (stubs/, see README): marks a method JS can call.
package com.facebook.react.bridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * React Native's ReactMethod has an isBlockingSynchronousMethod element, and this one has none.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReactMethod {
}
