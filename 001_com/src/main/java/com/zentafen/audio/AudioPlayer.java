/*
 * Wraps an Android MediaPlayer so that callers get either a prepared player or null. create checks
 * its arguments, then createPlayer builds the player from a raw resource through an asset file
 * descriptor, or from a URI for Uri and File sources. Any failure is logged and yields null. The
 * constructor attaches a completion callback that forwards the end of playback to the optional
 * listener. play and release log errors instead of throwing them.
 */
package com.zentafen.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import java.io.IOException;

public class AudioPlayer {

    public interface PlayerListener {
        void onPlaybackFinished(AudioPlayer player);
    }

    private PlayerListener listener;

    /**
     * The field is read when playback completes, so the listener assigned after construction in
     * create still takes effect, and a null listener is simply skipped.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (listener != null) {
                listener.onPlaybackFinished(AudioPlayer.this);
            }
        }
    };

    private MediaPlayer player;

    private AudioPlayer(@NonNull MediaPlayer player) {
        this.player = player;
        player.setOnCompletionListener(completionListener);
    }

    public static AudioPlayer create(Context context, AudioSource source, PlayerListener listener) {
        // Callers must handle null here as well as for any source that fails to load.
        if (context == null || source == null)
            return null;

        MediaPlayer player = createPlayer(context, source);
        if (player == null)
            return null;

        AudioPlayer audioPlayer = new AudioPlayer(player);
        audioPlayer.listener = listener;

        return audioPlayer;
    }

    private static MediaPlayer createPlayer(@NonNull Context context, @NonNull AudioSource source) {
        switch (source.getType()){
            case Resource: {
                AssetFileDescriptor afd = null;
                MediaPlayer mediaPlayer = null;
                try {
                    afd = context.getResources().openRawResourceFd(source.getResId());
                    if (afd == null) {
                        return null;
                    }
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The descriptor is closed once the data source is set and then nulled, so the
                    // catch block does not close it a second time.
                    afd.close();
                    afd = null;
                    // Prepares synchronously, blocking until the player is ready, so the returned
                    // player can start at once.
                    mediaPlayer.prepare();
                    return mediaPlayer;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A half-built player is released so its native resources are not leaked.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    if (afd != null) {
                        try {
                            afd.close();
                        } catch (IOException closeEx) {
                            closeEx.printStackTrace();
                        }
                    }
                }
                break;
            }
            case Uri:
            case File: {
                try {
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Uri and File sources share this path and both read the location from getUri.
                    mediaPlayer.setDataSource(context, source.getUri());
                    mediaPlayer.prepare();
                    return mediaPlayer;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            default:
                break;

        }

        return null;
    }

    public void play() {

        try {
            // A released player throws IllegalStateException here, which is only logged.
            player.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            player.reset();
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
