// Stand-in for the AMap track SDK's DistanceResponse (stubs/, see README).
package com.amap.api.track.query.model;

public class DistanceResponse extends BaseResponse {
  private final double distance;

  public DistanceResponse(double distance) {
    this.distance = distance;
  }

  public double getDistance() {
    return distance;
  }
}
