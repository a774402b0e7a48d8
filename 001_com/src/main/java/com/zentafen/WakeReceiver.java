/*
 * On the "com.wake.gray" action, checks whether ZentafenService is among the running services. If
 * it is not, the receiver starts the app services for a logged-in driver. It uses the same
 * three-token and driver test as the boot receivers, so an empty token, token secret or XMPP token
 * blocks the start.
 */
package com.zentafen;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.UserIndentity;

import java.util.List;

public class WakeReceiver extends BroadcastReceiver {

    private static final String TAG = WakeReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant is the receiver of equals, so other actions, null included, are ignored.
        if ("com.wake.gray".equals(action)) {
            if (!isZentafenServiceRunning(context)) {
                Log2.info(TAG,"wake !! wake !! ");
                String token = ZentafenApplication.getInstance().getToken();
                String tokenSecret = ZentafenApplication.getInstance().getTokenSecret();
                String xmppToken = ZentafenApplication.getInstance().getXmppToken();
                UserIndentity userType = ZentafenApplication.getInstance().getUserType();
                if (!"".equals(token) && !"".equals(tokenSecret) && !"".equals(xmppToken)) {
                    if (userType == UserIndentity.DRIVER) //司机
                    {
                        ZentafenApplication.getInstance().startServices();
                    }
                }
            }
        }
    }


    /**
     * 判断YongcheService后台服务是否运行
     *
     * @param context Context
     * @return 服务是在运行中
     */
    private boolean isZentafenServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (manager != null) {
            // 获取后台服务
            List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
            if (runningServices != null) {
                for (ActivityManager.RunningServiceInfo service : runningServices) {
                    // 判断该后台服务是否为YongcheService
                    if ("com.zentafen.service.ZentafenService".equals(service.service.getClassName())) {
                        // ZentafenService服务运行中
                        return true;
                    }

                }
            }
        }

        // A null manager or service list is treated as not running, so a start attempt follows.
        return false;
    }
}
