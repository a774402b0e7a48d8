/*
 * Static helpers for a chat screen: format timestamps in the region's time zone, measure an audio
 * clip in seconds, and run a playback animation on one view at a time. startAnim and stopAnim
 * share the saved view and its original background, and ad_from and ad_to must be set before
 * startAnim runs.
 */
package com.zentafen.ui.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.zentafen.ZentafenApplication;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ChatUtil {
	/**
	 * 时区ID，默认GMT+8，由当前地区信息更新。
	 */
	public static String timeZoneID = "GMT+8";
	
	public static AnimationDrawable ad_from, ad_to;
	private static View mView;
	private static Drawable mDrawable;
	
	static void initTimeZoneID() {
		ZentafenApplication app = ZentafenApplication.getApplication();
		timeZoneID = app.getRegionEntry().getTimeZone();
	}
	public static int getAudioPlayTime(Context context,String filePath) {
		int sec = 0;
		try{
			MediaPlayer mMediaPlayer = MediaPlayer.create(context,Uri.parse(filePath));
			int time = mMediaPlayer.getDuration();
			// Rounds milliseconds to seconds, so 2500 ms gives 3.
			sec = (int) Math.round(time / 1000.0);
			mMediaPlayer.reset();
			mMediaPlayer.release();
			
		}catch(Exception e){			
			// Any exception yields 0.
			return sec;
		}
		return sec;
	}
	
	public static String secondToStringDT(long date) {
		// The zone is reloaded from the region on every call, so the null check covers a null
		// zone.
		ChatUtil.initTimeZoneID();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (timeZoneID != null) {
			sdf.setTimeZone(TimeZone.getTimeZone(timeZoneID));
		}
		return sdf.format(date);
	}
	
	private static void restore() {
		if(mView != null) {
			mView.setBackgroundDrawable(mDrawable);
		}
	}
	
	private static void save(View view) {
		mView = view;
		mDrawable = mView.getBackground();
	}
	
	public static void startAnim(View view, int sourceType){
		// Gives the previous view back its background before the saved view is replaced.
		restore();
		if(ad_from.isRunning()) {
			ad_from.stop();
		} else if(ad_to.isRunning()) {
			ad_to.stop();
		}
		save(view);
		
		// Only incoming messages use ad_from, and every other type uses ad_to.
		if(sourceType == ChatEntity.SOURCE_MESSAGE_FROM) {
			view.setBackgroundDrawable(ad_from);
			ad_from.stop();
			ad_from.start();
		} else {
			view.setBackgroundDrawable(ad_to);
			ad_to.stop();
			ad_to.start();
		}
		
	}
	
	public static void stopAnim() {
		restore();
	}
}
