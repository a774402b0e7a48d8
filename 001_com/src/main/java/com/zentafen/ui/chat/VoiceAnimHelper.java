/*
 * Keeps one shared voice-bubble animation and a few voice-message utilities. playAnimation swaps a
 * view's background for the send or receive AnimationDrawable, and remembers the view and its old
 * background so that the next playAnimation or stopAnimation can put it back. Both drawables must
 * be assigned before playAnimation runs.
 */
package com.zentafen.ui.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import java.text.SimpleDateFormat;

public class VoiceAnimHelper {
	public static String timeZoneId = "GMT+8";

	public static AnimationDrawable sendAnimation;
	public static AnimationDrawable receiveAnimation;
	private static Drawable originalBackground;
	private static View animatedView;

	public static int getVoiceDuration(Context context, String path) {
		int duration = 0;
		try {
			MediaPlayer mp = MediaPlayer.create(context, Uri.parse(path));
			// Rounds milliseconds to the nearest second, so 2500 ms gives 3 and 1499 ms gives 1.
			// If create fails and returns null, the resulting exception is swallowed and 0 is
			// returned.
			duration = (int) Math.round(mp.getDuration() / 1000d);
			mp.reset();
			mp.release();
		} catch (Exception e) {
		}
		return duration;
	}

	public static String formatTime(long timestamp) {
		String head = "yyyy-MM-dd HH:mm";
		// timeZoneId is not applied, so the output follows the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat(head);
		return format.format(timestamp);
	}

	private static void restoreBackground() {
		if (animatedView == null)
			return;
		animatedView.setBackgroundDrawable(originalBackground);
	}

	private static void rememberBackground(View v) {
		animatedView = v;
		originalBackground = v.getBackground();
	}

	public static void playAnimation(View v, int chatSource) {
		// Restores the previously animated view first, so only one view shows an animation at a
		// time.
		restoreBackground();

		if (receiveAnimation.isRunning()) {
			receiveAnimation.stop();
		} else if (sendAnimation.isRunning()) {
			sendAnimation.stop();
		}
		
		rememberBackground(v);

		// 10000 marks a message that came from the server
		if (chatSource == 10000) {
			v.setBackgroundDrawable(receiveAnimation);
			// stop before start makes the animation restart from its first frame if it is already
			// running.
			receiveAnimation.stop();
			receiveAnimation.start();
		} else {
			v.setBackgroundDrawable(sendAnimation);
			sendAnimation.stop();
			sendAnimation.start();
		}

	}

	public static void stopAnimation() {
		restoreBackground();
	}

}
