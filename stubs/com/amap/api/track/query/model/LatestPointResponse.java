// Stand-in for the AMap track SDK's LatestPointResponse (stubs/, see README).
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.LatestPoint;

public class LatestPointResponse extends BaseResponse {
  private final LatestPoint latestPoint;

  public LatestPointResponse(LatestPoint latestPoint) {
    this.latestPoint = latestPoint;
  }

  public LatestPoint getLatestPoint() {
    return latestPoint;
  }
}
