/*
 * Sends each tap on the "My" page menu to its target screen through one shared object, so callers
 * pass only a Context and whatever data that screen needs. Many entry points first record an event
 * key with PhoneUtils.sendUmengEvent. They then start an Activity directly or through
 * ImageIntentUtils, or open a web page in CarOwnersWebActivity or SimpleWebActivity. Many of them
 * open the screen only when a network check passes and show a short toast otherwise. The class
 * keeps no state of its own: values it needs are read from ZentafenApplication, PreferenceStore or
 * shared preferences at the moment of the call.
 */
package com.zentafen.ui.myyidao.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaldanix.common.activity.PaymentRecordListActivity;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.broadcastandlive.Activity.MyFavoriteListActivity;
import com.zentafen.libs.utils.ImageIntentUtils;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.UserIndentity;
import com.zentafen.mvp.score.DriverScoreActivity;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.debug.DebugSettingActivity;
import com.zentafen.ui.driverhome.FeedBackActivity;
import com.zentafen.ui.evaluate.activity.EvaluateActivity;
import com.zentafen.ui.more.HeatMapActivity;
import com.zentafen.ui.more.ListenTestActivity;
import com.zentafen.ui.more.MyCarsActivity;
import com.zentafen.ui.mydata.MyAccountActivity;
import com.zentafen.ui.mydata.ParticipationPointsActivity;
import com.zentafen.ui.myyidao.AccountManagerActivity;
import com.zentafen.ui.myyidao.ConfirmPhoneNumActivity;
import com.zentafen.ui.myyidao.DriverInfoActivity;
import com.zentafen.ui.order.MyTripsActivity;
import com.zentafen.ui.order.OrderAwardActivity;
import com.zentafen.ui.service.NotificationListActivity;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;
import com.zentafen.webview.SimpleWebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的页面菜单点击跳转统一入口
 */
public class MyMenuNavigator {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller gets
     * the same object.
     */
    private static final MyMenuNavigator instance = new MyMenuNavigator();

    public static MyMenuNavigator getInstance() {
        return instance;
    }

    /**
     * Private so the eager instance above is the only one.
     */
    private MyMenuNavigator() {
    }

    /** 订单奖励 */
    public void openOrderAward(Context context, String url) {
        // The URL is passed as the string extra order_award_url exactly as given, with no check
        // for empty or null.
        Map<String, String> map = new HashMap<>();
        map.put("order_award_url", url);
        ImageIntentUtils.startActivityWithExtras(context, OrderAwardActivity.class, map);
    }

    /** 服务分 */
    public void openServiceScore(Context context, String baseUrl) {
        // The event is recorded before any check, so a tap counts even when the page does not
        // open.
        PhoneUtils.sendUmengEvent(context, "My_service_X_click");
        // The checks run in order. An empty base URL shows the city-not-opened message even when
        // offline, and only when both checks pass is the page opened.
        if (PhoneUtils.isAnyEmpty(baseUrl)) {
            PhoneUtils.showToastById(context, R.string.my_service_city_not_opened);
        } else if (!NetworkUtils.hasNetworkConnection(context)) {
            ToastUtils.showShortResOnce(context, R.string.network_client_error);
        } else {
            // The driver's invite code is appended as the whole raw query string, e.g. base X and
            // code AB12 give X?AB12. This reads driverInfo from the application, so it must be
            // loaded by the time this runs.
            String url = baseUrl + '?' + ZentafenApplication.getInstance().driverInfo.getInvite_code();
            CarOwnersWebActivity.start(context, url);
        }
    }

    /** 参与度积分 */
    public void openParticipationPoints(Context context) {
        // Returns silently on a null context, before the event is recorded.
        if (context == null) return;
        PhoneUtils.sendUmengEvent(context, "My_score_X_click");
        if (NetworkUtils.isNetworkAvailable(context)) {
            context.startActivity(new Intent(context, ParticipationPointsActivity.class));
        } else {
            ToastUtils.showShortResOnce(context, R.string.net_error);
        }
    }

