package com.renladex.model;

import java.io.Serializable;

/**
 * 一个图片或视频
 */
public class GallerySource implements Serializable {
  /**
   * "image" | "video" | 其他
   */
  public String type;
  /**
   * 全屏时显示的说明
   */
  public String msg;
  /**
   * 图片或视频的地址
   */
  public String uri;
}
