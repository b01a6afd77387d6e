// Stand-in for the AMap track SDK's AddTerminalRequest (stubs/, see README).
package com.amap.api.track.query.model;

public class AddTerminalRequest {
  public final String name;
  public final long sid;

  public AddTerminalRequest(String name, long sid) {
    this.name = name;
    this.sid = sid;
  }
}
