// Stand-in for the AMap track SDK's AddTrackResponse (stubs/, see README).
package com.amap.api.track.query.model;

public class AddTrackResponse extends BaseResponse {
  private final long trid;

  public AddTrackResponse(long trid) {
    this.trid = trid;
  }

  public long getTrid() {
    return trid;
  }
}
