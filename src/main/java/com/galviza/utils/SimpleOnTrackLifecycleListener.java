/*
 * Lets a caller implement just one lifecycle callback in an anonymous subclass. The other
 * callbacks do nothing with the status and message the SDK passes to them.
 */
package com.galviza.utils;

import com.amap.api.track.OnTrackLifecycleListener;

/**
 * OnTrackLifecycleListener with empty callbacks: override the ones needed.
 */
public class SimpleOnTrackLifecycleListener implements OnTrackLifecycleListener {
  @Override
  public void onStartTrackCallback(int status, String msg) {
  }

  @Override
  public void onStopTrackCallback(int status, String msg) {
  }

  @Override
  public void onStartGatherCallback(int status, String msg) {
  }

  @Override
  public void onStopGatherCallback(int status, String msg) {
  }
}
