// Stand-in for the AMap track SDK's TrackParam (stubs/, see README): which terminal and trace the
// track service records into.
package com.amap.api.track;

public class TrackParam {
  final long sid;
  final long tid;
  long trackId;

  public TrackParam(long sid, long tid) {
    this.sid = sid;
    this.tid = tid;
  }

  public void setTrackId(long trackId) {
    this.trackId = trackId;
  }
}
