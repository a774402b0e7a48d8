/*
 * Shows the car owner's "my" page: a label built from a fixed prefix and the stored telephone, an
 * unread notification badge, and entries for notifications, registration progress (a web page) and
 * logout. The badge is refreshed on every resume and whenever a broadcast with the new-message
 * action arrives. That broadcast receiver is registered in onCreate and unregistered in onDestroy,
 * so it only reacts while the activity exists. The badge count is computed on an RxJava io thread
 * and applied on the main thread, where 0 hides it and anything above 99 shows "99+".
 */
package com.zaldanix.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.AppSessionManager;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.common.StringCodec;
import com.zentafen.util.ChannelUtil;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.webview.CarOwnersWebActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CarOwnerMyMainActivity extends NewBaseActivity {
    /**
     * Filled by the generated binding when ButterKnife.bind runs in initParams, so it is only
     * usable after that call.
     */
    @BindView(R.id.tv_driver_info_name)
    TextView tvDriverInfoName;
    @BindView(R.id.tv_my_notification_count)
    TextView tvNotificationCount;
    private String webUrl;
    /**
     * Reacts only to the new-message action; other actions or an intent with no action are
     * ignored. The field is nulled after unregistering so a second unregister cannot happen.
     */
    BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(DriverConstants.receiveNewMessageAction)) {
                refreshNotificationCount();
            }
        }
    };


    public static void start(Context context) {
        context.startActivity(new Intent(context, CarOwnerMyMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and released in onDestroy, which keeps the register/unregister pair
        // matched across the activity's life.
        registerNotificationReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume picks up notifications read on other screens, which the
        // broadcast alone would not report.
        refreshNotificationCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterNotificationReceiver();
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_driver_main_carowner);
        // Must follow setContentView, because binding looks the annotated views up in the layout
        // just set.
        ButterKnife.bind(this);
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        // Label text is the string resource followed directly by the phone number, with no
        // separator added here.
        String driverInfoName = getString(R.string.carowner_username) + PreferenceStore.getInstance().getTelephone();
        tvDriverInfoName.setText(driverInfoName);
    }

    @Override
    public void initView() {
        backText.setText("");
        titleText.setText("");
        // The right-hand title button becomes the settings entry handled by
        // onRightBtnClickListener.
        nextText.setText(R.string.title_setting);
    }

    @Override
    public void onRightBtnClickListener(View v) {
        super.onRightBtnClickListener(v);
        CarOwnerSettingMainActivity.start(this);
    }

    /**
     * One handler serves all three views; the binding routes each click here and the view id picks
     * the action.
     */
    @OnClick({R.id.ll_my_notification, R.id.ll_my_register_progress, R.id.btn_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_my_notification:
                MyMenuNavigator.getInstance().openNotifications(this);
                break;
            case R.id.ll_my_register_progress:
                openCarOwnerWeb();
                break;
            case R.id.btn_logout:
                AppSessionManager.getInstance().showExitDialog(context);
                break;
        }
    }

    /**
     * The value is produced on an io thread and delivered to the main thread, so the TextView is
     * only touched on the UI thread.
     */
    private void refreshNotificationCount() {
        Observable.create(new Observable.OnSubscribe() {
            public void emitUnreadCount(Subscriber<? super Integer>
                                                subscriber) {
                // Stays 0 when there is no latest notification, which later hides the badge.
                int unreadCount = 0;
                // Skips the work and onNext if the subscriber has already gone, but onCompleted is
                // still sent either way.
                if (!subscriber.isUnsubscribed()) {
                    if (OrderManager.getInstance().getLatestNotification() != null) {
                        // The long from getLatestOrderId is narrowed to int and used as the count
                        // shown in the badge.
                        unreadCount = (int) OrderManager.getInstance().getLatestOrderId();
                    }
                    subscriber.onNext(unreadCount);
                }
                subscriber.onCompleted();
            }

            @Override
            public void call(Object o) {
                emitUnreadCount((Subscriber<? super Integer>) o);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        updateNotificationCount((Integer) o);
                    }

                    public void updateNotificationCount(Integer count) {
                        // Examples: 0 hides the badge, 7 shows "7", 150 shows "99+"; negative
                        // values fall into the String.valueOf branch and are shown as is.
                        if (count != 0) {
                            String countText;
                            if (count > 99) {
                                countText = "99+";
                            } else {
                                countText = String.valueOf(count);
                            }
                            tvNotificationCount.setText(countText);
                            tvNotificationCount.setVisibility(View.VISIBLE);
                        } else {
                            tvNotificationCount.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Builds registerProgressUrl + "?car_master_id=" + id, then "&qd=" and the encoded channel
     * only when both the raw and encoded channel are non-empty. For a master id of 12 with no
     * channel metadata the result is just the base URL plus "?car_master_id=12".
     */
    private void openCarOwnerWeb() {
        StringBuilder query_str = new StringBuilder("");
        String yunying = ChannelUtil.getAppMetaData(ZentafenApplication.getInstance(), "UMENG_CHANNEL");
        if (!TextUtils.isEmpty(yunying)) {
            // The channel value is passed through StringCodec.encode before going into the query;
            // an empty result drops the qd parameter.
            yunying = StringCodec.encode(yunying);
            if (!TextUtils.isEmpty(yunying)) {
                query_str.append("&qd=").append(yunying);
            }
        }
        String append = query_str.toString();
        StringBuilder builder = new StringBuilder();
        builder.append(DriverConstants.registerProgressUrl);
        builder.append("?car_master_id=");
        builder.append(ZentafenApplication.getInstance().getCarMasterId());
        // append is either empty or begins with "&qd=", so it can follow the car_master_id
        // parameter directly.
        builder.append(TextUtils.isEmpty(append) ? "" : append);
        webUrl = builder.toString();
        CarOwnersWebActivity.start(this, webUrl);
    }

    private void registerNotificationReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DriverConstants.receiveNewMessageAction);
        registerReceiver(notificationReceiver, intentFilter);
    }

    private void unregisterNotificationReceiver() {
        // Guards against unregistering twice, which would make unregisterReceiver throw
        // IllegalArgumentException.
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
    }
}
