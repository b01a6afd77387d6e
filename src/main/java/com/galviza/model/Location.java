/*
 * Every field is boxed so each can be absent. id ties a created fence back to the centre JS sent
 * with that id.
 */
package com.galviza.model;

/**
 * A fence's centre as JS gives it, and the fence as JS gets it back. Fields left null are not
 * sent, so createFence answers {id, fenceId} and the status queries {fenceId, inFence}.
 */
public class Location {
  public Integer id;
  public Double latitude;
  public Double longitude;
  public String fenceId;
  public Boolean inFence;
}
