// Stand-in for the AMap track SDK's QueryTerminalResponse (stubs/, see README).
package com.amap.api.track.query.model;

public class QueryTerminalResponse extends BaseResponse {
  private final long tid;

  public QueryTerminalResponse(long tid) {
    this.tid = tid;
  }

  public long getTid() {
    return tid;
  }
}
