/*
 * Base screen for the new-order window, which alerts the user to pending orders and reacts to
 * phone calls. Subclasses supply init() and initUI(): setContentView() inflates the layout and
 * then calls init(), and initView() calls initUI() before registering a call-state listener. When
 * a call ends and no speech is running, getNextMessageEntry() pulls valid orders from
 * YCMessageCenter and, per the application's TTPS state, wakes the screen, plays a sound or
 * vibrates, and may speak the order and then play its recorded voice. An incoming ring stops all
 * playback and closes the window. The static ZentafenConfig.isTTSing flag, index,
 * PlayVoice.mPlayer and the application's wake lock and keyguard lock are shared with other code.
 */
package com.zentafen.ui.window;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer.PlayerEvent;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.mc.YCMessageCenter;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.RegionEntry;
import com.zentafen.navigation.BNavigatorActivity;
import com.zentafen.util.FileUtil;
import com.zentafen.util.PlayVoice;
import com.zentafen.util.TtsPlayer;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

public abstract class BaseWindowNewOrderActivity extends NewBaseActivity {
    /**
     * Starts true and is set false only by setMsgState(), so IDLE callbacks that arrive after the
     * window began finishing no longer fetch or announce orders.
     */
    private boolean isClosed = true;
    private TelListener telListener;
    /**
     * Static, so it is shared by every window instance: set to the position of the last order
     * handled in getNextMessageEntry(), and back to -1 when its playback chain finishes.
     */
    public static int index = -1;

    public ArrayList<OrderEntry> tList = new ArrayList<>();

