// Stand-in for the AMap track SDK's QueryTrackRequest (stubs/, see README); times in ms. With no
// road network in memory, denoise, mapmatch, threshold, drivemode, recoup and gap are taken and
// left unused.
package com.amap.api.track.query.model;

public class QueryTrackRequest {
  public final long sid;
  public final long tid;
  public final long trid;
  public final long startTime;
  public final long endTime;
  public final int ispoints;
  public final int page;
  public final int pageSize;

  public QueryTrackRequest(long sid, long tid, long trid, long startTime, long endTime, int denoise, int mapmatch,
      int threshold, int drivemode, int recoup, int gap, int ispoints, int page, int pageSize) {
    this.sid = sid;
    this.tid = tid;
    this.trid = trid;
    this.startTime = startTime;
    this.endTime = endTime;
    this.ispoints = ispoints;
    this.page = page;
    this.pageSize = pageSize;
  }
}
