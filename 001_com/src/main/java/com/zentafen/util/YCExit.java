/*
 * Ends the driver's session to three depths, each behind a confirm dialog: unbinding the device on
 * the server and wiping all local data, logging out while keeping login preferences, or only
 * setting the driver busy and leaving for the home screen. The dialogs call shared private helpers
 * that stop background services, cancel the app notification, release the speech and log
 * utilities, and clear preferences and the database. The only state is the lazily created shared
 * instance. On unbind success, services stop before preferences and the database are cleared, and
 * the loading screen is started last.
 */
package com.zentafen.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.zentafen.R;
import com.zentafen.TTs.ZentafenTTS;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.net.service.CommonService;
import com.zentafen.service.DaemonService;
import com.zentafen.service.ZentafenService;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.ui.login.LoadingActivity2;
import com.zentafen.ui.view.YCAlertDialog;
import com.zentafen.util.log.LogManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class YCExit {
    /**
     * Created on the first getInstance call; the class keeps no other fields, so every caller
     * shares one stateless helper.
     */
    private static YCExit mYCExit = null;

    public static YCExit getInstance() {
        if (mYCExit == null) {
            mYCExit = new YCExit();
        }
        return mYCExit;
    }

    /**
     * 初始设置
     */
    public void initSettingsAndUnwrapDevices(final Context context) {
        YCAlertDialog.Builder builder = new YCAlertDialog.Builder(context);
        builder.setTitle("恢复初始设置并解绑设备");
        builder.setMessage("将清除所有个人数据，解绑设备，退出登录，确定是否继续操作？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Network is checked before the order check, so with no connection the user sees
                // the network message even if an order is in service.
                if (!NetUtil.isNetConnected(context)) {
                    Toast.makeText(ZentafenApplication.getApplication(), "请检查网络连接！", Toast.LENGTH_SHORT).show();
                } else if (!ZentafenProviderData.getInStance(context).isHaveServicingOrder()) {
                    // A driver whose saved status is not busy is switched to busy before
                    // unbinding, so the server no longer counts them as available.
                    if (YCPreferenceManager.getInstance().getSaveDriverBusy()
                            .equals(ZentafenConfig.PARAMS_NO_BUSY)) {
                        DriverStatusUtil.setBusy(context);
                    }
                    unWrapDevices(context);
                } else {
                    Toast.makeText(ZentafenApplication.getApplication(), "您有服务中的订单，操作失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * 解除设备绑定
     */
    private void unWrapDevices(final Context context) {
        ZentafenProgress.showProgress(context, "正在解绑...");
        // Both callbacks close the progress dialog first; on failure nothing local is touched, so
        // the user can retry from the same state.
        CommonService service = new CommonService(context, new CommonService.ICommonPostCallback() {

            @Override
            public void onCommonPostSuccess(JSONObject json) {
                ZentafenProgress.closeProgress();
                Toast.makeText(ZentafenApplication.getApplication(), "解绑成功！", Toast.LENGTH_SHORT).show();
                YCExit.this.stopService();
                YCExit.this.clearNotifacation();
                YCExit.this.stopSDKUtils();
                // Passing false also wipes the saved login entries, unlike logout, because the
                // device is no longer bound to this account.
                YCExit.this.clearSharedPreference(false);
                YCExit.this.clearDatabase();
                // Runs after all data is cleared, so the loading screen starts from an empty
                // session.
                LoadingActivity2.start(context);
            }

            @Override
            public void onCommonPostFail(int errCode, String errMsg) {
                ZentafenProgress.closeProgress();
                Toast.makeText(ZentafenApplication.getApplication(), "网络不给力，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }, "POST");
        // The unbind request is sent with an empty parameter map.
        service.setRequestParams(ZentafenConfig.URL_DRIVER_UNBIND, new HashMap<String, String>());
        service.execute("");
    }

    /**
     * 确认后置为忙碌并回到系统桌面
     */
    public void driverExitZentafen(final Context context) {
        YCAlertDialog.Builder builder = new YCAlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.exit_title));
        builder.setMessage(context.getString(R.string.exit_content));
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (YCPreferenceManager.getInstance().getSaveDriverBusy()
                        .equals(ZentafenConfig.PARAMS_NO_BUSY)) {
                    DriverStatusUtil.setBusy(context);
                }
                clearNotifacation();
                intentSysHome(context);
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * 退出登录
     */
    public void loginOutZentafen(Context context) {
        YCAlertDialog.Builder builder = new YCAlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.exit_title2));
        builder.setMessage(context.getString(R.string.exit_content2));
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears preferences but keeps the login entries, then deletes the database and
                // returns to the loading screen.
                stopCommonAciton();
                clearDatabase();
                LoadingActivity2.start(context);
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * 常用和正常终止操作
     */
    public void stopCommonAciton() {
        stopService();
        clearNotifacation();
        stopSDKUtils();
        clearSharedPreference(true);
    }

    /**
     * 停止服务并释放相关资源
     */
    public void stopServiceAndRelaseResource() {
        stopService();
        clearNotifacation();
        stopSDKUtils();
    }

    /**
     * 退出当前进程
     */
    public void exit() {
        List<Activity> activitys = ZentafenApplication.getApplication().getActivitys();
        Activity activity;
        // Activities already finishing are skipped so finish is called at most once per tracked
        // activity.
        for (Iterator<Activity> localIterator = activitys.iterator(); localIterator.hasNext(); ) {
            activity = localIterator.next();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }

        // Ends the process, so no code after a call to exit runs.
        System.exit(0);
    }

    /**
     * Each stop uses the application context, so it works whichever screen triggered the teardown;
     * location updates are stopped here too.
     */
    private void stopService() {
        ZentafenService.stopService(ZentafenApplication.getApplication());
        DaemonService.actionStop(ZentafenApplication.getApplication());
        PushService.actionStop(ZentafenApplication.getApplication());
        LocationAPI.getInstance(ZentafenApplication.getApplication().getApplicationContext())
                .stop();
    }

    private void clearNotifacation() {
        // Cancels only the notification with NOTIFICATION_CODE; other notifications stay.
        ZentafenApplication.getApplication().getNotificationManager().cancel(ZentafenConfig.NOTIFICATION_CODE);
    }

    private void clearDatabase() {
        ZentafenProviderData.getInStance(ZentafenApplication.getApplication()).deleteAllSqlLiteDatabase();
    }

    /**
     * Three stores are always cleared in full; the flag only decides whether SPUtils keeps login
     * entries. Logout passes true and keeps them, unbind passes false and clears everything.
     */
    private void clearSharedPreference(boolean isReservatLoginSP) {
        // 清除老SP数据
        ZentafenApplication.getApplication().preferences.edit().clear().commit();
        SharedPreferencesUtils.getInstance(ZentafenApplication.getApplication()).clean();
        YCPreferenceManager.getInstance().clearData();
        if (isReservatLoginSP) {
            SPUtils.clearAllWithoutUserLogin();
        } else {
            SPUtils.clearAll();
        }
    }

    private void stopSDKUtils() {
        ZentafenTTS.getInstance().release();
        LogManager.getInstance().quit();
    }

    /**
     * 跳转到系统Home界面
     *
     */
    private void intentSysHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK lets the launcher start even when the given context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_MAIN with CATEGORY_HOME opens the launcher and moves this app to the background
        // without finishing it.
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }

}
