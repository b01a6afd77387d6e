/*
 * Adapter for the track SDK's query listener, in which each of the six callbacks ignores its
 * response. An anonymous subclass that overrides one of them, such as onDistanceCallback, receives
 * that reply and silently drops every other kind. A listener meant for one request therefore needs
 * the matching override, or its reply is lost.
 */
package com.galviza.utils;

import com.amap.api.track.OnTrackListener;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackResponse;

/**
 * OnTrackListener with empty callbacks: override the ones needed.
 */
public class SimpleOnTrackListener implements OnTrackListener {
  @Override
  public void onQueryTerminalCallback(QueryTerminalResponse response) {
  }

  @Override
  public void onCreateTerminalCallback(AddTerminalResponse response) {
  }

  @Override
  public void onAddTrackCallback(AddTrackResponse response) {
  }

  @Override
  public void onLatestPointCallback(LatestPointResponse response) {
  }

  @Override
  public void onQueryTrackCallback(QueryTrackResponse response) {
  }

  @Override
  public void onDistanceCallback(DistanceResponse response) {
  }
}
