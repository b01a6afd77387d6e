package com.galviza.model;

import java.util.List;

public class FenceOption {
  /**
   * The fences, by fenceId, that a fence call works on.
   */
  public List<String> fenceIds;
}
