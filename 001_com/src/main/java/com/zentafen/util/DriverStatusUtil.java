/*
 * Reports the driver's busy state to the server and mirrors it locally. Each setBusy overload
 * posts a "stat" parameter to the same URL on a new thread and reads the "code" field of the JSON
 * reply; only code 200 counts as success. The overloads differ in how they report back: the first
 * through Handler messages, the second by closing a progress indicator and saving the state, and
 * the third only by logging. isDriverBusy reads a stored value from the "zentafen" preferences
 * instead of asking the server.
 */
package com.zentafen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.oauth.OAuthHttpClient;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DriverStatusUtil {

	private static final String TAG = DriverStatusUtil.class.getSimpleName();
	private Context mContext;
	/**
	 * Sent to the caller's handler on success (6) or on any failure (7), so the handler must
	 * recognize both values.
	 */
	private final int MSG_SHOW_DRIVER_STATE = 6;
	private final int MSG_XMPP_STATE = 7;

	public DriverStatusUtil(Context context) {
		mContext = context;
	}


	/**
	 * stat is sent unchanged. On code 200 it is saved through YCPreferenceManager before message
	 * 6, so the handler already sees the new state. An empty reply, a non-200 code, unparsable
	 * JSON or a missing code field all send 7 and save nothing.
	 */
	public void setBusy(final Handler handler,final  String stat) {
		new Thread() {

			@Override
			public void run() {

				List<NameValuePair> lparams = new ArrayList<NameValuePair>();
				lparams.add(new BasicNameValuePair("stat", stat));

				String result = OAuthHttpClient.post(mContext,
						ZentafenConfig.URL_POST_OR_GET_DRIVER_IS_BUSY, lparams,
						ZentafenApplication.getApplication().getAuthToken());
				Logger.d("isBusy","setBusy(1):"+result);
				if (result != null&& !"".equals(result)) {
					try {
						JSONObject json = NBSJSONObjectInstrumentation.init(result);
						int code = json.getInt("code");
						if (code == 200) {
							YCPreferenceManager.getInstance().SetSaveDriverState(stat);
							handler.sendEmptyMessage(MSG_SHOW_DRIVER_STATE);
						}else{
							handler.sendEmptyMessage(MSG_XMPP_STATE);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(MSG_XMPP_STATE);
						e.printStackTrace();
					}
				}else{
					handler.sendEmptyMessage(MSG_XMPP_STATE);
				}


			}
		}.start();

	}


	/**
	 * Maps true and false to the config's busy and not-busy values, and sends no callback.
	 */
	public void setBusy(final boolean busy) {
		new Thread() {

            @Override
            public void run() {
                String stat;
                if (busy)
                    stat = ZentafenConfig.PARAMS_BUSY;
                else
                    stat = ZentafenConfig.PARAMS_NO_BUSY;

                List<NameValuePair> lparams = new ArrayList<NameValuePair>();
                lparams.add(new BasicNameValuePair("stat", stat));

                String result = OAuthHttpClient.post(mContext,
                        ZentafenConfig.URL_POST_OR_GET_DRIVER_IS_BUSY, lparams,
                        ZentafenApplication.getApplication().getAuthToken());
                Logger.d(TAG, "setBusy(2):" + result);
                // The progress indicator is closed as soon as the request returns, whatever the
                // outcome, so it does not stay up after a failure.
                ZentafenProgress.closeProgress();
                if (result != null&& !"".equals(result)) {
                    try {
                        JSONObject json = NBSJSONObjectInstrumentation.init(result);
                        int code = json.getInt("code");
                        if (code == 200) {
                            // Only code 200 saves the state; errors are printed and otherwise
                            // dropped.
                            YCPreferenceManager.getInstance().SetSaveDriverState(stat);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }.start();

	}

	/**
	 * 设置 XX状态
	 */
	public static void setBusy(final Context context) {

		// Always posts the busy value and changes no local state; the outcome only reaches the
		// log. The parameters here are a HashMap rather than a pair list, which selects a
		// different post overload.
		new Thread() {

			@Override
			public void run() {

				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("stat", ZentafenConfig.PARAMS_BUSY);

				String result = OAuthHttpClient
						.post(context, ZentafenConfig.URL_POST_OR_GET_DRIVER_IS_BUSY, params,
								ZentafenApplication.getApplication().getAuthToken());
				if (result != null&& !"".equals(result)) {
					try {
						JSONObject json = NBSJSONObjectInstrumentation.init(result);
						int code = json.getInt("code");

						if (code == 200) {
							Logger.d(TAG, "设置 XX状态成功");
						} else {
							Logger.d(TAG, "设置 XX状态 失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						Logger.e(TAG, "设置 XX状态 失败: " + e.getMessage());
					}
				} else {
					Logger.d(TAG, "设置 XX状态 失败");
				}

			}
		}.start();
	}

	/**
	 * A missing key reads as "" and counts as busy; only an exact match with the not-busy value
	 * returns false.
	 */
	public boolean isDriverBusy() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"zentafen", Context.MODE_PRIVATE);
		String str = sharedPreferences.getString(ZentafenConfig.ISBUSY, "");
		if (str.equals(ZentafenConfig.PARAMS_NO_BUSY))
			return false;
		else
			return true;
	}

}
