/*
 * Pages receive their source and shared props through setters rather than fragment arguments, so
 * inject and setSource must be called before the view is created. onViewCreated wires a click that
 * goes to galleryViewContext.onItemClick, which lets every page open or close the gallery.
 */
package com.renladex.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renladex.model.GallerySource;
import com.renladex.model.PropsModel;

/**
 * A gallery page: shows its source, and a tap on it goes to the gallery.
 */
public abstract class BaseFragment extends Fragment {

  protected GalleryViewContext galleryViewContext;
  protected PropsModel propsModel;
  protected GallerySource source;

  /**
   * Subclasses read both of these from their view callbacks, so they must be set first.
   */
  public void inject(GalleryViewContext galleryViewContext, PropsModel propsModel) {
    this.galleryViewContext = galleryViewContext;
    this.propsModel = propsModel;
  }

  public void setSource(GallerySource source) {
    this.source = source;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.setOnClickListener(v -> galleryViewContext.onItemClick());
  }
}
