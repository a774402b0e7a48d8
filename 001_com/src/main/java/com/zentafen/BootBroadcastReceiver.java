/*
 * One receiver that dispatches on the intent action. Boot and the master-start action start the
 * app services for a logged-in driver. The exception actions reset the session or open error
 * screens. A connectivity change flushes pending order sync, and an order-tip action posts the
 * driver's answer to the server. Every branch runs inside one try, so any exception, a null action
 * included, is printed and swallowed.
 */
package com.zentafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.libs.definition.exception.ExceptionDateActivity;
import com.zentafen.libs.definition.exception.ExceptionPositionActivity;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.UserIndentity;
import com.zentafen.net.service.OrderSyncManager;
import com.zentafen.oauth.OAuthRequestHelper;
import com.zentafen.service.ZentafenService;

import java.util.HashMap;

import org.json.JSONObject;

public class BootBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = BootBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// 接收开机自启动广播
		try {
			// A null action throws here and ends in the outer catch, so no branch runs.
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				String oa_token = ZentafenApplication.getInstance().getToken();
				String secret = ZentafenApplication.getInstance().getTokenSecret();
				String xmppToken = ZentafenApplication.getInstance().getXmppToken();
				UserIndentity userType = ZentafenApplication.getInstance().getUserType();
				// Only the empty string fails this test; a null token counts as present because
				// "".equals(null) is false.
				if (!"".equals(oa_token) && !"".equals(secret) && !"".equals(xmppToken)) {
					if (userType == UserIndentity.DRIVER) {

					 ZentafenApplication.getInstance().startServices();
					}
				}

				// The service is started with status "background" whether or not the login check
				// above passed.
				Intent bootIntent = new Intent(context, ZentafenService.class);
				bootIntent.putExtra("status", "background");
				context.startService(bootIntent);
			} else if (intent.getAction().equals(DriverConstants.systemExceptionAction)) {
				 AppSessionManager.getInstance().resetSession();
			} else if (intent.getAction().equals(DriverConstants.dateExceptionAction)) {
				Intent bootIntent = new Intent();
				// NEW_TASK together with CLEAR_TASK clears the existing task before the error
				// screen starts, so it becomes the task's only activity.
				bootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				bootIntent.setClass(context, ExceptionDateActivity.class);
				// A broadcast without extras throws here and is caught by the outer handler, so no
				// screen opens.
				bootIntent.putExtra("msg", intent.getExtras().getString("msg"));
				context.startActivity(bootIntent);
			} else if (intent.getAction().equals(DriverConstants.positionExceptionAction)) {
				Intent bootIntent = new Intent();
				bootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// When the sender leaves out isSystemSetting, the screen receives true.
				bootIntent.putExtra("isSystemSetting", intent.getBooleanExtra("isSystemSetting", true));
				bootIntent.setClass(context, ExceptionPositionActivity.class);
				context.startActivity(bootIntent);
			} else if (intent.getAction().equals(DriverConstants.connectivityChangeAction)) {
				if (NetworkUtils.isNetworkAvailable(context)) {
					// A sync is triggered only when the network is up and at least one order is
					// pending.
					if (OrderSyncManager.getInstance(context).getPendingCount() > 0) {
						OrderSyncManager.getInstance(context).triggerCacheSync();
					}
				}
			} else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				onPhoneState(context, intent);
			} else if (intent.getAction().equals("com.zentafen.business.driver.master.start")) {
				String oa_token = ZentafenApplication.getInstance().getToken();
				String secret = ZentafenApplication.getInstance().getTokenSecret();
				String xmppToken = ZentafenApplication.getInstance().getXmppToken();
				UserIndentity userType = ZentafenApplication.getInstance().getUserType();
				if (!"".equals(oa_token) && !"".equals(secret) && !"".equals(xmppToken)) {
					if (userType == UserIndentity.DRIVER) {

					 ZentafenApplication.getInstance().startServices();
					}
				}

			} else if (intent.getAction().equals("com.zentafen.order.tip")) {
				// An inner try, so bad tip extras are logged at debug level and not printed as a
				// stack trace.
				try {
					String type = intent.getExtras().getString("type");
					long orderId = intent.getExtras().getLong("order_id");
					long remindId = intent.getExtras().getLong("remind_id");
					// "left" sends result 1 and "right" sends result 2. Any other or empty type
					// sends nothing.
					if (!TextUtils.isEmpty(type)) {
						if (type.equals("left")) {
							sendOrderRemind(orderId, remindId, 1);
						} else if (type.equals("right")) {
							sendOrderRemind(orderId, remindId, 2);
						}
					}
				} catch (Exception e) {
					Log2.debug(TAG, e.toString());
				}
			} else if ("com.zentafen.gps_status_action".equals(intent.getAction())) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	public void onPhoneState(Context context, Intent intent) {
		// The incoming number is read, and the current call state comes from TelephonyManager
		// rather than from the intent.
		String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			default:
				break;
		}
	}

	/**
	 * The request runs on the fixed thread pool because onReceive runs on the main thread, where
	 * Android forbids network calls.
	 */
	private void sendOrderRemind(final long orderId, final long remindId, final long result) {
		ThreadPoolManager.getInstance().getFixedExecutor().execute(new Runnable() {

			@Override
			public void run() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("imei", ZentafenApplication.getInstance().getImei());
				params.put("version", DriverConstants.connectPort);
				params.put("x_auth_mode", "client_auth");
				params.put("order_id", orderId);
				params.put("remind_id", remindId);
				// result is taken as a long, so 1 or 2 from the tip branch goes into the map boxed
				// as Long.
				params.put("result", result);

				String response = OAuthRequestHelper.signAndBroadcast(ZentafenApplication.getInstance(), DriverConstants.remindFeedbackUrl, params, ZentafenApplication.getInstance().getOAuthToken());
				// An empty response skips parsing; a response that is not JSON or has no integer
				// "code" is printed and ignored.
				if (!TextUtils.isEmpty(response)) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(response);
						jsonObject.getInt("code");
					} catch (Exception e) {
						e.printStackTrace();

					}
				}

			}
		});
	}
}
