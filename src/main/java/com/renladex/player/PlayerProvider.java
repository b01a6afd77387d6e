/*
 * A process-wide registry of MediaPlayers keyed by the int ids that createId hands out. play,
 * pause and remove look up a Player that remembers its uri, whether it is prepared, and whether it
 * should start once prepared. The prepared listener reads that last flag, so a pause that comes
 * before preparation ends keeps the player from starting. The map is the only owner, so remove is
 * what releases a player.
 */
package com.renladex.player;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Players by id, so that a gallery and its fullscreen page play on the same one.
 */
public class PlayerProvider {

  private static final String TAG = "PlayerProvider";
  private static final PlayerProvider INSTANCE = new PlayerProvider();

  private final Map<Integer, Player> players = new HashMap<>();
  /**
   * Starts at 0 and only grows, so the first id is 1 and no id is handed out twice.
   */
  private int lastId;

  public static PlayerProvider getInstance() {
    return INSTANCE;
  }

  public int createId() {
    return ++lastId;
  }

  /**
   * The player of this id, made on first use.
   */
  public MediaPlayer get(int id) {
    return player(id).mediaPlayer;
  }

  /**
   * Plays uri on the player of this id: from where it stands when the player holds uri already,
   * else from the start once it is prepared.
   */
  public void play(int id, String uri) {
    Player player = player(id);
    // Set before the uri check, so a player that is still preparing starts as soon as its listener
    // fires.
    player.playWhenPrepared = true;
    // The same uri skips the reset, so playback resumes where pause left it.
    if (uri.equals(player.uri)) {
      if (player.prepared) {
        player.mediaPlayer.start();
      }
      return;
    }
    player.uri = uri;
    player.prepared = false;
    // prepared goes false before the reset, so a play arriving before the new prepare ends only
    // waits for the listener.
    player.mediaPlayer.reset();
    try {
      player.mediaPlayer.setDataSource(uri);
      player.mediaPlayer.prepareAsync();
    } catch (IOException e) {
      Log.e(TAG, "play: " + uri, e);
    }
  }

  public void pause(int id) {
    // Uses players.get rather than player(), so pausing an unknown id creates nothing.
    Player player = players.get(id);
    if (player != null) {
      player.playWhenPrepared = false;
      if (player.mediaPlayer.isPlaying()) {
        player.mediaPlayer.pause();
      }
    }
  }

  public void remove(int id) {
    Player player = players.remove(id);
    if (player != null) {
      // Frees the native player. A later get or play with this id makes a fresh one.
      player.mediaPlayer.release();
    }
  }

  private Player player(int id) {
    Player player = players.get(id);
    if (player == null) {
      player = new Player();
      players.put(id, player);
    }
    return player;
  }

  private static class Player {
    final MediaPlayer mediaPlayer = new MediaPlayer();
    String uri;
    boolean prepared;
    boolean playWhenPrepared;

    Player() {
      // Runs when prepareAsync completes. Starting depends on the flag at that moment, not at the
      // time play was called.
      mediaPlayer.setOnPreparedListener(mp -> {
        prepared = true;
        if (playWhenPrepared) {
          mp.start();
        }
      });
    }
  }
}
