/*
 * Maps a non-200 result code from a server reply to one reaction: a forced-logout dialog, a
 * re-login dialog for drivers whose binding has lapsed, a broadcast telling the user to fix the
 * clock, a version check, or a short toast. Both dialog paths share the static
 * ZentafenApplication.mcOnline flag. Each acts only while the flag is true and clears it first, so
 * a burst of failing replies queues at most one dialog until the flag is set again. The dialogs
 * are posted to the main looper, so they are shown on the UI thread whatever thread calls
 * handleResponse.
 */
package com.zentafen.oauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.zentafen.AppSessionManager;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.android.network.response.BaseResult;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.biz.update.VersionUpdateChecker;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.model.UserIndentity;
import com.zentafen.utils.ToastUtils;

/**
 * API 错误处理器
 */
public class ApiErrorHandler {
	private static final String TAG = "a";

	/**
	 * Code 200 does nothing. Codes 500 and 411 fall into the last branch but are skipped silently.
	 * Any other code not listed here shows a toast with the server message.
	 */
	public static void handleResponse(BaseResult result) {
		int code = result.code;
		if (code != 200) {
			// The dialog text for this code says the account was logged in on another device.
			if (code == 499500) {
				handleKickedOffline(code, (String) result.msg);
			} else if (code == 0) {
				// Code 0 is passed on, but it only has an effect for drivers whose message matches
				// exactly.
				handleInvalidDriverAuth(code, (String) result.msg);
			} else if (code == 498) {
				String errMsg = (String) result.msg;
				String msg ;
				// A null or empty message falls back to default text asking the user to correct
				// the device time.
				if (TextUtils.isEmpty(errMsg)) {
					msg = "请尽快修改为正确时间！";
				} else {
					msg = errMsg ;
				}
				OAuthRequestHelper.broadcastResult(ZentafenApplication
						.getInstance(), msg);
			} else if (code == 699) {
				VersionUpdateChecker.getInstance().check();
			} else {
				if (code != 500 && code != 411) {
					String errMsg = (String) result.msg;
					String msg ;
					if (TextUtils.isEmpty(errMsg)) {
						msg = "服务器正在偷懒";
					} else {
						msg = errMsg ;
					}
					ToastUtils.showShort(ZentafenApplication.getInstance(),
							msg);
				}
			}
		}
	}

	/**
	 * 司机在线时被挤下线
	 */
	private static void handleKickedOffline(int code, String errMsg) {
		// This try only covers scheduling; an exception thrown inside the delayed Runnable happens
		// later and is outside it.
		try {
			// Checking and clearing the flag together means later kicked-offline replies skip the
			// dialog until the flag is reset.
			if (ZentafenApplication.mcOnline) {
				ZentafenApplication.mcOnline = false;
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Context context = ZentafenApplication.getInstance()
								.getApplicationContext();
						DialogHelper.showTwoButtonDialog(context, "下线通知",
								"您的账号已在其他设备登录，如需继续操作，请重新登录", "重新登录", "关闭",
								false, true, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								int id = view.getId();
								// The left button clears order notifications and the session, then
								// opens the login screen. The right button resets the session and
								// exits the app. Either way the dialog is dismissed afterwards.
								if (id == R.id.btn_left) {
									OrderManager.getInstance()
											.clearNotifications();
									AppSessionManager.getInstance()
											.resetSession();
									NewLoginActivity.start(
                                            ZentafenApplication.getInstance()
                                                    .getApplicationContext(), "MUILTI_USERS");
                                } else if (id == R.id.btn_right) {
									AppSessionManager.getInstance()
											.resetSession();
									AppSessionManager.getInstance().exitApp();
								}
								DialogHelper.dismissCurrentDialog();
							}
						});
						// The offline broadcast is sent as soon as the dialog is shown, without
						// waiting for a button press.
						Intent intentKickOffFromOnline = new Intent();
						intentKickOffFromOnline
								.setAction(DriverConstants.offlineNotificationAction);
						ZentafenApplication.getInstance().sendBroadcast(
								intentKickOffFromOnline);
					}
				}, 1000);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 司机身份的绑定授权失效时提示重新登录
	 */
	private static void handleInvalidDriverAuth(int code, String errMsg) {
		try {
			// Users who are not drivers return here, so mcOnline is left unchanged for them.
			if (ZentafenApplication.getInstance().getUserType() != UserIndentity.DRIVER) {
				return;
			}

			// The message must equal this exact text. A null errMsg throws inside the try and is
			// swallowed by the catch below.
			if (ZentafenApplication.mcOnline && errMsg.equals("Unauthorized bind driver.")) {
				ZentafenApplication.mcOnline = false;

				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Context context = ZentafenApplication.getInstance().getApplicationContext();
						// The dialog has a single button, and its click clears notifications and
						// the session and then opens the login screen.
						DialogHelper.showOneButtonDialogAdvanced(context, "", "登录失效，请重新登录", "好的", false, false, true, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								OrderManager.getInstance().clearNotifications();
								AppSessionManager.getInstance().resetSession();
								NewLoginActivity.start(ZentafenApplication.getInstance()
										.getApplicationContext(),"MUILTI_USERS");
								DialogHelper.dismissCurrentDialog();
							}
						});
					}
				}, 1000);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
