// Stand-in for the AMap track SDK's lifecycle listener (stubs/, see README): status codes of the
// track service and of gathering.
package com.amap.api.track;

public interface OnTrackLifecycleListener {
  void onStartTrackCallback(int status, String msg);

  void onStopTrackCallback(int status, String msg);

  void onStartGatherCallback(int status, String msg);

  void onStopGatherCallback(int status, String msg);
}
