/*
 * Tears down a signed-in driver session at several strengths, from stopping background work up to
 * unbinding the device on the server and returning to a start screen. Callers reach it through a
 * lazily created singleton. The logout, unbind and switch-account paths run the public steps in
 * the same order: stop services, cancel notifications, release audio and logs, clear user state,
 * then clear orders. resetSession and resetServices run shorter leading parts of that order.
 * Unbinding and switching accounts go through HttpRequestTask, and cleanup happens only in its
 * success callback.
 */
package com.zentafen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.zentafen.biz.order.OrderManager;
import com.zentafen.broadcastandlive.Activity.LiveActivity;
import com.zentafen.broadcastandlive.PlayConstant;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.utils.DriveSettings;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.libs.utils.TimerUtils;
import com.zentafen.libs.utils.log.LogManager;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.service.DaemonService;
import com.zentafen.service.ZentafenService;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.login.LoadingActivity2;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AppSessionManager {

    /**
     * The class has no instance fields, so this object only gives callers one shared entry point;
     * it is created on the first getInstance call.
     */
    private static AppSessionManager instance;

    public static AppSessionManager getInstance() {
        if (instance == null) {
            instance = new AppSessionManager();
        }
        return instance;
    }

    /**
     * The cancel button has an empty listener, so only the confirm button does any work.
     */
    public void showExitDialog(final Context context) {
        WebAlertDialog.Builder builder = new WebAlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessageGravity(Gravity.LEFT);
        builder.setMessageRes(R.string.exit_app);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checks run in order: no network, or a pending order sync in OrderManager,
                // only shows a toast and leaves the session untouched.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showShort(ZentafenApplication.getInstance(), "请检查网络连接！");
                } else if (OrderManager.getInstance().hasPendingSync()) {
                    ToastUtils.showShort(ZentafenApplication.getInstance(), "您有服务中的订单，操作失败！");
                } else {
                    // A default status request is sent only when the stored dispatch key equals
                    // the not-busy value.
                    if (PreferenceStore.getInstance().getOrderDispatchKey().equals(DriverConstants.noBusyValue)) {
                        ServerRequester.requestStatDefault(context);
                    }
                    // unbindDevice returns before the server answers, so the playback stops below
                    // run at once, whatever the unbind result.
                    unbindDevice(context);
                    LiveActivity.isPlay = false;
                    if (LiveActivity.mediaPlayer != null) {
                        LiveActivity.mediaPlayer.stop();
                    }
                    PlayConstant.getInstance().pause();
                    //移除桌面小悬浮窗
                    com.lzf.easyfloat.a_2.a("float");
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * This logout is local only, with no server call. It clears everything a successful unbind
     * clears except the timer, then opens the loading screen and shows the given text as a toast.
     */
    public void logoutWithMessage(Context context, String message) {
        stopServices();
        cancelNotifications();
        releaseAudioAndLogs();
        clearUserState(true);
        clearOrders();
        LoadingActivity2.start(context);
        ToastUtils.showShort(context, message);
    }

    /**
     * Posts an empty parameter map to the unbind URL. On success the full teardown runs, including
     * clearCache, then the loading screen opens and the online flag is reset. On failure only the
     * dialog is dismissed and a tip shown, so all local state is kept.
     */
    public void unbindDevice(final Context context) {
        LoadingDialogHelper.showLoadingWithText(context, "正在解绑...");
        HttpRequestTask httpRequestTask = new HttpRequestTask(context, new HttpRequestTask.PostCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShort(ZentafenApplication.getInstance(), "解绑成功！");
                stopServices();
                cancelNotifications();
                releaseAudioAndLogs();
                clearUserState(true);
                clearOrders();
                clearCache();
                LoadingActivity2.start(context);
                ZentafenApplication.mcOnline = false;
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortResOnce(ZentafenApplication.getInstance(), R.string.network_failure_tip_new);
            }
        }, "POST");
        httpRequestTask.setUrlAndParams(DriverConstants.unbindDriverUrl, new HashMap<String, String>());
        httpRequestTask.execute("");
    }

    /**
     * Sends the same request as unbindDevice, but on success it opens the login screen instead of
     * the loading screen and skips clearCache. A failure only dismisses the loading dialog.
     */
    public void switchAccount(final Context context) {
        LoadingDialogHelper.showLoadingWithText(context, "正在跳转...");
        HttpRequestTask httpRequestTask = new HttpRequestTask(context, new HttpRequestTask.PostCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LoadingDialogHelper.dismissLoading();
                stopServices();
                cancelNotifications();
                releaseAudioAndLogs();
                clearUserState(true);
                clearOrders();
                NewLoginActivity.start(context, null);
                ZentafenApplication.mcOnline = false;
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialogHelper.dismissLoading();
            }
        }, "POST");
        httpRequestTask.setUrlAndParams(DriverConstants.unbindDriverUrl, new HashMap<String, String>());
        httpRequestTask.execute("");
    }

    /**
     * Stored user state is cleared here, but order notifications and the timer are left as they
     * are.
     */
    public void resetSession() {
        stopServices();
        cancelNotifications();
        releaseAudioAndLogs();
        clearUserState(true);
    }

    /**
     * Same as resetSession without clearUserState, so preferences and settings survive.
     */
    public void resetServices() {
        stopServices();
        cancelNotifications();
        releaseAudioAndLogs();
    }

    /**
     * Finishes each activity on the application's stack that is not already finishing, then ends
     * the process, so nothing after this call runs.
     */
    public void exitApp() {
        for (Activity activity : ZentafenApplication.getInstance().getActivityStack()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        System.exit(0);
    }

    /**
     * All three stops use the application instance as context rather than a caller's, and the
     * location manager is destroyed last.
     */
    public void stopServices() {
        ZentafenService.stop(ZentafenApplication.getInstance());
        DaemonService.stop(ZentafenApplication.getInstance());
        PushService.stop(ZentafenApplication.getInstance());
        //关闭后台定位服务
        BaseLocationManager.getInstance().destroy();
    }

    public void cancelNotifications() {
        ZentafenApplication.getInstance().getNotificationManager().cancelAll();
    }

    public void clearOrders() {
        OrderManager.getInstance().clearNotifications();
    }

    /**
     * The first three stores are cleared whatever the flag is. The flag only picks the last step:
     * true calls clearAllExceptLogout, false clears all preferences. Every caller in this class
     * passes true.
     */
    public void clearUserState(boolean isLogout) {
        PreferenceUtils.clearAllIn(ZentafenApplication.getInstance().prefs);
        DriveSettings.getInstance(ZentafenApplication.getInstance()).clearAll();
        PreferenceStore.getInstance().clearAllData();
        if (isLogout) {
            PreferenceUtils.clearAllExceptLogout();
        } else {
            PreferenceUtils.clearAllPreferences();
        }
    }

    public void releaseAudioAndLogs() {
        TtsManager.getInstance().release();
        LogManager.getInstance().release();
    }

    /**
     * Only cancels the shared timer; in this class it is reached only from a successful unbind.
     */
    private void clearCache() {
        TimerUtils.cancelTimer();
    }
}
