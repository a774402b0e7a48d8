/*
 * Announces new orders in the order window by sound, vibration and speech, and manages the screen,
 * lock and phone calls around that. A speech player is set up at creation. getNextMessageEntry
 * picks the first unannounced order, wakes the device and acts on the app's prompt mode. The
 * player's end event then plays the order's recorded voice or moves on to the next order.
 * ZentafenConfig.isTTSing is the shared flag that holds back a new announcement while one is
 * playing. An incoming call or leaving the window stops playback and closes it, and returning to
 * idle resumes the queue.
 */
package com.zentafen.ui.window;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;
import com.zentafen.TTs.TTSPlayer;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.NewOrderAdapter;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.RegionEntry;
import com.zentafen.navigation.BNavigatorActivity;
import com.zentafen.util.FileUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.PlayVoice;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class WindowNewOrdersTTSActivity extends WindowNewOrdersActivity implements TTSPlayerListener {
	private static final String TAG = "WindowNewOrdersTTSActivity";
	private TTSPlayer mYdPlayer;
	/**
	 * Stays false when either the cloud system or the player fails to set up; playTts then only
	 * shows a toast.
	 */
	private boolean isPlayerInitSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mYdPlayer = new TTSPlayer(this);
		boolean sysInitResult = mYdPlayer.initHciCloudSys();
		// The player is initialized only after the cloud system setup succeeded.
		if (sysInitResult) {
			isPlayerInitSuccess = mYdPlayer.initPlayer(this);
		}
	}

	/*
	 * 接收语音播报开始、结束的事件
	 */
	@Override
	public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent) {
		// Both events post the runnable, so the list redraws its highlight on the handler's
		// thread.
		if (playerEvent.equals(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_BEGIN)) {
			Logger.v("WindowNewOrdersActivity", "播放开始");
			ZentafenConfig.isTTSing = true;
			handler.post(runnable);
		}
		if (playerEvent.equals(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_END)) {
			Logger.v("WindowNewOrdersActivity", "播放结束");
			// The ignore/close path and setMsgState both clear isTTSing, so an end event after
			// closing does nothing more.
			if (ZentafenConfig.isTTSing) {
				// orderEntry is the order last passed to playTts, so the recorded voice belongs to
				// the order just spoken.
				if (!TextUtils.isEmpty(orderEntry.getMedia_id())) {
					String voicePath = "";
					// With external storage the file is A_ZentaFen/Voice/<media id>.amr there and
					// a fresh MediaPlayer is made; otherwise the player is created straight from
					// <media id>.amr in the app files directory.
					if (FileUtil.sdCardIsAvailable()) {
						File path = FileUtil.createDir(Environment.getExternalStorageDirectory().getAbsolutePath(), "A_ZentaFen");
						voicePath = FileUtil.createDir(path.getAbsolutePath(), "Voice").toString() + "/" + orderEntry.getMedia_id() + ".amr";
						PlayVoice.mPlayer = new MediaPlayer();
					} else {
						getFilesDir();
						String pathTemp = getFilesDir().toString();
						Uri playUri = Uri.parse(pathTemp + "/" + orderEntry.getMedia_id() + ".amr");
						PlayVoice.mPlayer = MediaPlayer.create(ZentafenApplication.getApplication(), playUri);
					}
					PlayVoice.play(voicePath, PlayVoice.mPlayer, new PlayVoice.CallbackPlayMedia() {
						@Override
						public void onPlayMediaCompletion() {
							mAdapter.bg_index = -1;
							handler.post(runnable);
							ZentafenConfig.isTTSing = false;
							// After a recorded voice the queue advances only in prompt modes 1 and
							// 4; without a recording (below) only mode 1 advances.
							if (ZentafenApplication.getApplication().getTTPSState() == 1
									|| ZentafenApplication.getApplication().getTTPSState() == 4) {
								getNextMessageEntry();
							}
						}
					});
				} else {
					mAdapter.bg_index = -1;
					handler.post(runnable);
					ZentafenConfig.isTTSing = false;
					if (ZentafenApplication.getApplication().getTTPSState() == 1) {
						getNextMessageEntry();
					}
				}
			}
		}

	}

	@Override
	public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent arg0, int arg1,
			int arg2) {
	}

	@Override
	public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent arg0, int arg1) {
	}

	/**
	 * Redraws the rows so the highlight taken from bg_index shows or clears.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after the base onResume has registered the push listener; the window flags let the
		// window show over the lock screen, turn the screen on and keep it on.
		ZentafenApplication.getApplication().setExitState(false);
		wakeupScreen(this);
	}

	public void wakeupScreen(final Activity activity) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving through home or recents stops playback and closes the window.
		setMsgState();
	}

	/*
	 * ================================================================
	 * =====================监听电话状态==========================
	 *================================================================
	 */
	private TelListener mTelListener;

	@Override
	protected void initTelephone() {
		TelephonyManager mTelephonyMgr = ZentafenApplication.getApplication().getTelephonyManager();
		// The same listener is registered on every call. initTelephone runs from both initView and
		// onNewIntent.
		if (mTelListener == null) {
			mTelListener = new TelListener();
		}
		mTelephonyMgr.listen(mTelListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
	}

	public class TelListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			try {
				switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						// When a call ends, the adapter is attached again and the list jumps to
						// its last row; the queue then resumes unless speech is already playing.
						orderListView.setAdapter(mAdapter);
						orderListView.setSelection(orderListView.getAdapter().getCount() - 1);
						if (!ZentafenConfig.isTTSing) {
							getNextMessageEntry();
						}
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						mYdPlayer.stop();
						if (PlayVoice.mPlayer != null) {
							PlayVoice.Stop(PlayVoice.mPlayer);
						}
						break;
					// A ringing call also closes the window through setMsgState, while an answered
					// call only stops playback.
					case TelephonyManager.CALL_STATE_RINGING:
						mYdPlayer.stop();
						if (PlayVoice.mPlayer != null) {
							PlayVoice.Stop(PlayVoice.mPlayer);
						}
						setMsgState();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	}

	@Override
	protected void playNewOrder() {
		if (!ZentafenConfig.isTTSing) {
			getNextMessageEntry();
		}
	}

	private void setMsgState() {
		// Setting isClosed true keeps getNextMessageEntry from being blocked later; isTTSing is
		// cleared on both the normal and the exception path.
		isClosed = true;
		try {
			mYdPlayer.stop();
			if (PlayVoice.mPlayer != null) {
				PlayVoice.Stop(PlayVoice.mPlayer);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ZentafenConfig.isTTSing = false;
		}
		ZentafenConfig.isTTSing = false;
		WindowNewOrdersTTSActivity.this.finish();
	}

	private OrderEntry orderEntry;

	private void playTts(OrderEntry orderEntry) {
		if (!isPlayerInitSuccess) {
			Toast.makeText(this, "播放器初始化失败", Toast.LENGTH_SHORT).show();
		} else {
			this.orderEntry = orderEntry;
			// Marking isTTS as 1 is what makes getNextMessageEntry skip this order next time;
			// modes 2 and 3 never reach this, so their current order stays unmarked.
			this.orderEntry.setIsTTS(1);
			ZentafenApplication.getApplication().getRegionEntry();
			String ttsRemark = "";
			// Overseas regions always hear a fixed phrase. Other regions hear the order's voice
			// content followed by the "msg" of the first element of the remark JSON array, so
			// content "A" with remark [{"msg":"B"}] gives "AB". A JSON error keeps the content
			// alone.
			if (RegionEntry.isOverSeas()) {
				ttsRemark = "您有一张新订单";
			} else {
				ttsRemark = orderEntry.getVoice_content();
				if (!TextUtils.isEmpty(orderEntry.parseRemark())) {
					try {
						ttsRemark += NBSJSONArrayInstrumentation.init(orderEntry.parseRemark()).getJSONObject(0).getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			mYdPlayer.playMessage(ttsRemark);
		}
	}

	/**
	 * 按当前提示模式通知列表中第一个尚未播报的订单
	 */
	private void getNextMessageEntry() {
		Logger.e(TAG, "开始通知下一个订单：" + isClosed);
		// Returns at once once an item click has set isClosed false, so nothing is announced while
		// the detail screen opens.
		if (!isClosed) {
			return;
		}
		List<OrderEntry> list = mAdapter.getData();
		OrderEntry currentEntry = null;
		for (int i = 0; i < list.size(); i++) {
			if (i < list.size()) {
				// Takes the first order with isTTS 0 and stops after it: flags [1, 0, 0] pick
				// index 1, and bg_index becomes 1 to highlight that row.
				if (list.get(i).getIsTTS() == 0) {
					currentEntry = list.get(i);
					// Prompt modes: 1 plays the sound, then speaks unless navigation is active; 2
					// plays the sound and sets isTTSing so playNewOrder and call-idle don't start
					// another; 3 only vibrates; 4 vibrates and speaks unless navigating; any other
					// value plays the sound and speaks.
					switch (ZentafenApplication.getApplication().getTTPSState()) {

						case 1:
							ShakingVoiceBrightScreenUnlock(currentEntry.getType().getValue(), 1);
							ZentafenConfig.isTTSing = false;
							try {
								if (!BNavigatorActivity.isInNaviMode) {
								Logger.e(TAG, "playTts");
									playTts(currentEntry);
								}
							} catch (Exception e) {
							}
							break;
						case 2:
							if (ZentafenApplication.getApplication().getTTPSState() == 2 || ZentafenApplication.getApplication().getTTPSState() == 3) {
								ZentafenConfig.isTTSing = true;
							}
							ShakingVoiceBrightScreenUnlock(currentEntry.getType().getValue(), 1);
							break;
						case 3:
							ShakingVoiceBrightScreenUnlock(currentEntry.getType().getValue(), 2);
							break;
						case 4:
							ShakingVoiceBrightScreenUnlock(currentEntry.getType().getValue(), 2);
							ZentafenConfig.isTTSing = false;
							try {
								if (!BNavigatorActivity.isInNaviMode) {
									playTts(currentEntry);
								}
							} catch (Exception e) {
							}
							break;
						default:
							ShakingVoiceBrightScreenUnlock(currentEntry.getType().getValue(), 1);
							try {
								playTts(currentEntry);
							} catch (Exception e) {
							}
							break;
					}
					// Runs straight after the prompt, re-enabling the keyguard and releasing the
					// wake lock taken in ShakingVoiceBrightScreenUnlock.
					reBrightScreenUnlock();
					mAdapter.bg_index = i;
					break;
				}
			}
		}
	}
	/*
	 * ================================================================
	 * =====================释放锁屏+释放唤醒锁==========================
	 *================================================================
	 */
	private void reBrightScreenUnlock() {
		try {
			// The static field is nulled after the keyguard is re-enabled; the wake lock is
			// released and nulled only while it is held.
			if (ZentafenApplication.getApplication().getKeyguardLock() != null) {
				ZentafenApplication.getApplication().getKeyguardLock().reenableKeyguard();
				ZentafenApplication.mKeyguardLock = null;
			}
			if (ZentafenApplication.getApplication().getWakelock() != null) {
				if (ZentafenApplication.getApplication().getWakelock().isHeld()) {
					ZentafenApplication.mWakelock.release();
					ZentafenApplication.mWakelock = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases any wake lock still held, then acquires one and disables the keyguard. phone_set 1
	 * plays the new-order sound, 2 vibrates for 1000 ms, and other values do neither. Exceptions
	 * in either step are printed and swallowed.
	 */
	private void ShakingVoiceBrightScreenUnlock(int type, int phone_set) {
		try {
			if (ZentafenApplication.mWakelock != null) {
				if (ZentafenApplication.mWakelock.isHeld()) {
					ZentafenApplication.mWakelock.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ZentafenApplication.getApplication().getWakelock().acquire();
			ZentafenApplication.getApplication().getKeyguardLock().disableKeyguard();
			switch (phone_set) {
				case 1:
					ZentafenApplication.getApplication().play_new_order_sound();
					break;
				case 2:
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(1000);
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the speech player and stops phone-state callbacks with LISTEN_NONE, so the
		// listener no longer acts on this finished window.
		if (mYdPlayer != null) {
			mYdPlayer.release();
		}
		if (mTelListener != null) {
			ZentafenApplication.getApplication().getTelephonyManager().listen(mTelListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
