/*
 * Routes incoming broadcasts to the app's two services. The system boot, user-present and
 * phone-state actions, and the custom sub-start action, all start BusinessSubService. The
 * master-download action starts ApkDownloadService with a "type" extra of 2. The package-removed
 * branch does nothing.
 */
package com.zentafen.business.driver.sub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentafen.business.driver.sub.upgrade.ApkDownloadService;
import com.zentafen.business.driver.sub.util.Logger;

public class BootBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = BootBroadcastReceiver.class.getSimpleName();
	private static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	private static final String ACTION_USER_PRESENT = "android.intent.action.USER_PRESENT";
	private static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
	/**
	 * These action strings are public because other classes use them: BusinessSubService
	 * broadcasts the master-start action when it finds the master processes missing.
	 */
	public static final String ACTION_SUB_APP_SERVICE_START = "com.zentafen.business.driver.sub.start";
	public static final String ACTION_MASTER_APP_SERVICE_START = "com.zentafen.business.driver.master.start";
	public static final String ACTION_MASTER_APP_DOWNLOADING = "com.zentafen.business.driver.master.download";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Calling startService on a service that is already running does not create a second
		// instance. Android only delivers another onStart, so repeated broadcasts are harmless.
		if (action.equals(ACTION_BOOT_COMPLETED) || action.equals(ACTION_USER_PRESENT) || action.equals(ACTION_PHONE_STATE)) {
			Logger.e(TAG, "sub:" + action);
			BusinessSubService.startService(context);
		}else if(action.equals(ACTION_SUB_APP_SERVICE_START)){
			
			Logger.e(TAG, "\u4e3b\u7a0b\u5e8f\u8bf4\uff1a  \u542f\u52a8\u5b50\u7a0b\u5e8f ");
			BusinessSubService.startService(context);
		}else if(action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			
		}else   if( action.equals(ACTION_MASTER_APP_DOWNLOADING)) {
			//增加停止下载的判断逻辑
			Logger.e(TAG, " \u4e3b\u7a0b\u5e8f\u8bf4\uff1a  \u5b50\u7a0b\u5e8f ...\u8bf7\u505c\u6b62\u4e0b\u8f7d... ");
			Intent intent_stop = new Intent(context, ApkDownloadService.class);
			// BusinessSubService sends "type" 1 to this service to begin a download, while this
			// path sends 2.
			intent_stop.putExtra("type", 2);
			context.startService(intent_stop);
		}
	}

}
