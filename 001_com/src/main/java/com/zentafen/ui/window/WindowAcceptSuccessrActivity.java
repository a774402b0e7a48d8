/*
 * Shows a wake-screen dialog confirming an accepted order, filled from the local order entry found
 * by the "orderId" extra and from the JSON "orderDecision" extra. Opening it lights and unlocks
 * the device and registers a call-state listener; that listener's IDLE callback plays a sound or
 * vibration and speaks the order's voice text unless the order is already marked as spoken. A
 * ringing or answered call stops speech instead. The dialog closes after a three-minute timer, on
 * screen-off, on the app's finish broadcast, or from its buttons, and onNewIntent reloads a new
 * order and restarts both the timer and the listener.
 */
package com.zentafen.ui.window;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.TTs.TTSPlayer;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderType;
import com.zentafen.model.RegionEntry;
import com.zentafen.navigation.BNavigatorActivity;
import com.zentafen.ui.order.InterServiceOrderDetailActivity;
import com.zentafen.ui.order.ServiceOrderDetailActivity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.PlayVoice;
import com.zentafen.util.cache.ImageLoadMessage;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Handles clicks for two buttons and the close icon, and receives text-to-speech player events so
 * a started or finished announcement marks the order as spoken.
 */
public class WindowAcceptSuccessrActivity extends BaseActivity implements View.OnClickListener, TTSPlayerListener {
    private static final String TAG = WindowAcceptSuccessrActivity.class.getSimpleName();
    /**
     * These are the platform's screen broadcast action strings; onResume adds only ACTION_OFF to
     * the receiver's filter.
     */
    public static String ACTION_OFF = "android.intent.action.SCREEN_OFF";
    public static String ACTION_ON = "android.intent.action.SCREEN_ON";
    private Context context;
    /* 广播 */
    OFFBroadcastReceiver receiver;
    private Timer timer;
    private TimerTask task;
    private TTSPlayer mYdPlayer;
    /**
     * Stays false when engine setup fails, because initPlayer is only attempted after
     * initHciCloudSys returns true; playTts then shows a toast instead of speaking.
     */
    private boolean isPlayerInitSuccess;
    /* 关闭当前的activity */
    private long closeThisTime = 3 * 60 * 1000;
    private ImageView image_icon;
    private TelListener telListener;