    @Override
    public void initTitle() {
        tvTitle.setText("新订单列表");
        btnBack.setText("返回");
        btnNext.setVisibility(View.GONE);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.window_new_order_layout);
        init();
    }

    protected abstract void init();
    @Override
    public void initView() {
        initUI();
        initTele();
    }

    protected abstract void initUI();

    /**
     * 初始化电话状态的监听
     */
    private void initTele() {
        TelephonyManager mTelephonyMgr = ZentafenApplication.getApplication().getTelephonyManager();
        // One listener is kept per window and unregistered in onDestroy.
        if (telListener == null) {
            telListener = new TelListener();
        }
        mTelephonyMgr.listen(telListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering with LISTEN_NONE stops the telephony service from calling into this
        // activity after it is destroyed.
        if (telListener != null) {
            ZentafenApplication.getApplication().getTelephonyManager().listen(telListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * Inner class, so its callbacks reach this window's context and its private methods directly.
     */
    public class TelListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: //空闲状态
                    try {
                        // Skipping the fetch while speech is running keeps a finished call from
                        // starting a second announcement over the current one.
                        if (!ZentafenConfig.isTTSing) {
                            getNextMessageEntry();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                // Answering or placing a call only silences TTS and any recorded voice; the window
                // stays open, unlike the ringing case.
                case TelephonyManager.CALL_STATE_OFFHOOK: //摘机状态
                    try {
                        TtsPlayer.getInstance(context).stop();
                        if (PlayVoice.mPlayer != null) {
                            PlayVoice.Stop(PlayVoice.mPlayer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case TelephonyManager.CALL_STATE_RINGING: //响铃状态
                    try {
                        TtsPlayer.getInstance(context).stop();
                        if (PlayVoice.mPlayer != null) {
                            PlayVoice.Stop(PlayVoice.mPlayer);
                        }
                        // setMsgState() stops playback again, clears isTTSing and finishes the
                        // window.
                        setMsgState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Closing path for an incoming ring: isClosed is cleared first so later call-state callbacks
     * do nothing, and isTTSing is forced false both when stopping fails and when it succeeds, so
     * the next window can announce orders.
     */
    private void setMsgState() {
        isClosed = false;
        try {
            TtsPlayer.getInstance(context).stop();
            if (PlayVoice.mPlayer != null) {
                PlayVoice.Stop(PlayVoice.mPlayer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZentafenConfig.isTTSing = false;
        }
        ZentafenConfig.isTTSing = false;
        finish();
    }

    /**
     * Chooses the spoken text, speaks it, and on the TTS end event chains to the order's recorded
     * voice and then possibly to the next order.
     */
    private void playTts(final OrderEntry orderEntry) {
        String text;
        ZentafenApplication.getApplication().getRegionEntry();
        // Overseas regions get a fixed phrase; otherwise the text is the order's voice content
        // plus the "msg" field of the first object in its remark JSON array, e.g. content "A" and
        // remark [{"msg":"B"}] give "AB". A malformed remark leaves just the voice content.
        if (RegionEntry.isOverSeas()) {
            text = "您有一张新订单";
        } else {
            text = orderEntry.getVoice_content();
            if (!TextUtils.isEmpty(orderEntry.parseRemark())) {
                try {
                    text = text + NBSJSONArrayInstrumentation.init(orderEntry.parseRemark()).getJSONObject(0).getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With nothing to say, the busy flag is cleared so the next IDLE event can fetch orders
        // again.
        if (!TextUtils.isEmpty(text)) {
            TtsPlayer.getInstance(context).play(text, new TTSPlayerListener() {

                @Override
                public void onPlayerEventStateChange(PlayerEvent state) {
                    if (state.equals(PlayerEvent.PLAYER_EVENT_BEGIN)) {
                        ZentafenConfig.isTTSing = true;
                    }
                    // The follow-up runs only if isTTSing is still true; after setMsgState() has
                    // cleared it, an end event starts nothing further.
                    if (state.equals(PlayerEvent.PLAYER_EVENT_END) && ZentafenConfig.isTTSing) {
                        if (!TextUtils.isEmpty(orderEntry.getMedia_id())) {
                            String voicePath = "";
                            // With external storage the path is <storage>/A_ZentaFen/Voice/<media
                            // id>.amr, e.g. id "abc" gives ".../A_ZentaFen/Voice/abc.amr", with a
                            // new MediaPlayer; otherwise the player is created from <files
                            // dir>/<media id>.amr and voicePath stays empty.
                            if (FileUtil.sdCardIsAvailable()) {
                                File path = FileUtil.createDir(Environment.getExternalStorageDirectory().getAbsolutePath(), "A_ZentaFen");
                                voicePath = FileUtil.createDir(path.getAbsolutePath(), "Voice").toString() + "/" + orderEntry.getMedia_id() + ".amr";
                                PlayVoice.mPlayer = new MediaPlayer();
                            } else {
                                getFilesDir();
                                String path_temp = getFilesDir().toString();// 路径

                                Uri playUri = Uri.parse(path_temp + "/" + orderEntry.getMedia_id() + ".amr");

                                PlayVoice.mPlayer = MediaPlayer.create(
                                        ZentafenApplication.getApplication(),
                                        playUri);
                            }
                            PlayVoice.play(voicePath, PlayVoice.mPlayer, new PlayVoice.CallbackPlayMedia() {
                                @Override
                                public void onPlayMediaCompletion() {
                                    // After the recorded voice finishes, the chain resets and
                                    // continues with the next order only in TTPS states 1 and 4.
                                    index = -1;
                                    ZentafenConfig.isTTSing = false;
                                    if (ZentafenApplication.getApplication().getTTPSState() == 1
                                            || ZentafenApplication.getApplication().getTTPSState() == 4) {
                                        getNextMessageEntry();
                                    }
                                }
                            });
                        } else {
                            // No recorded voice: the chain resets here, but it moves on to the
                            // next order only in TTPS state 1.
                            index = -1;
                            ZentafenConfig.isTTSing = false;
                            if (ZentafenApplication.getApplication().getTTPSState() == 1) {
                                getNextMessageEntry();
                            }
                        }
                    }
                }

                @Override
                public void onPlayerEventProgressChange(
                        PlayerEvent arg0,
                        int current,
                        int max) {

                }

                @Override
                public void onPlayerEventPlayerError(PlayerEvent arg0,
                                                     int errorCode) {

                }
            });
        } else{
            // Empty text means no TTS callback will ever clear or set the flag.
            ZentafenConfig.isTTSing = false;
        }

    }


    /**
     * Does nothing once the window is closing; otherwise it walks every valid order and alerts for
     * each one in turn.
     */
    private void getNextMessageEntry() {
        if (isClosed) {
            ArrayList<OrderEntry> datas = YCMessageCenter.getYCMessageCenter(context).getValidNewOrder();
            for (int i = 0; i < datas.size(); i++) {
                OrderEntry orderEntry = datas.get(i);
                // State 1 rings and speaks, 2 rings and marks speech as busy, 3 vibrates only, 4
                // vibrates and speaks, any other value rings and speaks even during navigation;
                // states 1 and 4 skip speech while BNavigatorActivity is in navigation mode.
                switch (ZentafenApplication.getApplication().getTTPSState()) {
                    case 1:
                        ShakingVoiceBrightScreenUnlock(orderEntry.getType().getValue(), 1);
                        // Cleared before playTts() so a leftover true value cannot make the new
                        // speech's end event run the follow-up playback.
                        ZentafenConfig.isTTSing = false;
                        try {
                            if (!BNavigatorActivity.isInNaviMode) {
                                playTts(orderEntry);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 2:
                        if (ZentafenApplication.getApplication().getTTPSState() == 2
                                || ZentafenApplication.getApplication().getTTPSState() == 3) {
                            // Marking speech as busy with nothing playing makes later IDLE
                            // callbacks skip getNextMessageEntry().
                            ZentafenConfig.isTTSing = true;

                        }
                        ShakingVoiceBrightScreenUnlock(orderEntry.getType().getValue(), 1);
                        break;
                    case 3:
                        ShakingVoiceBrightScreenUnlock(orderEntry.getType().getValue(), 2);
                        break;
                    case 4:
                        ShakingVoiceBrightScreenUnlock(orderEntry.getType().getValue(), 2);
                        ZentafenConfig.isTTSing = false;
                        try {
                            if (!BNavigatorActivity.isInNaviMode) {
                                playTts(orderEntry);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        ShakingVoiceBrightScreenUnlock(orderEntry.getType().getValue(), 1);
                        try{
                            playTts(orderEntry);
                        }catch (Exception e){

                        }
                        break;
                }
                // Runs right after the alert for the same order, so the wake lock and keyguard
                // change from ShakingVoiceBrightScreenUnlock() last only for this iteration.
                reBrightScreenUnlock();
                index = i;
            }

        }
    }

    /**
     * 重新设置 屏幕锁屏
     */
    private void reBrightScreenUnlock() {
        // Re-enables the keyguard and releases a held wake lock, nulling the application's static
        // fields so later alerts do not reuse these objects; any failure is only logged.
        try {
            if (ZentafenApplication.getApplication().getKeyguardLock() != null) {
                ZentafenApplication.getApplication().getKeyguardLock().reenableKeyguard();
                ZentafenApplication.mKeyguardLock = null;
            }

            if ((ZentafenApplication.getApplication().getWakelock() != null) && (ZentafenApplication.getApplication().getWakelock().isHeld())) {
                ZentafenApplication.mWakelock.release();
                ZentafenApplication.mWakelock = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 震动提醒 声音提醒
     * 播放 加锁 屏幕
     */
    private void ShakingVoiceBrightScreenUnlock(int mp3Id, int phoneSet) {
        // A still-held wake lock is released before acquiring again, so repeated alerts do not
        // stack holds on the lock.
        try {
            if ((ZentafenApplication.mWakelock != null) && (ZentafenApplication.mWakelock.isHeld())) {
                ZentafenApplication.mWakelock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failures are only logged; if acquiring or disabling the keyguard throws, the sound or
        // vibration for this order is skipped as well.
        try {
            ZentafenApplication.getApplication().getWakelock().acquire();
            ZentafenApplication.getApplication().getKeyguardLock().disableKeyguard();
            // phoneSet 1 plays the new-order sound, 2 vibrates for 1000 ms; any other value gives
            // no sound or vibration.
            switch (phoneSet) {
                case 1:
                    ZentafenApplication.getApplication().play_new_order_sound();
                    break;
                case 2:
                    Vibrator vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(1000);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
