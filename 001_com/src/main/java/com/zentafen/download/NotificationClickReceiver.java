/*
 * Handles a tap on the finished-download notification: reads the "path" extra, sets the
 * first-install flag to true in both the PreferenceStore singleton and the "user_login_out"
 * preferences, then has FileOpener open that file.
 */
package com.zentafen.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyletix.utils.FileOpener;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.ui.config.PreferenceStore;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra("path");
        PreferenceStore.getInstance().setAppFirstInstall(true);
        PreferenceUtils.putBooleanInPrefs("user_login_out","is_app_first_install",true);
        FileOpener.openFile(context,path);
    }
}