    @Override
    public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent evt) {

        // Begin and end both set isTTS to 1 on the same entry object the call listener reads, so a
        // later IDLE callback, such as after a call ends, does not announce this order again.
        if (evt.equals(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_BEGIN)) {
            Logger.d(TAG, " ===== PlayerEvent :" + evt.toString());
            orderEntry.setIsTTS(1);
        }
        if (evt.equals(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_END)) {
            Logger.d(TAG, " ---- PlayerEvent :" + evt.toString());
            orderEntry.setIsTTS(1);
        }

    }

    @Override
    public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent evt, int id, int cur) {

    }

    @Override
    public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent evt, int error) {

    }


    /**
     * Holds -1 when the intent carries no "orderId", which makes the activity finish.
     */
    private long orderId;
    private TextView tv_fail_driver, tv_fail_driverNum, tv_fail_driver_end, orderTime, orderStart, orderEnd, tv_getScore;
    private ImageView closeDialog;
    private TextView tv_success_order_type;
    private Button btn_look_order, btnGo_on;
    private LinearLayout ll_get_score;
    private OrderEntry orderEntry;
    /**
     * Supplies "lost_drivers" and "score" to showContent; onCreate replaces it with an empty
     * object if parsing fails, so both values then read 0.
     */
    private JSONObject decisionObj;// json对象

    /**
     * Registered in onCreate for the app's finish action and unregistered in onDestroy, so any
     * part of the app can close this dialog with one broadcast.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.window_accept_success_layout);
        image_icon = (ImageView) findViewById(R.id.image_icon);
        image_icon.setImageBitmap(ImageLoadMessage.getImage(R.drawable.accept_order_success_icon));
        registerReceiver(finishReceiver, new IntentFilter(ZentafenConfig.ACTION_FINISH_ACTIVITY));
        context = this;
        // The launching intent must carry extras; when orderId is missing, finish() is requested,
        // but the rest of onCreate still runs.
        orderId = getIntent().getExtras().getLong("orderId", -1);
        if (orderId != -1) {
            // The entry may come back null; showContent then leaves the time, address and type
            // views untouched.
            orderEntry = ZentafenProviderData.getInStance(this).getOrderEntryById(String.valueOf(orderId));
            try {
                // Any exception from parsing the decision string is caught, and an empty
                // JSONObject takes its place.
                decisionObj = NBSJSONObjectInstrumentation.init(getIntent().getStringExtra("orderDecision"));
            } catch (Exception e1) {
                e1.printStackTrace();
                decisionObj = new JSONObject();
            }
        } else {
            finish();
        }


        tv_fail_driver = (TextView) findViewById(R.id.text_fail_driverNum_tag);
        tv_fail_driverNum = (TextView) findViewById(R.id.text_fail_driverNum);
        tv_fail_driver_end = (TextView) findViewById(R.id.text_fail_driverNum_end);
        orderTime = (TextView) findViewById(R.id.tv_success_order_time);
        orderStart = (TextView) findViewById(R.id.tv_success_order_startPos);
        orderEnd = (TextView) findViewById(R.id.tv_success_order_endPos);
        tv_getScore = (TextView) findViewById(R.id.text_get_score);
        closeDialog = (ImageView) findViewById(R.id.iv_close_success_dialog);
        tv_success_order_type = (TextView) findViewById(R.id.tv_success_order_type);
        btn_look_order = (Button) findViewById(R.id.btn_look_order);
        btnGo_on = (Button) findViewById(R.id.btn_go_on);
        ll_get_score = (LinearLayout) findViewById(R.id.ll_get_score);

        btn_look_order.setOnClickListener(this);
        btnGo_on.setOnClickListener(this);

        closeDialog.setOnClickListener(this);

        // These flags let the dialog light the screen, appear over and dismiss the lock screen,
        // and keep the screen on while it is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /* 注册监听电话状态类 */
        TelephonyManager mTelephonyMgr = ZentafenApplication.getApplication().getTelephonyManager();

        telListener = new TelListener();
        // Registering delivers the current call state at once, so with no call in progress the
        // listener's IDLE branch runs immediately and starts the announcement.
        mTelephonyMgr.listen(telListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        /*
         * 实例化播放器
		 */
        mYdPlayer = new TTSPlayer(this);
        /* 初始化语音引擎 */
        boolean sysInitResult = mYdPlayer.initHciCloudSys();
        if (sysInitResult) {
            /* 初始化播放器 */
            isPlayerInitSuccess = mYdPlayer.initPlayer(this);
            // The window style is applied only when the speech engine initialised, alongside
            // player setup.
            CommonUtil.setWindowStyle(this);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.v("LM", "access----------onpause  ");
    }

    @Override
    protected void onStop() {
        Logger.d("LM", "onStop");
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Each resume refreshes the views and restarts the close timer, so the three-minute
        // countdown starts over whenever the dialog returns to the foreground.
        showContent();
        timerCloseThisActivity();
        // 开启广播
        if (receiver == null) {
            receiver = new OFFBroadcastReceiver();
            IntentFilter filter_ON_OFF = new IntentFilter();
            filter_ON_OFF.addAction(ACTION_OFF);

            registerReceiver(receiver, filter_ON_OFF);
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void showContent() {

        // optInt returns 0 for a missing or non-numeric key. Comparing the string form with "0" is
        // the same as testing failDriverNum == 0: for 5 the label, count "5" and suffix show with
        // the score row visible, and for 0 the no-driver text shows and the score row is hidden.
        int failDriverNum = decisionObj.optInt("lost_drivers");
        int score = decisionObj.optInt("score");
        if (String.valueOf(failDriverNum).equals("0")) {
            tv_fail_driver.setText(R.string.fail_no_driver);
            tv_fail_driver_end.setText("");
            tv_fail_driverNum.setText("");
            ll_get_score.setVisibility(View.GONE);
        } else {
            tv_fail_driver.setText(R.string.fail_driver);
            tv_fail_driver_end.setText("个司机");
            tv_fail_driverNum.setText("" + failDriverNum);
            ll_get_score.setVisibility(View.VISIBLE);
        }
        // The score text is set in both cases, even when its row is hidden.
        tv_getScore.setText(score + "");
        if (orderEntry != null) {
            orderTime.setText(DateUtil.getCurData(orderEntry.getTime_from()));
            orderStart.setText(orderEntry.getPosition_start());
            if (TextUtils.isEmpty(orderEntry.getPosition_end())) {
                orderEnd.setText("无");
            } else {
                orderEnd.setText(orderEntry.getPosition_end());
            }
            String orderType;
            // An asap value of 1 replaces the type lookup with the fixed on-call label, giving
            // "(随叫随到)"; any other value shows OrderType's label for the entry's type in
            // parentheses.
            if (orderEntry.getAsap() == 1) {

                orderType = "随叫随到";

            } else {

                orderType = OrderType.getTypeString(orderEntry.getType());
            }
            tv_success_order_type.setText("(" + orderType + ")");


        }


    }

    @Override
    protected void onNewIntent(Intent intent) {

        System.out.println("onNewIntent()");
        Logger.d(TAG, " ---- onNewIntent --- ");
        // The reused instance switches to the new order. If parsing the new decision fails,
        // decisionObj keeps the previous order's value, which showContent then displays.
        orderId = intent.getExtras().getLong("orderId", -1);
        if (orderId != -1) {
            orderEntry = ZentafenProviderData.getInStance(this).getOrderEntryById(String.valueOf(orderId));
            try {
                decisionObj = NBSJSONObjectInstrumentation.init(intent.getStringExtra("orderDecision"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            finish();
        }

        showContent();

		/* 亮屏 */
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, so releasing it at
        // once is enough; the window's keep-screen-on flag holds the screen after that.
        PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "");
        mWakelock.acquire();
        mWakelock.release();
		/* 解锁 */
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("");
        // Disables the keyguard so the dialog for the new order can be reached without unlocking.
        kl.disableKeyguard();

		/* 注册监听电话状态类 */
        TelephonyManager mTelephonyMgr = ZentafenApplication.getApplication().getTelephonyManager();

        // Each new intent replaces the listener. Its immediate IDLE callback announces the newly
        // loaded order if that entry has not been spoken yet.
        if (telListener != null) {
            mTelephonyMgr.listen(telListener, PhoneStateListener.LISTEN_NONE);
        }
        telListener = new TelListener();
        mTelephonyMgr.listen(telListener,
                PhoneStateListener.LISTEN_CALL_STATE);


        // Restarts the countdown so the new order gets a full three minutes.
        timerCloseThisActivity();
    }


    @Override
    protected void onDestroy() {
        // Stops speech, detaches the call listener so no further callbacks reach this instance,
        // and unregisters both receivers; the screen-off receiver is null-checked because it
        // exists only after the first onResume.
        super.onDestroy();
        setMsgState();
        if (telListener != null) {
            ZentafenApplication.getApplication().getTelephonyManager().listen(telListener, PhoneStateListener.LISTEN_NONE);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    /**
     * 通话状态后点亮屏幕,解锁,和播放语音
     */
    private void ShakingVoiceBrightScreenUnlock(int type, int phoneSet) {

        // Releases the app-wide wake lock if it is held before acquiring the one from
        // getWakelock(). Failures are only printed, so the call listener that invokes this carries
        // on.
        try {
            if (ZentafenApplication.mWakelock != null && ZentafenApplication.mWakelock.isHeld()) {
                ZentafenApplication.mWakelock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
			/* 申请设备电源锁 */
            ZentafenApplication.getApplication().getWakelock().acquire();

			/* 申请解锁 */
            ZentafenApplication.getApplication().getKeyguardLock().disableKeyguard();

            // A phoneSet of 1 plays the accept sound, 2 vibrates for 1000 ms, and any other value
            // only wakes and unlocks.
            switch (phoneSet) {
                case 1:
				/* 播放声音 */
                    ZentafenApplication.getApplication().play_accept_success_sound();
                    break;
                case 2:
                    /* 播放震动 */
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(1000);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 播放TTS
     */
    private void playTts(OrderEntry orderEntry) {
        // Speaks the entry's voice content through the player set up in onCreate; if setup failed,
        // a toast appears instead.
        if (!isPlayerInitSuccess) {
            Toast.makeText(this, "播放器初始化失败", Toast.LENGTH_SHORT).show();
        } else {
            String orderMessage = orderEntry.getVoice_content();
            mYdPlayer.playMessage(orderMessage);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back with a repeat count of 0 stops speech and closes the dialog, Menu is consumed, and
        // Power is only logged before going to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setMsgState();
            finish();
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_POWER) {
            Logger.d(TAG, "******** KEYCODE_POWER ******");

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Intent it = new Intent();

        // "Look order" opens the overseas or domestic detail screen depending on RegionEntry,
        // passing source markers and the order id. "Go on" only finishes, leaving speech to be
        // stopped in onDestroy. The close icon stops speech first.
        switch (v.getId()) {
            case R.id.btn_look_order:
                CommonUtil.MobclickAgentEvent(context, "v30_page_order_successful_1");

                // ===悬浮框判断是国内订单 还是国外订单
                if (RegionEntry.isOverSeas()) {
                    it.setClass(this, InterServiceOrderDetailActivity.class);
                } else {
                    it.setClass(this, ServiceOrderDetailActivity.class);
                }
                it.putExtra(ZentafenConfig.COME_KEY,
                        ZentafenConfig.DETAILS_NOTIFY_COME);
                it.putExtra(ZentafenConfig.TAG_FROM,
                        ZentafenConfig.TAG_FROM_FLOAT);
                it.putExtra("order_id", orderId);
                startActivity(it);
                finish();
                break;
            case R.id.btn_go_on:// 继续抢单
                CommonUtil.MobclickAgentEvent(context, "v30_page_order_successful_2");
                finish();
                break;
            case R.id.iv_close_success_dialog:// 销毁该页面
                setMsgState();
                finish();
                break;
        }
    }

    /**
     * Runs from several paths, so the same stop can happen twice, for example on Back and again in
     * onDestroy; any exception from the player is caught.
     */
    private void setMsgState() {

        try {
            mYdPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 倒计时3分钟关闭当前的activity
     */
    private void timerCloseThisActivity() {
        Logger.d(TAG, "----- timerCloseThisActivity -----");
        // Cancelling the old task and timer keeps only one close countdown pending when this runs
        // again from onResume or onNewIntent.
        if (timer != null) {
            if (task != null) {
                task.cancel();
            }
            timer.cancel();
        }
        // A daemon Timer keeps its thread from holding the process open; the task calls finish()
        // from that timer thread.
        timer = new Timer(true);
        task = new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        };
        try {
            timer.schedule(task, closeThisTime);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    class OFFBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The screen turning off stops speech and closes the dialog.
            if (intent.getAction().equals(ACTION_OFF)) {

				/* 关闭提示语 */
                setMsgState();
                finish();
                Logger.d(TAG, " ---- OFF ----");

            } else if (intent.getAction().equals(ACTION_ON)) {
                Logger.d(TAG, " ---- ON ----");

            }
        }
    }

    public class TelListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Logger.d(TAG, "######################");
            try {

                switch (state) {
                /* 无任何状态时 */
                    case TelephonyManager.CALL_STATE_IDLE:
                        Logger.d(TAG,"无任何状态时AAAA");
                        // The announcement runs only while the entry is not marked as spoken
                        // (isTTS 0).
                        if (orderEntry.getIsTTS() == 0) {

                            // A state of 1 plays the sound and speaks, 2 plays the sound only, 3
                            // vibrates only, and any other value behaves like 1.
                            switch (ZentafenApplication.getApplication().getTTPSState()) {
							/* 通话中由语音提示 */
                                case 1:
                                    ShakingVoiceBrightScreenUnlock(
                                            orderEntry.getType().getValue(), 1);
                                    // Speech is skipped while the navigation screen's static flag
                                    // is set, but the sound still plays.
                                    if (BNavigatorActivity.isInNaviMode == false) {
                                        playTts(orderEntry);
                                    }
                                    break;
                                case 2:
                                    if (ZentafenApplication.getApplication().getTTPSState() != 2
                                            && ZentafenApplication.getApplication().getTTPSState() == 3) {
                                    }
                                    ShakingVoiceBrightScreenUnlock(
                                            orderEntry.getType().getValue(), 1);

                                    break;
                                case 3:
                                    ShakingVoiceBrightScreenUnlock(
                                            orderEntry.getType().getValue(), 2);
                                    break;

                                default:
                                    ShakingVoiceBrightScreenUnlock(
                                            orderEntry.getType().getValue(), 1);
                                    if (BNavigatorActivity.isInNaviMode == false) {
                                        playTts(orderEntry);
                                    }
                                    break;
                            }
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING: // 电话进来时
                        Logger.d(TAG, "电话进来时AAAA");
                        // A ringing call stops both the speech player and the shared PlayVoice
                        // player, so nothing plays over the call; an answered call does the same
                        // below.
                        mYdPlayer.stop();
                        if (PlayVoice.mPlayer != null) {
                            PlayVoice.Stop(PlayVoice.mPlayer);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK://接起电话时
                        Logger.d(TAG, "接起电话时AAAA");
                        mYdPlayer.stop();
                        if (PlayVoice.mPlayer != null) {
                            PlayVoice.Stop(PlayVoice.mPlayer);
                        }
                        break;
                    default:
                        Logger.d(TAG, "default  AAAA");
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    }
}
