/*
 * Wraps a native text-to-speech engine in a lazily created singleton that speaks strings aloud.
 * Construction runs the whole start-up: the cloud system is initialised with the auth and log
 * settings from getInitParam, the authorisation is refreshed when it nears expiry, and the player
 * is bound to an inner listener. play and CloudSynth each build a fresh config, stop any current
 * speech, then play, and play rebuilds the engine when the player is not in state 1. Player events
 * go to the listener most recently passed to play, through the inner forwarding class that reads
 * the same field.
 */
package com.zentafen.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.common.AuthExpireTime;
import com.sinovoice.hcicloudsdk.common.InitParam;
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.tts.TtsInitParam;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;
import com.zentafen.ZentafenApplication;
import com.zentafen.ttsinfo.TtsInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TtsPlayer {
	private static final String TAG = TtsPlayer.class.getSimpleName();
	private static final String APP_FOLDER = "HciCloudTtsPlayerExample";
	private static final String LOG_FOLDER = "log";

	/**
	 * The single shared instance; getInstance replaces it whenever its player is null or reports
	 * state 0.
	 */
	private static TtsPlayer instance = null;
	public TTSPlayer mTtsPlayer;
	/**
	 * Overwritten on each play call and null until the first one, in which case player events are
	 * simply dropped.
	 */
	private TTSPlayerListener listener;
	private TtsConfig ttsConfig = null;
	private TtsInfo ttsInfo = null;
	private Context context = null;
	/**
	 * Read once per instance; getInitParam uses it only when external storage is mounted.
	 */
	public final String SDCARD_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	private TtsPlayer(Context context) {
		this.context = context;
		ttsInfo = new TtsInfo("com.zentafen");
		init();

	}

	/**
	 * 初始化播放器
	 * 
	 */
	private void init() {

		// 创建播放对象
		mTtsPlayer = new TTSPlayer();

		// 获取初始化参数
		InitParam initparam = getInitParam(context);
		// 返回InitParam类的配置参数
		String config = initparam.getStringConfig();
		// 初始化
		int nRet = HciCloudSys.hciInit(config, context);
		// A nonzero result ends start-up after releasing the system, but mTtsPlayer is already a
		// non-null player that was never initialised, and its state is what getInstance and play
		// later check.
		if (nRet != 0) {
			HciCloudSys.hciRelease();
			Log.d(TAG, "hciInit failed " + nRet);
			return;
		} else {
			AuthExpireTime objExpireTime = new AuthExpireTime();
			nRet = HciCloudSys.hciGetAuthExpireTime(objExpireTime);
			// The expiry is in seconds since the epoch, as the comparison with currentTimeMillis /
			// 1000 below shows; it is scaled by 1000 for Date and formatted only for the log.
			Date date = new Date(objExpireTime.getExpireTime() * 1000L);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			Log.v(TAG, "expire time: " + sdf.format(date) + "\n");

			// 判断是否成功获取授权时间
			if (nRet == 0) {
				// 当前时间
				long curTime = System.currentTimeMillis() / 1000;
				// 距离过期时间
				long lessTime = objExpireTime.getExpireTime() - curTime;
				// 小于一周开始更新
				if (lessTime < 604800L) {
					// 604800 seconds is 7 × 24 × 3600, so with 3 days (259200 s) left the
					// authorisation is checked again, while with 10 days left nothing is done.
					nRet = HciCloudSys.hciCheckAuth();
					if (nRet == 0) {
						Log.i(TAG, "check auth success\n");
					} else {
						Log.i(TAG, "check auth failed: " + nRet + "\n");
					}
				} else {
					Log.i(TAG, "已经成功CheckAuth\n");
				}
			} else if (nRet == 111) {
				// Code 111 from the expiry query also leads to an authorisation check; any other
				// nonzero code is only logged and start-up continues.
				nRet = HciCloudSys.hciCheckAuth();
				if (nRet == 0) {
					Log.i(TAG, "check auth success\n");
				} else {
					Log.i(TAG, "check auth failed: " + nRet + "\n");
				}
			} else {
				Log.i(TAG, "获取授权日期失败: " + nRet);
			}

			// TTS资源文件所在路径
			String ttsDirPath = context.getFilesDir().getAbsolutePath()
					.replace("files", "lib");
			// The resource path is getFilesDir with "files" replaced by "lib", so ".../app/files"
			// becomes ".../app/lib"; String.replace changes every occurrence, so "files" elsewhere
			// in the path would change too.
			TtsInitParam ttsInitParam = new TtsInitParam();
			// 设置TTS资源路径
			ttsInitParam.addParam("dataPath", ttsDirPath);
			ttsInitParam.addParam("initCapKeys",
					"tts.local.zhangnan.poi");
			ttsInitParam.addParam("fileFlag", "android_so");

			// mkdir creates one level only, so the parent is made first; both results are only
			// logged.
			File fileDir = new File(ttsDirPath);
			if (!fileDir.getParentFile().exists()) {
				boolean is_ok = fileDir.getParentFile().mkdir();
				Log.d(TAG, "create dir return " + is_ok);
			}
			if (!fileDir.exists()) {
				boolean is_ok = fileDir.mkdir();
				Log.d(TAG, "create dir return " + is_ok);
			}

			// 初始化播放器
			mTtsPlayer.init(ttsInitParam.getStringConfig(),
					new TTSEventProcess());
			// State 1 is treated as ready; any other value is only logged, and the next play call
			// rebuilds the engine.
			int err = mTtsPlayer.getPlayerState();
			if (err != 1) {
				Log.d(TAG, "player init failed." + err);
			}
		}
	}

	/**
	 * 返回播放器实例
	 * 
	 * @param context
	 * @return
	 */
	public static TtsPlayer getInstance(Context context) {
		// The context from the first call is the one kept; later contexts are used only when the
		// instance is rebuilt.
		if (instance == null) {
			instance = new TtsPlayer(context);
		} else {
			// 播放器不存在或状态异常时重新创建
			if (instance.mTtsPlayer == null
					|| instance.mTtsPlayer.getPlayerState() == 0) {
				// Rebuilding runs the full start-up again with the new context, including hciInit
				// and the authorisation check.
				instance = null;
				instance = new TtsPlayer(context);
			}

		}
		return instance;
	}

	/**
	 * 播放数据
	 */
	public void play(String message, TTSPlayerListener listener) {
		// Replaces any earlier listener, so events from speech still running from an earlier call
		// now go to this one.
		this.listener = listener;
		ttsConfig = new TtsConfig();
		// 1.设置输出音频格式
		ttsConfig.addParam("audioFormat", "pcm16k16bit");
		// 2.设置音调
		ttsConfig.addParam("pitch", "5");
		//设置发音人参数
		ttsConfig.addParam("capKey",
				"tts.local.zhangnan.poi");
		// 3.设置合成语速
		if(ZentafenApplication.getApplication().getTTPSSpeedState()){
			ttsConfig.addParam("speed",
					"6");
		}else{
			ttsConfig.addParam("speed",
					"6");
		}
		// stop acts only in states 2 and 3; afterwards the player state decides between playing
		// directly and rebuilding.
		stop();
		if (mTtsPlayer.getPlayerState() == 1) {
			mTtsPlayer.play(message, ttsConfig.getStringConfig());
			Logger.v(TAG, "状态是1 正常播放");
		} else {
			// The player is released before the system it depends on, and init creates the new
			// player before calling hciInit, so mTtsPlayer is non-null when play follows.
			release();
			mTtsPlayer = null;
			HciCloudSys.hciRelease();
			init();
			mTtsPlayer.play(message, ttsConfig.getStringConfig());
			Logger.v(TAG, "状态是0 重新初始化播放");

		}
	}

	/**
	 * Uses the same voice as play but speed 5, no pitch and no listener change; in a non-ready
	 * state it shows a toast instead of rebuilding, so nothing is spoken.
	 */
	public void CloudSynth(String text) {

		ttsConfig = new TtsConfig();
		ttsConfig.addParam("audioFormat",
				"pcm16k16bit");
		ttsConfig.addParam("capKey",
				"tts.local.zhangnan.poi");
		ttsConfig.addParam("speed", "5");
		stop();
		if (mTtsPlayer.getPlayerState() == 1) {
			mTtsPlayer.play(text, ttsConfig.getStringConfig());
		} else {
			Toast.makeText(context, "播放器内部状态错误", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 停止播放
	 */
	public void stop() {
		// Only states 2 and 3 are stopped, with the stop flag set before stop(); in any other
		// state the call does nothing.
		if (mTtsPlayer.getPlayerState() == 2
				|| mTtsPlayer.getPlayerState() == 3) {
			mTtsPlayer.setPlayerStopFlag(1);
			mTtsPlayer.stop();
		}
	}

	/**
	 * 继续播放
	 */
	public void resume() {
		// Delegates straight to the player with no state check.
		mTtsPlayer.resume();
	}

	/**
	 * 释放播放器
	 */
	public void release() {
		// Skips a null player and one in state 0; the cloud system itself is not released here.
		if (mTtsPlayer != null
				&& mTtsPlayer.getPlayerState() != 0) {
			mTtsPlayer.release();
		}

	}

	// 获取InitParam的详细参数
	private InitParam getInitParam(Context context) {
		// Writes four zero bytes to a private file named "test"; failures are only printed and the
		// parameters are still built.
		try {
			String fileName = "test";
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			fos.write(new byte[4]);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String authDirPath = context.getFilesDir().getAbsolutePath();

		InitParam initparam = new InitParam();
		// 授权文件所在路径
		initparam.addParam("authPath", authDirPath);
		// 不自动访问云授权
		initparam.addParam("autoCloudAuth", "no");
		// 访问云授权的账户信息
		initparam.addParam("cloudUrl",
				ttsInfo.getCloudUrl());
		// The cloud address and keys come from the TtsInfo built in the constructor.
		initparam.addParam("appKey", ttsInfo.getAppkey());
		initparam.addParam("developerKey",
				ttsInfo.getDeveloperKey());

		String sdcardState = Environment.getExternalStorageState();
		String sdPath = null;
		String logDirPath = null;
		// sdPath stays null unless storage is mounted, and the block below tests the same
		// condition, so the log path is only built from a real path.
		if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			sdPath = SDCARD_PATH;
		}

		// 日志文件地址
		if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			// With SDCARD_PATH "/sdcard" this gives "/sdcard/HciCloudTtsPlayerExample/log"; when
			// storage is not mounted no log parameters are added.
			logDirPath = sdPath + File.separator + APP_FOLDER + File.separator
					+ LOG_FOLDER;
			File fileDir = new File(logDirPath);
			if (!fileDir.getParentFile().exists()) {
				fileDir.getParentFile().mkdir();
			}
			if (!fileDir.exists()) {
				fileDir.mkdir();
			}
			initparam.addParam("logFilePath",
					logDirPath);
			// 日志文件数量
			initparam.addParam("logFileCount",
					"5");
			// 日志大小
			initparam.addParam("logFileSize", "1024");
			// 日志过滤级别
			initparam.addParam("logLevel",
					 "5");
		}

		return initparam;
	}

	/**
	 * 实现播放器的监听器
	 *
	 */
	class TTSEventProcess implements TTSPlayerListener {

		/**
		 * The error is forwarded first; engine and device errors then trigger an authorisation
		 * check whose result is ignored.
		 */
		@Override
		public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent,
				int errCode) {
			if (listener != null) {
				listener.onPlayerEventPlayerError(playerEvent, errCode);
			}
			// 引擎或设备错误，需要重新验证权限
			if (playerEvent.equals(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_ENGINE_ERROR)
					|| playerEvent
							.equals(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_DEVICE_ERROR)) {
				HciCloudSys.hciCheckAuth();
			}
		}

		/**
		 * Progress is forwarded with start and end unchanged.
		 */
		@Override
		public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent,
				int start, int end) {
			if (listener != null) {
				listener.onPlayerEventProgressChange(playerEvent, start, end);
			}
		}

		@Override
		public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent) {
			if (listener != null) {
				listener.onPlayerEventStateChange(playerEvent);
			}
		}

	}

}
