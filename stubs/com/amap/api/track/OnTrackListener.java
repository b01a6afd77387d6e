// Stand-in for the AMap track SDK's query listener (stubs/, see README).
package com.amap.api.track;

import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackResponse;

public interface OnTrackListener {
  void onQueryTerminalCallback(QueryTerminalResponse response);

  void onCreateTerminalCallback(AddTerminalResponse response);

  void onAddTrackCallback(AddTrackResponse response);

  void onLatestPointCallback(LatestPointResponse response);

  void onQueryTrackCallback(QueryTrackResponse response);

  void onDistanceCallback(DistanceResponse response);
}
