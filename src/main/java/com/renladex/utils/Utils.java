/*
 * Resolves a FragmentManager or ReactContext from any Context by unwrapping ContextWrapper chains
 * until a ReactActivity is reached. getReactContext then reads the current context from the
 * application's React instance manager, and whenReactContext runs its callback only when that
 * lookup returns non-null.
 */
package com.renladex.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;

import javax.annotation.Nullable;

public class Utils {
  public static int dp2px(int dp) {
    // Multiplies by system density and truncates, e.g. 8 dp at density 2.75 gives 22 px.
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }

  /**
   * Get FragmentManager from Context, null when no activity is reachable from it
   */
  @Nullable
  public static FragmentManager getSupportFragmentManager(Context context) {
    if (context == null) {
      return null;
    }
    if ((context instanceof ReactActivity)) {
      return ((ReactActivity) context).getSupportFragmentManager();
    }

    // ReactContext is itself a ContextWrapper; it must resolve through its current activity instead
    if ((context instanceof ContextWrapper) && !(context instanceof ReactContext)) {
      return getSupportFragmentManager(((ContextWrapper) context).getBaseContext());
    }

    // A null current activity ends the recursion at the null check above.
    return getSupportFragmentManager(((ReactContext) context).getCurrentActivity());
  }

  /**
   * Get ReactContext from Context
   */
  @Nullable
  public static ReactContext getReactContext(Context context) {
    if (context instanceof ReactActivity) {
      // The application context must implement ReactApplication for this cast.
      return (
          (ReactApplication) context.getApplicationContext()
      ).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    if (context instanceof ContextWrapper) {
      return getReactContext(((ContextWrapper) context).getBaseContext());
    }

    // Null and non-wrapper contexts end here.
    return null;
  }

  public static void whenReactContext(Context context, Consumer<ReactContext> callback) {
    ReactContext reactContext = getReactContext(context);
    if (reactContext != null) {
      callback.accept(reactContext);
    }
  }
}
