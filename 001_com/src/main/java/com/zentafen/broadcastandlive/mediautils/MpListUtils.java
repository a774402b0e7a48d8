package com.zentafen.broadcastandlive.mediautils;

/**
 * Hands out the players of the radio page so that one plays at a time. Each player taken from
 * getMediaPlayerUtils carries the listeners set here; starting one stops the player before it.
 */
public class MpListUtils {
    private static MpListUtils instance;

    private MediaPlayerUtils currentMediaPlayer = new MediaPlayerUtils();
    private MediaPlayerUtils.OnCompletionListener onCompletionListener;
    private MediaPlayerUtils.OnPlayerProgressListener onMediaPlayerProgressListener;
    private MediaPlayerUtils.OnPlayerStateListener onMediaPlayerStateListener;

    public static synchronized MpListUtils getInstance() {
        if (instance == null) {
            instance = new MpListUtils();
        }
        return instance;
    }

    public void setOnCompletionListener(MediaPlayerUtils.OnCompletionListener listener) {
        onCompletionListener = listener;
        currentMediaPlayer.setCompletionListener(listener);
    }

    public void setOnMediaPlayerProgressListener(MediaPlayerUtils.OnPlayerProgressListener listener) {
        onMediaPlayerProgressListener = listener;
        currentMediaPlayer.setPlayerProgressListener(listener);
    }

    public void setOnMediaPlayerStateListener(MediaPlayerUtils.OnPlayerStateListener listener) {
        onMediaPlayerStateListener = listener;
        currentMediaPlayer.setPlayerStateListener(listener);
    }

    /** Stops the current player and makes a new one, with this list's listeners, the current one. */
    public MediaPlayerUtils getMediaPlayerUtils() {
        currentMediaPlayer.release();
        MediaPlayerUtils player = new MediaPlayerUtils();
        player.setCompletionListener(onCompletionListener);
        player.setPlayerProgressListener(onMediaPlayerProgressListener);
        player.setPlayerStateListener(onMediaPlayerStateListener);
        currentMediaPlayer = player;
        return player;
    }

    public MediaPlayerUtils getCurrentMediaPlayer() {
        return currentMediaPlayer;
    }

    public void start(MediaPlayerUtils player) {
        if (player != currentMediaPlayer) {
            currentMediaPlayer.stop();
            currentMediaPlayer = player;
        }
        player.start();
    }

    public void seekTo(MediaPlayerUtils player, int position) {
        player.seekTo(position);
    }
}
