/*
 * Plays one audio file at a time through a MediaPlayer the caller supplies. Activity is tracked in
 * one static playing flag shared by every caller. The end of playback, or a failure, is reported
 * through CallbackPlayMedia.
 */
package com.zentafen.util;

import android.media.MediaPlayer;

import com.zentafen.ZentafenConfig;

public class PlayVoice {
	public static volatile boolean playing = false;
	public static MediaPlayer  mPlayer;
	/**
	 * 
	 * @param fileName
	 *            文件名
	 * @param mediaPlayer
	 *            播放控件
	 */
	public static void play(String fileName, final MediaPlayer mediaPlayer,
			final CallbackPlayMedia call) {

		try {
			if (playing) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				playing = false;
			}
			Logger.d("PlayVoice", fileName);
			if(FileManager.sdCardIsAvailable()) {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(fileName);
				mediaPlayer.prepare();
				playing = true;
				mediaPlayer.start();
			}
			else {
				// Without external storage no source is set, so this start depends on the player
				// already holding a prepared source.
				playing = true;
				mediaPlayer.start();	
			}

			// The player is reset and released when playback ends, so it cannot be reused
			// afterwards. The callback fires after completion or after any error.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
					playing = false;
					arg0.reset();
					arg0.release();
					call.onPlayMediaCompletion();
				}

			});

		} catch (Exception e) {
			Logger.d("PlayVoice", "paly :" + e.toString());
			if(mediaPlayer != null) {
				mediaPlayer.release();	
			}
			playing = false;
			ZentafenConfig.isTTSing = false;
			call.onPlayMediaCompletion();

		}

	}


	public static void Stop(MediaPlayer mPlayerIn) {
		try {
			if (mPlayerIn != null) {
				if (playing) {
					mPlayerIn.stop();
					mPlayerIn.release();
					playing = false;
				}
			}
		} catch (Exception e) {
			mPlayerIn.release();
			playing = false;
		}
	}

	public interface CallbackPlayMedia {
		public void onPlayMediaCompletion();
	}
}
