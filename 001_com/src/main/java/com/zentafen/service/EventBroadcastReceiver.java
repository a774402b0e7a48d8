/*
 * Handles broadcasts by action string: a balance-notify action opens an account notice screen at
 * most once per time window, and a GPS-status action opens the GPS exception screen while this app
 * is in front. Two update actions show toasts that depend on the shared DriverConstants.isFlagSet
 * value. Throttling state lives in DriveSettings as a dialog key (1 for small negative amounts, 2
 * for larger ones) and a stored time read through getTimeKey. This class writes the dialog key but
 * only reads that time.
 */
package com.zentafen.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zentafen.DriverConstants;
import com.zentafen.libs.utils.DriveSettings;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.ui.GpsStatusExceptionActivity;
import com.zentafen.ui.login.LoadingActivity;
import com.zentafen.ui.myyidao.AccountNotifyActivity;
import com.zentafen.utils.ToastUtils;

import java.util.List;

public class EventBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive, so it holds the context of the latest broadcast;
     * showAccountNotify and the login-screen check read this field rather than a parameter.
     */
    private Context context;
    private DriveSettings preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if ("com.zentafen.driver.amount_notify_action".equals(intent.getAction())) {
            double amount = intent.getDoubleExtra("amount", -10000000); //不大于-10000000表示无效
            // Zero passes this range check but matches neither tier below, so an amount of 0.0
            // shows nothing.
            if (amount > -10000000 && amount <= 0.0) {
                preferences= DriveSettings.getInstance(context);
                // Amounts strictly between -100 and 0 use dialog key 1 and a 24-hour window
                // (86,400,000 ms); for example, -50 repeats only when that much time has passed
                // since the stored time.
                if (amount > -100.0 && amount < 0.0) {
                    long currentSystemTime = System.currentTimeMillis();
                    long lastClickTime = preferences.getTimeKey();
                    // When the key belongs to the other tier, the notice shows at once without a
                    // time check, so switching tiers skips the wait.
                    if (preferences.getDialogKey() == 1) {
                        if (currentSystemTime - lastClickTime >= 24 * 60 * 60 * 1000) {
                            preferences.setDialogKey(1);
                            showAccountNotify(context, amount);
                        }
                    } else {
                        preferences.setDialogKey(1);
                        showAccountNotify(context, amount);


                    }
                } else if (amount <= -100) {
                    long currentSystemTime = System.currentTimeMillis();
                    long lastClickTime = preferences.getTimeKey();
                    if (preferences.getDialogKey() == 2) {
                        if (currentSystemTime - lastClickTime >= 2 * 60 * 60 * 1000) {
                            preferences.setDialogKey(2);
                            showAccountNotify(context, amount);
                        }
                    } else {
                        preferences.setDialogKey(2);
                        showAccountNotify(context, amount);


                    }
                }
            }
        } else if ("com.zentafen.gps_status_action".equals(intent.getAction())) {
            //如果当前应用已经不是运行中，return
            if(!getTopPackageName(context).equals(context.getPackageName())){
                return;
            }
            //如果是登录界面，return
            if (PhoneUtils.isActivityTop(this.context, LoadingActivity.class)) {
                return;
            }
            String activityName = getTopActivityClass(context);
            int type = intent.getIntExtra("gps_status_key", 0);
            // Type 1 reopens the GPS screen only when it is already on top, and type 2 opens it
            // only from other screens; any other type, including the default 0, does nothing.
            if (activityName.contains(GpsStatusExceptionActivity.class.getSimpleName())) {
                //当前界面是Gps设置界面,且type==1,回到当前activity
                if(type==1){
                    Intent gpsIntent = new Intent(context, GpsStatusExceptionActivity.class);
                    gpsIntent.putExtra("gps_status_key", type);
                    // NEW_TASK is required because the receiver's context is not an Activity.
                    gpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gpsIntent);
                }
            } else {
                if(type==2){
                    Intent gpsIntent = new Intent(context, GpsStatusExceptionActivity.class);
                    gpsIntent.putExtra("gps_status_key",type);
                    gpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gpsIntent);
                }
            }
        } else if(DriverConstants.appUpdateExceptionAction.equals(intent.getAction())){
            // Clearing the shared flag keeps later appUpdateAction broadcasts silent until
            // something sets it again.
            DriverConstants.isFlagSet=false;
            ToastUtils.showLong(context,"连接异常！");
        } else if(DriverConstants.appUpdateAction.equals(intent.getAction())){
            if(DriverConstants.isFlagSet){
                ToastUtils.showLong(context,"程序下载中！");
            }
        } else if(DriverConstants.appUpdateClearMemoryAction.equals(intent.getAction())){

        }
    }

    /**
     * Starts the notice only when PhoneUtils reports the app on top; otherwise nothing opens,
     * though the caller has already written the dialog key.
     */
    private void showAccountNotify(Context context, double amount) {
        if (PhoneUtils.isAppTopActivity(this.context)) {
            Intent aIntent = new Intent(context, AccountNotifyActivity.class);
            aIntent.putExtra("amount", amount);
            aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(aIntent);
        }
    }

    /**
     * Returns the full class name, which is why the caller matches the simple name with contains.
     */
    private String getTopActivityClass(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
        String className = topActivity.getClassName();
        return className;
    }

    /**
     * Returns an empty string when no task is reported, which the caller treats as the app not
     * being in front.
     */
    private String getTopPackageName(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return "";
        }
        ComponentName topActivity = tasks.get(0).topActivity;
        String packageName = topActivity.getPackageName();
        return packageName;
    }
}
