/*
 * Shares one MediaPlayer through PlayerProvider, found by the playerId argument, with the other
 * video pages and the fullscreen gallery. Playback follows the fragment's resume state: onResume
 * plays the source's uri and onPause pauses it. The surface callback points the player's video
 * output at this page's SurfaceView.
 */
package com.renladex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renladex.player.PlayerProvider;

/**
 * Plays the source's video on the gallery's player while the page is the one shown.
 */
public class VideoFragment extends BaseFragment implements SurfaceHolder.Callback {

  /**
   * playerId goes in the arguments Bundle, so it survives fragment recreation, unlike the injected
   * source.
   */
  public static VideoFragment newInstance(int playerId) {
    Bundle args = new Bundle();
    args.putInt("playerId", playerId);
    VideoFragment fragment = new VideoFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private int playerId() {
    // Throws if the fragment was made without newInstance's arguments.
    return requireArguments().getInt("playerId");
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    SurfaceView surfaceView = new SurfaceView(requireContext());
    surfaceView.getHolder().addCallback(this);
    return surfaceView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // A uri the player already holds resumes where it was, and any other uri starts from the
    // beginning.
    PlayerProvider.getInstance().play(playerId(), source.uri);
  }

  @Override
  public void onPause() {
    super.onPause();
    PlayerProvider.getInstance().pause(playerId());
  }

  @Override
  public void surfaceCreated(@NonNull SurfaceHolder holder) {
    // Points the shared player's output at this surface. The page whose surface was created last
    // receives the picture.
    PlayerProvider.getInstance().get(playerId()).setDisplay(holder);
  }

  @Override
  public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
  }
}