    /** 乘客评价 */
    public void openEvaluate(Context context) {
        PhoneUtils.sendUmengEvent(context, "My_praise_X_click");
        if (NetworkUtils.isNetworkAvailable(context)) {
            ImageIntentUtils.startActivityClass(context, EvaluateActivity.class);
        } else {
            ToastUtils.showShortResOnce(context, R.string.net_error);
        }
    }

    /** 个人信息 */
    public void openDriverInfo(Context context) {
        PhoneUtils.sendUmengEvent(context, "My_personal_X_click");
        ImageIntentUtils.startActivityClass(context, DriverInfoActivity.class);
    }

    /** 历史行程 */
    public void openTrips(Context context) {
        PhoneUtils.sendUmengEvent(context, "My_journey_X_click");
        ImageIntentUtils.startActivityClass(context, MyTripsActivity.class);
    }

    /** 个人钱包 */
    public void openWallet(Context context) {
        PhoneUtils.sendUmengEvent(context, "My_wallet_X_click");
        // Online state is checked with PhoneUtils.isNetworkConnected here, while most other
        // entries use NetworkUtils.isNetworkAvailable.
        if (PhoneUtils.isNetworkConnected(context)) {
            ImageIntentUtils.startActivityClass(context, MyAccountActivity.class);
        } else {
            ToastUtils.showShortResOnce(context, R.string.net_error);
        }
    }

    /** 在线客服 */
    public void openCustomerService(Context context, String serviceUrl) {
        PhoneUtils.sendUmengEvent(context, "My_customerservice_X_click");
        if (NetworkUtils.isNetworkAvailable(context)) {
            // A non-empty argument wins. Otherwise the URL falls back by user type: drivers take
            // it from the driver info held by the application, and everyone else takes it from
            // PreferenceStore.
            String url = serviceUrl;
            if (url == null || url.isEmpty()) {
                if (ZentafenApplication.getInstance().getUserType() == UserIndentity.DRIVER) {
                    url = ZentafenApplication.driverInfo.getOnline_service_url();
                } else {
                    url = PreferenceStore.getInstance().getOnlineServiceUrl();
                }
            }
            // If the fallback also yields null or an empty string, the same network-error toast as
            // in the offline case is shown.
            if (!TextUtils.isEmpty(url)) {
                CarOwnersWebActivity.start(context, url);
            } else {
                ToastUtils.showShortResOnce(context, R.string.net_error);
            }
        } else {
            ToastUtils.showShortResOnce(context, R.string.net_error);
        }
    }

