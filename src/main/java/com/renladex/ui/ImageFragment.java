/*
 * Loads with Glide into a plain ImageView, with the error image as Glide's fallback request.
 */
package com.renladex.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.renladex.model.GallerySource;

/**
 * The source's image; errorImageSource's when it fails. A long press asks JS to save it when
 * allowSaveImage is on.
 */
public class ImageFragment extends BaseFragment {

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // A bare ImageView is the whole page, and the click listener set by BaseFragment goes on it.
    return new ImageView(requireContext());
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // super runs first, so the tap handler is in place before the load and the long-press handler.
    super.onViewCreated(view, savedInstanceState);
    RequestBuilder<Drawable> request = Glide.with(this).load(source.uri);
    GallerySource errorImageSource = propsModel.errorImageSource.getValue();
    if (errorImageSource != null) {
      // The error request runs only after the main load fails.
      request = request.error(Glide.with(this).load(errorImageSource.uri));
    }
    request.into((ImageView) view);

    view.setOnLongClickListener(v -> {
      // Returning false leaves the long press unhandled, so it goes on as if no listener were set.
      // Returning true consumes it.
      if (!propsModel.allowSaveImage.getValue()) {
        return false;
      }
      galleryViewContext.postEvent("onSaveImage", null);
      return true;
    });
  }
}
