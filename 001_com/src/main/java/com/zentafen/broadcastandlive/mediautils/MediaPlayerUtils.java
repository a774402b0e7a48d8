/*
 * Drives playback in two modes behind one interface. For an address, it builds a platform
 * MediaPlayer, prepares it asynchronously and forwards its prepared, completion, error and seek
 * events. For a track id, it makes no player and keeps the position itself as a stored offset plus
 * wall-clock time. Three flags carry state between calls: prepared, playWhenPrepared and playing.
 * setPlaying changes playing, restarts the one-second progress loop and tells the state listener,
 * while release clears it silently. setData must come first; a start before preparation is
 * remembered and carried out in onSourcePrepared.
 */
package com.zentafen.broadcastandlive.mediautils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * One audio player of the radio page. setData takes a stream or file address, or a Ximalaya track
 * id; start plays as soon as the source is prepared. While playing it reports the position once a
 * second, in milliseconds like the duration it reports when prepared.
 */
public class MediaPlayerUtils {
    private static final String TAG = "MediaPlayerUtils";
    private static final int PROGRESS_INTERVAL = 1000;

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        void onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnPlayerProgressListener {
        void onDuration(int duration);

        void onProgress(int progress);
    }

    public interface OnPlayerStateListener {
        void onPrepared();

        void onMediaPlayerState(boolean isPlay);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private boolean prepared = false;
    /**
     * Set when start is called before the source is prepared. It is cleared by pause, stop and
     * release, and when onSourcePrepared consumes it.
     */
    private boolean playWhenPrepared = false;
    private boolean playing = false;
    private boolean ximalayaAudioType = false;
    private boolean seekCompleterAutoPlay = false;
    private long trackId;
    /**
     * Ximalaya mode: the position in ms at the last start, pause or seek, plus the wall-clock time
     * from which play since then is counted.
     */
    private int ximalayaPosition;
    private long ximalayaStartTime;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnPlayerProgressListener playerProgressListener;
    private OnPlayerStateListener playerStateListener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The loop ends itself once playing is false. setPlaying also removes pending runs
            // before posting, so at most one chain runs.
            if (!playing) {
                return;
            }
            if (playerProgressListener != null) {
                playerProgressListener.onProgress(getCurrentPosition());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public void setCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPlayerProgressListener(OnPlayerProgressListener playerProgressListener) {
        this.playerProgressListener = playerProgressListener;
    }

    public void setPlayerStateListener(OnPlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    /** When set, the next finished seek starts playing (used after pausing for a drag). */
    public void setSeekCompleterAutoPlay(boolean seekCompleterAutoPlay) {
        this.seekCompleterAutoPlay = seekCompleterAutoPlay;
    }

    public boolean isXimalayaAudioType() {
        return ximalayaAudioType;
    }

    /** Plays a stream or file address. */
    public void setData(String path) {
        release();
        ximalayaAudioType = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onSourcePrepared(mp.getDuration());
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlaying(false);
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setPlaying(false);
                if (errorListener != null) {
                    errorListener.onError(mp, what, extra);
                }
                // Returning true marks the error as handled, so the platform does not also call
                // the completion listener.
                return true;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seekCompleterAutoPlay) {
                    seekCompleterAutoPlay = false;
                    start();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + path + ": " + e);
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Plays a Ximalaya track through the Ximalaya player; its position is counted here from the
     * moment it plays.
     */
    public void setData(long trackId) {
        release();
        ximalayaAudioType = true;
        this.trackId = trackId;
        ximalayaPosition = 0;
        // No preparation is needed in this mode, so the source is prepared at once with duration
        // 0, and a pending start runs right away.
        onSourcePrepared(0);
    }

    private void onSourcePrepared(int duration) {
        prepared = true;
        if (playerProgressListener != null) {
            playerProgressListener.onDuration(duration);
        }
        if (playerStateListener != null) {
            playerStateListener.onPrepared();
        }
        // Listeners are told first and the pending start runs after, so onPrepared is seen before
        // the playing state changes.
        if (playWhenPrepared) {
            playWhenPrepared = false;
            start();
        }
    }

    public void start() {
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        if (ximalayaAudioType) {
            // Ximalaya: only the clock is restarted; the offset from earlier play is kept in
            // ximalayaPosition.
            ximalayaStartTime = System.currentTimeMillis();
        } else if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        setPlaying(true);
    }

    public void pause() {
        playWhenPrepared = false;
        if (!playing) {
            return;
        }
        // The position is taken before setPlaying(false), because getCurrentPosition adds elapsed
        // time only while playing. For example, offset 5000 and 3000 ms since start freezes the
        // position at 8000.
        if (ximalayaAudioType) {
            ximalayaPosition = getCurrentPosition();
        } else if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        setPlaying(false);
    }

    public void stop() {
        playWhenPrepared = false;
        boolean wasPlaying = playing;
        // The platform player is stopped only after preparation. Afterwards prepared is false, so
        // start waits until setData prepares a source again.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        ximalayaPosition = 0;
        if (wasPlaying) {
            setPlaying(false);
        }
    }

    public boolean isPlayer() {
        return playing;
    }

    public void seekTo(int position) {
        if (ximalayaAudioType) {
            ximalayaPosition = position;
            ximalayaStartTime = System.currentTimeMillis();
            // A Ximalaya seek completes at once, so the auto-play flag is used here instead of in
            // a seek callback. Seeking to 30000 while playing reports 32000 two seconds later.
            if (seekCompleterAutoPlay) {
                seekCompleterAutoPlay = false;
                start();
            }
        } else if (mediaPlayer != null && prepared) {
            // Ignored before preparation; auto-play then waits for onSeekComplete.
            mediaPlayer.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        if (ximalayaAudioType) {
            return playing ? ximalayaPosition + (int) (System.currentTimeMillis() - ximalayaStartTime) : ximalayaPosition;
        }
        // Platform mode reports 0 until the source is prepared and after release.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    private void setPlaying(boolean isPlay) {
        playing = isPlay;
        // Removing pending runs first keeps a single loop; the first report comes one interval
        // after play starts.
        handler.removeCallbacks(progressTask);
        if (isPlay) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
        if (playerStateListener != null) {
            playerStateListener.onMediaPlayerState(isPlay);
        }
    }

    /** Frees the platform player; the object can take new data afterwards. */
    public void release() {
        handler.removeCallbacks(progressTask);
        // Resets the flags without setPlaying, so the state listener is not told.
        // ximalayaAudioType stays as it is until the next setData sets it.
        playing = false;
        prepared = false;
        playWhenPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
