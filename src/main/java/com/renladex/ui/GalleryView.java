/*
 * Acts as a React Native view that embeds one GalleryFragment and keeps its props in a PropsModel
 * that outlives the fragment. Prop setters only push values into the LiveData fields, and the
 * fragment's observers act on them. Events the fragment emits are dispatched to JS as UI events
 * tagged with this view's id.
 */
package com.renladex.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.bridge.ReactContext;
import com.renladex.components.RelayoutFrameLayout;
import com.renladex.model.GallerySource;
import com.renladex.model.PropsModel;
import com.renladex.utils.RNHelper;
import com.renladex.utils.RNViewEvent;

import java.util.List;

public class GalleryView extends RelayoutFrameLayout {

  private static final String TAG = "GalleryView";
  /**
   * Created with the view, so props set before the fragment exists are already in place when
   * inject starts observing them.
   */
  private PropsModel propsModel = new PropsModel();

  private GalleryFragment galleryFragment;

  public GalleryView(@NonNull Context context) {
    this(context, null);
  }

  public GalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public GalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  public void createFragment(FragmentManager fragmentManager, int id) {
    galleryFragment = GalleryFragment.newInstance();
    // replace swaps out any fragment already in this container, and the synchronous commit creates
    // its views before inject wires observers to them. Any exception from the commit or from
    // inject makes the catch remove whatever fragment was attached.
    try {
      fragmentManager.beginTransaction()
          .setReorderingAllowed(true)
          .replace(id, galleryFragment, String.valueOf(id))
          .commitNowAllowingStateLoss();
      galleryFragment.inject(propsModel, (eventName, params) -> {
        ReactContext reactContext = (ReactContext) getContext();
        RNHelper.dispatchUIEvent(reactContext, new RNViewEvent(getId(), eventName, params));
      });
    } catch (Exception ignored) {
      // 创建Fragment失败,这里直接销毁
      onDestroy();
    }
  }

  public void onDestroy() {
    if (galleryFragment != null) {
      try {
        // An IllegalStateException from this commit is ignored, and the reference is dropped
        // anyway.
        galleryFragment.getParentFragmentManager()
            .beginTransaction()
            .remove(galleryFragment)
            .commitNow();
      } catch (IllegalStateException e) {
        //ignore
      }
      galleryFragment = null;
    }
  }

  private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
    // DO NOTHING
  }

  /**
   * LiveData setValue must run on the main thread, where React applies view props.
   */
  public void setFullscreen(boolean fullscreen) {
    propsModel.fullscreen.setValue(fullscreen);
  }

  public void setData(List<GallerySource> list) {
    propsModel.data.setValue(list);
  }

  public void setInitialIndex(int initialIndex) {
    propsModel.initialIndex.setValue(initialIndex);
  }

  public void setErrorImageSource(GallerySource errorImageSource) {
    propsModel.errorImageSource.setValue(errorImageSource);
  }

  public void setRepeat(boolean repeat) {
  }

  public void setAutoPlayDuration(int autoPlayDuration) {
    propsModel.autoPlaySeconds.setValue(autoPlayDuration);
  }

  public void setAutoFullScreen(boolean autoFullScreen) {
    propsModel.autoFullScreen.setValue(autoFullScreen);
  }

  public void setAllowSaveImage(boolean allowSaveImage) {
    propsModel.allowSaveImage.setValue(allowSaveImage);
  }
}
