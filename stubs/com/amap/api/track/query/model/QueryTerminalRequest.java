// Stand-in for the AMap track SDK's QueryTerminalRequest (stubs/, see README).
package com.amap.api.track.query.model;

public class QueryTerminalRequest {
  public final long sid;
  public final String terminal;

  public QueryTerminalRequest(long sid, String terminal) {
    this.sid = sid;
    this.terminal = terminal;
  }
}
