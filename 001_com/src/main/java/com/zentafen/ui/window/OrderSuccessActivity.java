/*
 * Shows the order-assigned popup for one order and then hands the driver on to the running-service
 * screen or closes. The order id comes from the launch intent, and the entry is looked up in
 * OrderManager; a missing id or entry finishes the activity at once. Views are drawn from the
 * local entry first, then refreshed from a network fetch that also saves the entry. Voice, tone,
 * screen wake and vibration are started when the order loads and stopped on click or destroy. Two
 * broadcasts can close the popup from outside, and a scheduled timer runs on each resume.
 */
package com.zentafen.ui.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.BaseActivity;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.libs.module.TTs.DefaultChatMessage;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.module.asyncloader.countdown.ActivityFinisher;
import com.zentafen.libs.module.asyncloader.countdown.TimerScheduler;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.OrderEntry;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.navi.AMapNaviActivities;
import com.zentafen.ui.order.OrderRunningServiceActivity;
import com.zentafen.ui.order.bean.OrderDetailsBean;
import com.zentafen.ui.view.DefensiveTextView;
import com.zentafen.utils.ToastUtils;
import com.zentafen.view.LoadingView;

import org.json.JSONObject;

public class OrderSuccessActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "OrderSuccessActivity";
    /**
     * Delay handed to TimerScheduler on every resume: 180000 ms, which is three minutes.
     */
    private long timeoutMillis = 180000L;
    /**
     * Decision payload parsed from the "orderDecision" extra; only its "lost_drivers" field is
     * read, in updateDriverCount.
     */
    private JSONObject decisionJson;
    /**
     * Order type copied from the entry: 1 draws the blue immediate-service layout, and on click 0
     * just closes while any other value opens the running-service screen.
     */
    private int asap;
    private String startPosition, endPosition;
    private double distanceToStart;
    private RelativeLayout topLayout, serviceLayout;
    private TextView bottomText, orderTypeText, failDriverNumText, startAddressText, endAddressText, acceptOrderText;
    private ImageView ovalIcon, countIcon;
    private long timeFrom, orderId;
    private String fromPage;
    private String extraValue;
    private LoadingView loadingView;
    private OrderEntry orderEntry;
    private DefensiveTextView quickAccountTag;
    private DefensiveTextView compensationTag;
    private RelativeLayout mixPayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_order_success);
        setFinishOnTouchOutside(false);
        // Reset first, so an intent without the extra leaves -1, which loadOrder treats as "no
        // order".
        orderId = -1;
        if (IntentUtils.hasIntent(this)) {
            orderId = getIntent().getLongExtra("order_id", -1);
        }
        loadOrder();
    }

    private void loadOrder() {
        Intent intent = getIntent();
        if (intent != null) {
            if (IntentUtils.hasExtras(this)) {
                // When extras exist, this "orderId" read replaces the "order_id" value set in
                // onCreate, and again falls back to -1.
                orderId = intent.getExtras().getLong("orderId", -1);
            }

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DriverConstants.finishActivityByIdAction);
            intentFilter.addAction(DriverConstants.finishActivityAction);
            // Registered before the id and entry checks, so the receiver is also in place when the
            // popup finishes early; onDestroy unregisters it.
            registerReceiver(orderReceiver, intentFilter);

            if (orderId == -1) {
                finish();
                return;
            }
            orderEntry = OrderManager.getInstance().findOrderByNo(String.valueOf(orderId));

            if (orderEntry == null) {
                finish();
                return;
            }

            try {
                // Parsing and playVoice share one try, so a missing or malformed decision string
                // skips the announcement too, and decisionJson keeps its old value.
                decisionJson = new JSONObject(intent.getStringExtra("orderDecision"));
                playVoice(orderEntry);
            } catch (Exception e) {
                e.printStackTrace();
            }
            asap = orderEntry.getAsap();
            startPosition = orderEntry.getPosition_start();
            endPosition = orderEntry.getPosition_end();
            distanceToStart = orderEntry.getDistance_to_start_pos();
            timeFrom = orderEntry.getTime_from();
            try {
                fromPage = intent.getStringExtra(DriverConstants.comeToOrderDetailsKey);
                extraValue = intent.getStringExtra(DriverConstants.fromKey);
            } catch (Exception e) {
                Log2.warn(e.toString());
            }

            updateViews(asap);
        } else {
            finish();
        }
    }

    /**
     * Finishes on the general close action, and on the by-id action only when the id is positive
     * and equals this entry's id. A missing extra reads as 0 and is ignored.
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if (DriverConstants.finishActivityAction.equals(intent.getAction())) {
                    finish();
                } else if (DriverConstants.finishActivityByIdAction.equals(intent.getAction())) {
                    long id = intent.getLongExtra("order_id", 0);
                    if (id > 0 && orderEntry != null && id == orderEntry.getId()) {
                        finish();
                    }
                }
            }
        }
    };


    private void updateViews(int asap) {
        ovalIcon = (ImageView) findViewById(R.id.iv_oval);
        countIcon = (ImageView) findViewById(R.id.iv_count_icon);
        failDriverNumText = (TextView) findViewById(R.id.tv_fail_driver_num);
        acceptOrderText = (TextView) findViewById(R.id.tv_accept_order);
        orderTypeText = (TextView) findViewById(R.id.tv_order_type);
        startAddressText = (TextView) findViewById(R.id.tv_start_address);
        endAddressText = (TextView) findViewById(R.id.tv_end_address);
        bottomText = (TextView) findViewById(R.id.tv_bottom);
        serviceLayout = (RelativeLayout) findViewById(R.id.rl_service);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        loadingView = (LoadingView) findViewById(R.id.view_loading);
        mixPayLayout = (RelativeLayout) findViewById(R.id.mix_pay);
        compensationTag = (DefensiveTextView) findViewById(R.id.compensation_tag);
        quickAccountTag = (DefensiveTextView) findViewById(R.id.quick_account_tag);
        serviceLayout.setOnClickListener(this);
        // Starts the network refresh before the local values are drawn; its callback later calls
        // updatePayViews again with the fetched entry.
        loadOrderDetails();

        if (asap == 1) {
            topLayout.setBackgroundResource(R.drawable.bg_assign_new_order_blue);
            ovalIcon.setImageResource(R.drawable.ic_oval_asap);
            countIcon.setImageResource(R.drawable.ic_asap);
            orderTypeText.setText(getString(R.string.asap));
            // Spans are placed by character index. For a distance of 2.5 the text is "距您 2.5 公里"
            // with length 9: indices 0–2 are black, 3–6 ("2.5") red, and 6–9 (" 公里") black. The
            // number is always framed by three characters on each side.
            String str = "距您 " + distanceToStart + " 公里";
            SpannableString ss = new SpannableString(str);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                    .black)), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                    .common_color_red_a2)), 3, str.length() - 3, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                    .black)), str.length() - 3, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            bottomText.setText(ss);
            acceptOrderText.setText("马上去服务");
        } else {
            topLayout.setBackgroundResource(R.drawable.bg_assign_new_order_green);
            ovalIcon.setImageResource(R.drawable.ic_oval_appointment);
            countIcon.setImageResource(R.drawable.ic_appointment);
            orderTypeText.setText(getString(R.string.subscribe));
            // Non-immediate orders show the formatted start time instead of a distance.
            String timeStr = DateUtil2.formatRelativeDayWithWeekday(timeFrom);
            bottomText.setText(timeStr);
            acceptOrderText.setText("我知道了");
        }
        startAddressText.setText(startPosition);
        endAddressText.setText(endPosition);
        // First draw of the payment tags, from the locally stored entry.
        updatePayViews(orderEntry);
    }

    private void loadOrderDetails() {
        // The service button stays disabled while details load. Each path of the callback
        // re-enables it, and so does the offline path below.
        serviceLayout.setEnabled(false);
        if (!NetworkUtils.isNetworkConnected(this)) {
            serviceLayout.setEnabled(true);
            ToastUtils.showShortOnce(this, getString(R.string.network_client_error));
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.toggle();
        OrderManager.getInstance().fetchOrderDetailsWithOptions(orderId, false, true, new Callback2<OrderDetailsBean>() {
            @Override
            public void onSuccess(OrderDetailsBean orderDetailsBean, String flag) {
                try {
                    OrderEntry orderEntry = orderDetailsBean.orderEntry;
                    // Marked before saving, so the stored copy carries waitStrategic 1.
                    orderEntry.setWaitStrategic(1);
                    // A failure while updating views only re-enables the button; the entry is
                    // still saved below.
                    try {
                        if (null != loadingView) {
                            loadingView.stop();
                            loadingView.setVisibility(View.GONE);
                        }
                        OrderSuccessActivity.this.updatePayViews(orderEntry);
                    } catch (Exception e) {
                        OrderSuccessActivity.this.serviceLayout.setEnabled(true);
                    }
                    OrderManager.getInstance().saveOrder(orderEntry);
                    // Records in PreferenceStore that details for this order id were synced.
                    PreferenceStore.getInstance().setSyncOrderDetail(String.valueOf(orderId), 1);
                    OrderSuccessActivity.this.serviceLayout.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    OrderSuccessActivity.this.serviceLayout.setEnabled(true);
                }
            }

            @Override
            public void onError(String errorMsg) {
                OrderSuccessActivity.this.serviceLayout.setEnabled(true);
                if (null != loadingView) {
                    loadingView.stop();
                    loadingView.setVisibility(View.GONE);
                }
                ToastUtils.showShort(OrderSuccessActivity.this, errorMsg);
            }
        });
    }

    private void startRunningService(Context context, long orderId) {
        Intent intent = new Intent();
        intent.setClass(context, OrderRunningServiceActivity.class);
        intent.putExtra(DriverConstants.comeToOrderDetailsKey, DriverConstants.notifyComeKey);
        intent.putExtra(DriverConstants.fromKey, DriverConstants.fromFloatKey);
        intent.putExtra("order_id", orderId);
        // NEW_TASK is set on the intent before the running-service screen starts, and this popup
        // then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void playVoice(OrderEntry orderEntry) {
        int adrType = 2;
        // whether the order is announced by voice instead of a feedback tone
        boolean speakVoice = false;
        // Tone and speech are chosen from the app's TTS state. State 1 uses tone 4 and speaks
        // unless navigation is active. State 2 uses tone 4 only, state 3 uses tone 2, and state 4
        // uses tone 2 but speaks when navigation is not active. Any other state speaks.
        switch (ZentafenApplication.getInstance().getTtpsState()) {
            case 1:
                adrType = 4;
                if (!AMapNaviActivities.active) {
                    speakVoice = true;
                }
                break;
            case 2:
                adrType = 4;
                break;
            case 3:
                break;
            case 4:
                if (!AMapNaviActivities.active) {
                    speakVoice = true;
                }
                break;
            default:
                adrType = 4;
                speakVoice = true;
                break;
        }
        // Auto-accepted orders are always spoken, whatever the state, and also wake the screen and
        // vibrate.
        if (orderEntry.isDriverAcceptAuto()) {
            String content = orderEntry.getVoice_content();
            TtsManager.getInstance().speakImmediate(new DefaultChatMessage(content, 4, 1));
            ZentafenApplication.getInstance().acquireScreenWake();
            vibrateAlert();
        } else if (speakVoice) {
            String content = orderEntry.getVoice_content();
            TtsManager.getInstance().speakImmediate(new DefaultChatMessage(content, 4, 1));
        } else {
            ZentafenApplication.getInstance().acquireScreenWake();
            ZentafenApplication.getInstance().playFeedback(adrType);
        }
    }

    private void vibrateAlert() {
        // Read as alternating off/on times, this waits 100 ms, then gives twenty 800 ms buzzes
        // with 200 ms gaps, about 19.9 s in all, and the -1 is passed as the repeat value.
        PhoneUtils.vibratePattern(new long[]{100, 800, 200, 800, 200, 800, 200, 800, 200, 800,
                200, 800, 200, 800, 200, 800, 200, 800, 200, 800, 200, 800, 200, 800, 200, 800,
                200, 800, 200, 800, 200, 800, 200, 800, 200, 800, 200, 800, 200, 800}, -1);
    }

    /**
     * Called on the service click and in onDestroy, so speech and vibration do not outlive the
     * popup.
     */
    private void stopAlerts() {
        TtsManager.getInstance().stopCurrent();
        PhoneUtils.cancelVibrate();
    }

    private void scheduleTimeout() {
        TimerScheduler.getInstance().schedule(new ActivityFinisher(this), timeoutMillis);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume. It reads decisionJson unless the order was auto-accepted.
        updateDriverCount();
        scheduleTimeout();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void updateDriverCount() {
        if (null != orderEntry && orderEntry.isDriverAcceptAuto()) {
            failDriverNumText.setText(getString(R.string.success_auto_accept_order));
        } else {
            // optInt gives 0 when the key is absent, which falls through to the "no other driver"
            // text.
            int drivers = decisionJson.optInt("lost_drivers");
            if (drivers > 0) {
                failDriverNumText.setText(String.format(getString(R.string.success_beat_other_driver), drivers));
            } else {
                failDriverNumText.setText(getString(R.string.success_no_other_driver));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The id, entry and decision are replaced, and the views are redrawn for the new order.
        if (IntentUtils.hasIntent(this)) {
            // Unlike loadOrder, this reads the extras directly and only the "orderId" key; -1
            // closes the popup.
            orderId = getIntent().getExtras().getLong("orderId", -1);
            if (orderId != -1) {
                orderEntry = OrderManager.getInstance().findOrderByNo(String.valueOf(orderId));
                if (orderEntry == null) {
                    finish();
                    return;
                }
                try {
                    decisionJson = new JSONObject(getIntent().getStringExtra("orderDecision"));
                    playVoice(orderEntry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                asap = orderEntry.getAsap();
                startPosition = orderEntry.getPosition_start();
                endPosition = orderEntry.getPosition_end();
                distanceToStart = orderEntry.getDistance_to_start_pos();
                timeFrom = orderEntry.getTime_from();
                updateViews(asap);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in loadOrder on any path that had an intent.
        if (orderReceiver != null) {
            unregisterReceiver(orderReceiver);
        }
        stopAlerts();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_service) {
            PhoneUtils.sendUmengEvent(this, "Orders_list_service_click");
            stopAlerts();
            // A value of 0 only dismisses the popup; any other value opens the running-service
            // screen for orderId.
            if (asap == 0) {
                finish();
            } else {
                startRunningService(this, orderId);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press and Menu are consumed, so neither closes the popup; held Back repeats
        // and other keys go to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            return true;
        } else if (KeyEvent.KEYCODE_POWER == keyCode) {
            return super.onKeyDown(keyCode, event);
        } else if (KeyEvent.KEYCODE_MENU == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updatePayViews(OrderEntry orderEntry) {
        // Payment method 1 shows the full quick-account tag and 10 the partial one; any other
        // value hides it.
        int paymethod = orderEntry.getUser_pay_method();
        if (paymethod == 1) {
            quickAccountTag.setText(R.string.quick_account);
            quickAccountTag.setVisibility(View.VISIBLE);
        } else if (paymethod == 10) {
            quickAccountTag.setText(R.string.part_quick_account);
            quickAccountTag.setVisibility(View.VISIBLE);
        } else {
            quickAccountTag.setVisibility(View.GONE);
        }
        if (orderEntry.getHas_withdraw_compensation() == 1) {
            compensationTag.setVisibility(View.VISIBLE);
        } else {
            compensationTag.setVisibility(View.GONE);
        }
        // The container is shown when at least one of the two tags is visible, so it never appears
        // empty.
        if (compensationTag.getVisibility() == View.VISIBLE || quickAccountTag
                .getVisibility() == View.VISIBLE) {
            mixPayLayout.setVisibility(View.VISIBLE);
        } else {
            mixPayLayout.setVisibility(View.GONE);
        }
    }
}
