/*
 * Wraps the speech SDK's local player with fixed voice settings. initHciCloudSys must run first to
 * bring up the shared system helper, and then initPlayer creates and initializes the player;
 * playMessage, stop and release assume both have run. Playing a new message interrupts whatever is
 * playing, and release shuts down both the player and the shared system.
 */
package com.zentafen.TTs;

import android.content.Context;
import android.text.TextUtils;

import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.tts.TtsInitParam;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

public  class TTSPlayer {
	
	private TtsConfig ttsConfig=null;
	private com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer mTtsPlayer = null;
	private Context mContext=null;
	private YDHciCloudSysHelper mYDHciCloudSysHelper;
	
	public TTSPlayer(Context context){
		mContext=context;
	}
	
	public boolean initHciCloudSys(){
		mYDHciCloudSysHelper = YDHciCloudSysHelper.getInstance();
		int sysInitResult=mYDHciCloudSysHelper.init(mContext);
		return sysInitResult==0?true:false;
	}
	
	public boolean initPlayer(final TTSPlayerListener listener){
		final TtsInitParam ttsInitParam = new TtsInitParam();
		// Derives the engine data path from the files directory, e.g. /data/data/pkg/files becomes
		// /data/data/pkg/lib; replace changes every "files" in the path.
		String dataPath = mContext.getFilesDir()
				.getAbsolutePath().replace("files", "lib");
		ttsInitParam.addParam("dataPath", dataPath);
		ttsInitParam.addParam("initCapKeys",
				"tts.local.zhangnan."+"poi");
		ttsInitParam.addParam("fileFlag", "android_so");
		mTtsPlayer = new com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer();
		 ttsConfig = new TtsConfig();
		ttsConfig.addParam("audioFormat",
				"pcm16k16bit");
		ttsConfig.addParam("capKey",
				"tts.local.zhangnan."+"poi");
		ttsConfig.addParam("speed", "6");
		// Wraps the caller's listener so that a null listener is allowed; each event is forwarded
		// only when the listener is non-null.
		mTtsPlayer.init(ttsInitParam.getStringConfig(), new TTSPlayerListener() {
			@Override
			public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent) {
				
				if (listener != null) {
					listener.onPlayerEventStateChange(playerEvent);
				}
			}
			@Override
			public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent,
					int nInternalId, int nPos) {
				if (listener != null) {
					listener.onPlayerEventProgressChange(playerEvent, nInternalId, nPos);
				}
			}
			@Override
			public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent,
					int nErrCode) {
				if (listener != null) {
					listener.onPlayerEventPlayerError(playerEvent, nErrCode);
				}
			}
			
		});
		int play_state=mTtsPlayer.getPlayerState();
		// Success means the player reached state 1, the only state in which playMessage attempts
		// to play.
		return play_state==1?true:false;
	}
	
	public void playMessage(String message){
		if(TextUtils.isEmpty(message)){
			return;
		}else{
			// 替换多音字以纠正发音
			message=message.replace("单", "丹");
			// A player in state 2 or 3 is stopped first, so the new message replaces the current
			// one instead of being skipped.
			if (mTtsPlayer.getPlayerState() == 2
					|| mTtsPlayer.getPlayerState() == 3) {
				mTtsPlayer.setPlayerStopFlag(1);
				try {
					mTtsPlayer.stop();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
			int Player_state=mTtsPlayer.getPlayerState();
			if (Player_state == 1) {
				try {
					mTtsPlayer.play(message, ttsConfig.getStringConfig());
				} catch (Exception exception) {
				}
			}
		}
		
	}

	public void stop(){
		if(mTtsPlayer==null){
			return;
		}
		if (mTtsPlayer.getPlayerState() == 2
				|| mTtsPlayer.getPlayerState() == 3) {
			mTtsPlayer.setPlayerStopFlag(1);
			try {
				mTtsPlayer.stop();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
	
	public void release(){
		
		if (mTtsPlayer != null) {
			// Skips the player release in state 0 but always releases the system helper, which
			// requires initHciCloudSys to have run.
			if (mTtsPlayer.getPlayerState() != 0) {
				mTtsPlayer.release();

			}
		}
		mYDHciCloudSysHelper.release();
	}

	
	

}
