// Stand-in for the AMap track SDK's AddTerminalResponse (stubs/, see README).
package com.amap.api.track.query.model;

public class AddTerminalResponse extends BaseResponse {
  private final long tid;

  public AddTerminalResponse(long tid) {
    this.tid = tid;
  }

  public long getTid() {
    return tid;
  }
}
