/*
 * Plays an audio file through a MediaPlayer passed in by the caller, keeps a static playing flag,
 * and reports the end through OnPlayFinish. On completion, and on any exception, the player is
 * released and onFinish is called. Each player therefore handles a single play call.
 */
package com.zentafen.libs.module.TTs;

import android.media.MediaPlayer;

import com.zentafen.DriverConstants;
import com.zentafen.libs.manager.FileUtils;
import com.zentafen.libs.utils.log.Log2;

public class PlayHelper {
    public static volatile boolean playing = false;
    public static MediaPlayer mediaPlayer;

    public static void play(String path, final MediaPlayer mediaPlayer , final OnPlayFinish onPlayFinish){
        try {
            if (playing) {
                playing = false;
            }
            Log2.debug("PlayVoice", path);
            // Without external storage the player is started with no new data source, so it plays
            // whatever it was prepared with before.
            if (FileUtils.isExternalStorageMounted()) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                playing = true;
                mediaPlayer.start();
            }else{
                playing = true;
                mediaPlayer.start();
            }

            // The listener is set after start. On completion it clears the flag, then resets and
            // releases the player before calling back.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playing = false;
                    mp.reset();
                    mp.release();
                    onPlayFinish.onFinish();
                }
            });

        } catch (Exception e) {
            // Any failure releases the player, clears the flag, sets DriverConstants.isReady to
            // false and still calls onFinish.
            Log2.debug("PlayVoice", "paly :" + e.toString());
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            playing = false;
            DriverConstants.isReady = false;
            onPlayFinish.onFinish();
        }
    }

    public interface OnPlayFinish {
        void onFinish();
    }

    public static void stop(MediaPlayer mediaPlayer) {
        try {
            // Acts only while playing is true, and stop never calls onFinish.
            if (mediaPlayer != null && playing) {
                mediaPlayer.stop();
                mediaPlayer.release();
                playing = false;
            }
        } catch (Exception e) {
            mediaPlayer.release();
            playing = false;
        }
    }
}
