/*
 * Shows a notification message popup built from a MessageEntry extra and announces it by speech or
 * a feedback tone. It closes on the app's finish broadcast, on Back, on the close button, or when
 * a 180 s daemon timer fires, and it can open order or message details. The header and body are
 * set on each resume from the message type, which also restarts the close timer.
 */
package com.zentafen.ui.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.data.MessageColumn;
import com.zentafen.libs.module.TTs.DefaultChatMessage;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.MessageEntry;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.navi.AMapNaviActivities;
import com.zentafen.ui.order.OrderRunningServiceActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WindowOtherActivity extends NewBaseActivity implements View.OnClickListener {
    private MessageEntry message;
    private Button lookOrderButton;
    /**
     * Defaults used when the message type is none of 0, 2 or 4; onResume overwrites them only for
     * those types.
     */
    private String headerText = "通知消息", bodyText = "";
    private Timer closeTimer;
    private TimerTask closeTask;
    private TextView messageText;
    /**
     * Finishes on any broadcast it gets, and it is registered only for the general finish action.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void initParams() {
        setContentView(R.layout.window_other_layout);
    }

    @Override
    public void initView() {
        titleText.setText("接单成功");
        nextText.setText("关闭");
        nextText.setVisibility(View.VISIBLE);
        backText.setText("   ");
        backLayout.setVisibility(View.INVISIBLE);
        nextText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        registerReceiver(finishReceiver, new IntentFilter(DriverConstants.finishActivityAction));
        if (IntentUtils.hasExtras(this)) {
            // Without extras, message stays null, which onResume and playVoice both dereference.
            message = (MessageEntry) getIntent().getExtras().get("MessageEntry");
        }
        messageText = (TextView) findViewById(R.id.text_content);
        lookOrderButton = (Button) findViewById(R.id.btn_look_order);
        lookOrderButton.setOnClickListener(this);
        playVoice(message);
    }

    @Override
    protected void onPause() {
        Log2.debug("LM", "onPause");
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        Log2.debug("LM", "onStop");
        super.onStop();
    }

    @Override
    protected void onResume() {
        Log2.debug("LM", " ---- onResume --- ");
        // Types 0 and 4 show the system-notice header, a details button label and the raw content.
        // Type 2 shows the remark header with the message id put before the content. Other types
        // keep the previous texts.
        int messageType = message.getType();
        switch (messageType) {
            case 0:
                headerText = "系统通知";
                lookOrderButton.setText("查看详情");
                bodyText = message.getContent();
                break;
            case 2:
                headerText = "备注消息";
                bodyText = message.getMsgId() + message.getContent();
                break;
            case 4:
                headerText = "系统通知";
                lookOrderButton.setText("查看详情");
                bodyText = message.getContent();
                break;
        }
        titleText.setText(headerText);
        messageText.setText(bodyText);
        // Each resume cancels the old timer and starts a new 180 s countdown.
        scheduleClose();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The screen-on and keep-on window flags follow the stored preference, added or cleared
        // when the window attaches.
        if (PreferenceStore.getInstance().isScreenOnOperation()) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the message and restarts the timer and announcement; the texts are redrawn in
        // the onResume that follows.
        message = (MessageEntry) intent.getExtras().get("MessageEntry");
        scheduleClose();
        playVoice(message);
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }

    private void playVoice(MessageEntry messageEntry) {
        int adrType = 4;
        // whether the message is announced by voice instead of a feedback tone
        boolean speakVoice;
        // State 1 speaks unless navigation is active, otherwise tone 4. State 2 uses tone 4, state
        // 3 uses tone 2, and state 4 speaks unless navigation is active, otherwise tone 2. Any
        // other state speaks.
        switch (ZentafenApplication.getInstance().getTtpsState()) {
            case 1:
                speakVoice = !AMapNaviActivities.active;
                break;
            case 2:
                speakVoice = false;
                break;
            case 3:
                speakVoice = false;
                adrType = 2;
                break;
            case 4:
                speakVoice = !AMapNaviActivities.active;
                adrType = 2;
                break;
            default:
                speakVoice = true;
                break;
        }
        if (speakVoice) {
            String content = messageEntry.getVoice_content();
            TtsManager.getInstance().speakImmediate(new DefaultChatMessage(content, 0, 2));
        } else {
            ZentafenApplication.getInstance().acquireScreenWake();
            ZentafenApplication.getInstance().playFeedback(adrType);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A single Back press closes this popup, while Menu is consumed and Power is only logged
        // before default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else if (KeyEvent.KEYCODE_POWER == keyCode) {
            Log2.debug("LM", "******** KEYCODE_POWER ******");
        } else if (KeyEvent.KEYCODE_MENU == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void stopVoice() {
        TtsManager.getInstance().stopCurrent();
    }

    @Override
    public void onClick(View button) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every target gets the message object and a from-float marker in the same two extras.
        intent.putExtra("PushMsgEntry", message); // 传一个 MessageEntry
        // 的对象
        intent.putExtra(DriverConstants.comeToOrderDetailsKey, DriverConstants.fromFloatKey);
        switch (button.getId()) {
            case R.id.btn_look_order:
                stopVoice();
                // Type-0 messages open by action; all others open the running-service screen with
                // the message id as "order_id" and the marker overwritten.
                if (message.getType() == MessageColumn.MSG_TYPE_0_QTHER_MSG) {
                    intent.setAction(DriverConstants.otherMsgDetailsActivity);
                } else {
                    intent.setClass(this, OrderRunningServiceActivity.class);
                    intent.putExtra(DriverConstants.comeToOrderDetailsKey, DriverConstants.floatComeKey);
                    intent.putExtra("order_id", message.getMsgId());
                }
                startActivity(intent);
                finish();
                break;
            // The close view in the title bar, wired in initView, only stops speech and finishes.
            case R.id.next:
                stopVoice();
                finish();
                break;
        }
    }

    private void scheduleClose() {
        // Cancels both the pending task and its timer, so at most one countdown is ever pending.
        if (closeTimer != null) {
            if (closeTask != null) {
                closeTask.cancel();
            }
            closeTimer.cancel();
        }
        // The timer thread is a daemon; finish is called from it, not from the UI thread, after
        // 180000 ms (three minutes).
        closeTimer = new Timer(true);
        closeTask = new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        };
        try {
            closeTimer.schedule(closeTask, 180000L);
        } catch (Exception e) {
            Log2.warn("LM", e.toString());
        }
    }
}