    /** 在线客服 (startActivityForResult) */
    public void openCustomerServiceForResult(Activity activity, String serviceUrl, int requestCode) {
        PhoneUtils.sendUmengEvent(activity, "My_customerservice_X_click");
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // URL resolution matches openCustomerService. The difference is that the caller's
            // Activity and requestCode go to CarOwnersWebActivity.start, so the caller can match
            // the result by that code.
            String url = serviceUrl;
            if (url == null || url.isEmpty()) {
                if (ZentafenApplication.getInstance().getUserType() == UserIndentity.DRIVER) {
                    url = ZentafenApplication.driverInfo.getOnline_service_url();
                } else {
                    url = PreferenceStore.getInstance().getOnlineServiceUrl();
                }
            }
            if (!TextUtils.isEmpty(url)) {
                CarOwnersWebActivity.start(activity, requestCode, url);
            } else {
                ToastUtils.showShortResOnce(activity, R.string.net_error);
            }
        } else {
            ToastUtils.showShortResOnce(activity, R.string.net_error);
        }
    }

    /** 消息通知 */
    public void openNotifications(Context context) {
        PhoneUtils.sendUmengEvent(context, "My_consume_X_click");
        ImageIntentUtils.startActivityClass(context, NotificationListActivity.class);
    }

    /** 任务中心 */
    public void openTaskWeb(Context context) {
        // No event is recorded for this entry, and the fixed task page opens only when the network
        // is available.
        if (NetworkUtils.isNetworkAvailable(context)) {
            CarOwnersWebActivity.start(context, "https://broadcast-h5.zentafen.biz/task/index.html?#/?source=2");
            com.lzf.easyfloat.a_2.a("float");
        } else {
            ToastUtils.showShortResOnce(context, R.string.net_error);
        }
    }

    /** 收藏信息 */
    public void openFavorites(Context context) {
        ImageIntentUtils.startActivityClass(context, MyFavoriteListActivity.class);
    }

    /** 我的车辆 */
    public void openMyCars(Context context) {
        PhoneUtils.sendUmengEvent(context, "My_car_X_click");
        ImageIntentUtils.startActivityClass(context, MyCarsActivity.class);
    }

    /** 听单检测 */
    public void openListenTest(Context context) {
        PhoneUtils.sendUmengEvent(context, "My_listenlist_X_click");
        if (NetworkUtils.isNetworkAvailable(context)) {
            ImageIntentUtils.startActivityClass(context, ListenTestActivity.class);
        } else {
            ToastUtils.showShortResOnce(context, R.string.net_error);
        }
    }

    /** 车主网页 */
    public void openOwnerWeb(Context context) {
        // The first-press flag is stored before the network check, so it is set even when the page
        // cannot open offline.
        PreferenceStore.getInstance().setFirstPressedNetworkCar(true);
        if (NetworkUtils.isNetworkAvailable(context)) {
            CarOwnersWebActivity.start(context, DriverConstants.credentialsUrl);
        } else {
            ToastUtils.showShortResOnce(context, R.string.net_error);
        }
    }

    /** 验证页面 */
    public void openValidateWeb(Context context) {
        PhoneUtils.sendUmengEvent(context, "My_validate_X_click");
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Opens the URL held in DriverConstants in the simpler web container rather than
            // CarOwnersWebActivity.
            SimpleWebActivity.launch(context, DriverConstants.yanchedianUrl);
        } else {
            ToastUtils.showShortResOnce(context, R.string.net_error);
        }
    }

    /** 确认手机号 */
    public void openConfirmPhone(Context context, String phoneNum, int expDate, int amendMax) {
        // A null context returns before any Intent is built. The three values are passed under the
        // keys phoneNum, exp_date and amend_max, and the two ints go in as int extras.
        if (context == null) return;
        Intent intent = new Intent();
        intent.setClass(context, ConfirmPhoneNumActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("exp_date", expDate);
        intent.putExtra("amend_max", amendMax);
        context.startActivity(intent);
    }

    /** 订单热点地图 */
    public void openHeatMap(Context context) {
        ImageIntentUtils.startActivityClass(context, HeatMapActivity.class);
    }

    /** 反馈收集 */
    public void openFeedback(Context context) {
        ImageIntentUtils.startActivityClass(context, FeedBackActivity.class);
    }

    /** 账户管理 */
    public void openAccountManager(Context context) {
        ImageIntentUtils.startActivityClass(context, AccountManagerActivity.class);
    }

    /** 交易记录 */
    public void openPaymentRecords(Context context) {
        ImageIntentUtils.startActivityClass(context, PaymentRecordListActivity.class);
    }

    /** 调试设置 */
    public void openDebugSettings(Context context) {
        ImageIntentUtils.startActivityClass(context, DebugSettingActivity.class);
    }

    /** 我的评分 */
    public void openDriverScore(Context context) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Grade texts are read from the preferences file named com.zentafen. If nothing has
            // been stored yet, the screen shows level 五级 and score 0.00.
            SharedPreferences sp = PreferenceUtils.getPreferences("com.zentafen");
            String driver_grade_level_text = sp.getString("driver_grade_level_text", "五级");
            String driver_grade_score_text = sp.getString("driver_grade_score_text", "0.00");
            DriverScoreActivity.Options options = new DriverScoreActivity.Options();
            options.setScore(driver_grade_score_text);
            options.setLevel(driver_grade_level_text);
            DriverScoreActivity.start(context, options);
        } else {
            // The offline message here is a literal string shown through the application context,
            // not a string resource shown through the caller's context.
            ToastUtils.showShort(ZentafenApplication.getInstance(), "请检查网络！");
        }
    }
}
