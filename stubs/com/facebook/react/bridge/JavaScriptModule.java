// Stand-in for React Native's JavaScriptModule (stubs/, see README): a JS-side module Java calls into.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
