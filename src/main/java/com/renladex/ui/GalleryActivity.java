/*
 * Rebuilds the props from the serializable "props" extra and forces fullscreen on. It then shows a
 * GalleryFragment on the player id from the intent, so the same MediaPlayer carries on.
 */
package com.renladex.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renladex.model.PropsModel;

/**
 * The fullscreen gallery, on the inline gallery's player and props. It returns the page shown as
 * retIndex.
 */
public class GalleryActivity extends FragmentActivity {

  private GalleryFragment galleryFragment;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PropsModel propsModel = ((PropsModel.Props) getIntent().getSerializableExtra("props")).toPropsModel();
    // Set on this activity's own copy of the props.
    propsModel.fullscreen.setValue(true);
    galleryFragment = GalleryFragment.newInstance(getIntent().getIntExtra("playerId", 0), true);
    // commitNow adds the fragment synchronously, so it exists before inject below and before
    // finish can ask it for the current item.
    getSupportFragmentManager().beginTransaction()
        .replace(android.R.id.content, galleryFragment)
        .commitNow();
    galleryFragment.inject(propsModel, null);
  }

  @Override
  public void finish() {
    // Set in finish, so every way of closing, including a tap, returns the page that was shown.
    setResult(RESULT_OK, new Intent().putExtra("retIndex", galleryFragment.getCurrentItem()));
    super.finish();
  }
}
