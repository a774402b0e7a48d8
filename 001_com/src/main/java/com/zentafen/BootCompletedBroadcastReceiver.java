/*
 * Starts the app's services at boot for a driver whose token, token secret and XMPP token are all
 * non-empty. It then starts ZentafenService in background mode, whatever the login state. Any
 * exception is printed and swallowed.
 */
package com.zentafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.UserIndentity;
import com.zentafen.service.ZentafenService;

public class BootCompletedBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = BootCompletedBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs before the try. String concatenation turns a null action into "null", so this line
		// cannot throw on it.
		Log2.debug(TAG, "*************"+intent.getAction());
		// 接收开机自启动广播
		try {
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				Log2.debug(TAG, "开机自启动");
				String oa_token = ZentafenApplication.getInstance().getToken();
				String secret = ZentafenApplication.getInstance().getTokenSecret();
				String xmppToken = ZentafenApplication.getInstance().getXmppToken();
				UserIndentity userType = ZentafenApplication.getInstance().getUserType();
				// A null token passes this test; only an empty string blocks the start.
				if (!"".equals(oa_token) && !"".equals(secret) && !"".equals(xmppToken)) {
					if (userType == UserIndentity.DRIVER) //司机
					{

						 ZentafenApplication.getInstance().startServices();
					}
				}

				// Started even when no driver is logged in.
				Intent bootIntent = new Intent(context, ZentafenService.class);
				bootIntent.putExtra("status", "background");
				context.startService(bootIntent);


			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}







}
