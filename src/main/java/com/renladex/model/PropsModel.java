/*
 * Holds the gallery's props as LiveData so the fragment can observe changes. It also converts them
 * to and from Props, a Serializable snapshot that can travel in an Intent extra. fullscreen,
 * initialIndex, autoPlaySeconds, autoFullScreen and allowSaveImage start with defaults, while
 * errorImageSource and data start unset.
 */
package com.renladex.model;

import androidx.lifecycle.MutableLiveData;

import java.io.Serializable;
import java.util.List;

public class PropsModel {

  public MutableLiveData<Boolean> fullscreen = new MutableLiveData<>(false);
  public MutableLiveData<GallerySource> errorImageSource = new MutableLiveData<>();
  public MutableLiveData<List<GallerySource>> data = new MutableLiveData<>();
  public MutableLiveData<Integer> initialIndex = new MutableLiveData<>(0);
  public MutableLiveData<Integer> autoPlaySeconds = new MutableLiveData<>(0);
  public MutableLiveData<Boolean> autoFullScreen = new MutableLiveData<>(true);
  public MutableLiveData<Boolean> allowSaveImage = new MutableLiveData<>(false);

  /**
   * Each value is read once, so later setValue calls on this model do not reach the returned
   * Props.
   */
  public Props toProps() {
    Props props = new Props();
    props.fullscreen = fullscreen.getValue();
    props.errorImageSource = errorImageSource.getValue();
    props.data = data.getValue();
    props.initialIndex = initialIndex.getValue();
    props.autoPlaySeconds = autoPlaySeconds.getValue();
    props.allowSaveImage = allowSaveImage.getValue();
    return props;
  }

  public static class Props implements Serializable {
    public Boolean fullscreen;
    public GallerySource errorImageSource;
    public List<GallerySource> data;
    public Integer    initialIndex;
    public Integer autoPlaySeconds;
    public Boolean allowSaveImage;

    public PropsModel toPropsModel() {
      PropsModel propsModel = new PropsModel();
      // Null fields keep the model's defaults, so a Props with only data set still starts at index
      // 0, out of fullscreen and without auto-scroll.
      if (fullscreen != null) {
        propsModel.fullscreen.setValue(fullscreen);
      }
      // These two are set even when null, and LiveData still notifies its observers of a null
      // value.
      propsModel.errorImageSource.setValue(errorImageSource);
      propsModel.data.setValue(data);
      if (initialIndex != null) {
        propsModel.initialIndex.setValue(initialIndex);
      }
      if (autoPlaySeconds != null) {
        propsModel.autoPlaySeconds.setValue(autoPlaySeconds);
      }
      if (allowSaveImage != null) {
        propsModel.allowSaveImage.setValue(allowSaveImage);
      }
      return propsModel;
    }
  }
}
