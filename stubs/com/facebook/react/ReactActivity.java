// Stand-in for React Native's ReactActivity (stubs/, see README): hands activity results on to the
// React context, as React Native does.
package com.facebook.react;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Extends FragmentActivity here, while React Native's ReactActivity extends AppCompatActivity.
 */
public class ReactActivity extends FragmentActivity {
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager()
        .getCurrentReactContext().onActivityResult(this, requestCode, resultCode, data);
  }
}
