/*
 * Options for creating fences: one radius is shared by every centre in locationList.
 */
package com.galviza.model;

import java.util.List;

public class CreateFenceOption {
  /**
   * 围栏半径，米
   */
  public double radius;
  public List<Location> locationList;
}
