/*
 * Static helpers for the settings screens: opening the dialer, counting rows in the cache
 * provider, launching screens by intent action, and three confirm dialogs that end or reset the
 * session. factorySettings unbinds the device only when no order is in service and the network is
 * up. Only after the server replies with success does it reset application state and open the
 * loading screen. exitZentafen finishes the activity, cancels the app notification, marks the exit
 * state and sends the user to the home screen. exitYongchebyCarowner resets and restarts without
 * any network call. The unbind and exitZentafen paths both switch the driver to busy when the
 * saved status equals PARAMS_NO_BUSY.
 */
package com.zentafen.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.net.service.CommonService;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.ui.login.LoadingActivity2;
import com.zentafen.ui.view.YCAlertDialog;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DriverStatusUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.SPUtils;
import com.zentafen.util.ZentafenProgress;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingsUtil {

	private static final String TAG = SettingsUtil.class.getSimpleName();

	
	/**
	 * Uses ACTION_DIAL, so the dialer opens with the number filled in and the user still has to
	 * press call. The number is not checked: a null mobile is concatenated as the text "null".
	 */
	public static void call(final Context context, final String mobile){
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+mobile));
        context.startActivity(intent);
	}

	/**
	 * Counts every row returned from CACHE_URI, with no projection, selection or sort. Returns 0
	 * when the resolver gives back a null cursor.
	 */
	public static final int getNotSyncCmdCount(Activity activity) {
		Cursor cursor = activity.getContentResolver().query(
				ZentafenConfig.CACHE_URI, null, null, null, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
		}

		// Closing has its own try block, so a failure to close is only logged and the count
		// already read is still returned.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage());
			}
		}
		return count;
	}

	/** 跳转到gps定位界面 */
	public static final void jumpToGPSActivity(Activity activity) {
	    // The analytics event is sent before the screen is launched, so it is recorded even if the
	    // launch fails.
	    CommonUtil.MobclickAgentEvent(activity, "v3_5_page_more_satting_GPS");
		Bundle bundle = new Bundle();
		bundle.putString(ZentafenConfig.COME_KEY,
				ZentafenConfig.MORE_ACTIVITY_COME);
		SettingsUtil.startActivity(ZentafenConfig.ACTION_GPS_LOCATION, bundle,
				activity);
	}

	/**
	 * Builds an implicit intent from the action string alone, with extras added only when
	 * non-null. If no activity handles the action, Android's startActivity throws
	 * ActivityNotFoundException.
	 */
	public static void startActivity(String action, Bundle extras,Activity activity) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (extras != null)
			intent.putExtras(extras);
		activity.startActivity(intent);
	}

	/** 初始设置 */
	public static final void factorySettings(final Context context) {
		// The dialog only asks for confirmation. The checks and the unbind request all run inside
		// the positive button's listener.
		YCAlertDialog.Builder builder = new YCAlertDialog.Builder(context);
		builder.setTitle("恢复初始设置并解绑设备");
		builder.setMessage("将清除所有个人数据，解绑设备，退出登录，确定是否"
				+ "继续操作？");
		builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The in-service order check runs first, so the network is never checked
						// or used while an order is active.
						if (ZentafenProviderData.getInStance(context).isHaveServicingOrder()) { // 有服务中的订单的时候，提示
						    Toast.makeText(ZentafenApplication.getApplication(), "您有服务中的订单，操作失败！", Toast.LENGTH_SHORT).show();
						} else {// 没有服务中的订单
						    if (!NetUtil.isNetConnected(context)) {
						        Toast.makeText(ZentafenApplication.getApplication(), "请检查网络连接！", Toast.LENGTH_SHORT).show();
						    } else {
						        // isEmpty runs before equals to avoid calling equals on a null
						        // saved status. The driver is switched to busy before the request
						        // is sent, and the failure callback does not switch them back.
						        if (!TextUtils.isEmpty(YCPreferenceManager.getInstance().getSaveDriverBusy())
		                                && YCPreferenceManager.getInstance().getSaveDriverBusy().equals(ZentafenConfig.PARAMS_NO_BUSY)) {
		                            DriverStatusUtil.setBusy(context);
		                        }
		                        // Both callbacks close this progress dialog, so it stays up until
		                        // the request finishes either way.
		                        ZentafenProgress.showProgress(context, "正在解绑...");
		                        CommonService unBindPush = new CommonService(context, new CommonService.ICommonPostCallback() {
		                            @Override
		                            public void onCommonPostSuccess(JSONObject result) {
		                                ZentafenProgress.closeProgress();
		                                Log.d(TAG, result instanceof JSONObject?NBSJSONObjectInstrumentation.toString(result):result.toString());
		                                Toast.makeText(ZentafenApplication.getApplication(), "解绑成功！", Toast.LENGTH_SHORT).show();
		                                CommonUtil.MobclickAgentEvent(context, "v30_page_more_3");
		                                // Local state is cleared only after the server confirms
		                                // the unbind. Exit state is false here, unlike
		                                // exitZentafen, and the app is re-initialised before the
		                                // loading screen opens.
		                                ZentafenApplication.getApplication().setExitState(false);
		                                ZentafenApplication.getApplication().exitZentafen(true);
		                                ZentafenApplication.getApplication().init();
		                                LoadingActivity2.start(context);
		                            }
		                            
		                            @Override
		                            public void onCommonPostFail(int errorCode, String errorMessage) {
		                                ZentafenProgress.closeProgress();
		                                // On failure none of the local state is cleared, and the
		                                // user stays logged in and bound.
		                                Toast.makeText(ZentafenApplication.getApplication(), "网络不给力，请稍后重试！", Toast.LENGTH_SHORT).show(); 
		                            }
		                        }, "POST");
		                        // The unbind endpoint is called with an empty parameter map and a
		                        // POST request.
		                        unBindPush.setRequestParams(ZentafenConfig.URL_DRIVER_UNBIND, new HashMap<String, Object>());
		                        unBindPush.execute("");
						    }
						}
					}
				});
		builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		YCAlertDialog dialog = builder.create();
		dialog.show();
	}

	/** 退出拥车 */
	public static final void exitZentafen(final Activity activity) {
		YCAlertDialog.Builder builder = new YCAlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.exit_title));
		builder.setMessage(activity.getString(R.string.exit_content));
		builder.setPositiveButton(
				activity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Finishes the calling activity before anything else runs. The rest of the
						// listener still runs on the captured activity reference.
						activity.finish();
						ZentafenApplication.getApplication()
								.getNotificationManager()
								.cancel(ZentafenConfig.NOTIFICATION_CODE);

						// Unlike the unbind and owner-exit paths, this sets the exit state to true
						// and does not call exitZentafen or init.
						ZentafenApplication.getApplication().setExitState(true);

						// A HOME intent with NEW_TASK puts the launcher in front. Nothing here
						// ends the process.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addCategory(Intent.CATEGORY_HOME);
						activity.startActivity(intent);
						// This is the same busy switch as in factorySettings, but it runs after
						// the home screen has been launched.
						if (!TextUtils.isEmpty(YCPreferenceManager.getInstance().getSaveDriverBusy())
                                && YCPreferenceManager.getInstance().getSaveDriverBusy().equals(ZentafenConfig.PARAMS_NO_BUSY)) {
                            DriverStatusUtil.setBusy(activity);
                        }
					}
				});
		builder.setNegativeButton(activity.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		YCAlertDialog dialog = builder.create();
		dialog.show();
	}
	/**车主版退出**/
	public static final void exitYongchebyCarowner(final Activity activity) {
		YCAlertDialog.Builder builder = new YCAlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.exit_title2));
		builder.setMessage(activity.getString(R.string.exit_content2));
		builder.setPositiveButton(
				activity.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// This is the same reset order as a successful unbind: exit state false,
						// exitZentafen(true), then init. No server call comes before it.
						ZentafenApplication.getApplication().setExitState(false);
						ZentafenApplication.getApplication().exitZentafen(true);
						ZentafenApplication.getApplication().init();
						// SPUtils.clearAllWithoutUserLogin runs after init and before the loading
						// screen starts.
						SPUtils.clearAllWithoutUserLogin();
						LoadingActivity2.start(activity);
					}
				});
		builder.setNegativeButton(activity.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		YCAlertDialog dialog = builder.create();
		dialog.show();
	}


	public static final void exitTest() {
	}
}
