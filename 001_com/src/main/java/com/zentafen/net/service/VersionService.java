/*
 * Asks the server for the latest app version on its own thread and reports the outcome to an
 * IVersionCallback. run() sends an authorized GET with the params map, parses the JSON reply and
 * calls one of the two callback methods. The callback runs on this worker thread, not on the main
 * thread.
 */
package com.zentafen.net.service;

import android.content.Context;
import android.os.Looper;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.oauth.OAuthHttpClient;
import com.zentafen.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionService extends Thread {
	private IVersionCallback mCallback;

	private Context context;
	private static final String TAG = VersionService.class.getSimpleName();
	/**
	 * Sent as the query parameters of the version request.
	 */
	protected Map<String, Object> params = new HashMap<String, Object>();

	public interface IVersionCallback {
		public void onVersionSuccess(int version, String downloadPath,
		                             String downloadNotes, String isForceUpdate,
		                             boolean is_complete);

		public void onVersionFail(int status, String msg);
	}

	public VersionService(IVersionCallback callback, Context context,
	                      String channel, int build, boolean isShowProgressDialog) {
		mCallback = callback;
		this.context = context;

	}

	@Override
	public void run() {
		// A Looper is prepared so callback code can create Handlers on this thread. Looper.loop()
		// at the end then keeps the thread running until that Looper is quit.
		Looper.prepare();
		String info = OAuthHttpClient.get(context, ZentafenConfig.URL_CHECK_VERION, params,
				ZentafenApplication.getApplication().getAuthToken());
		Logger.d(TAG, "version:" + info);
		if (info != null && !"".equals(info)) {
			JSONObject jsonObj;
			try {
				jsonObj = NBSJSONObjectInstrumentation.init(info);
				int status = jsonObj.getInt("code");
				if (status == 200) {
					JSONObject jsonMsg = jsonObj.getJSONObject("msg");
					int version = jsonMsg.getInt("current_version");
					String downloadPath = jsonMsg.getString("download_path");
					String downloadNotes = jsonMsg.getString("release_notes");
					String isForceUpdate = jsonMsg.getString("is_force_update");
					// is_complete defaults to 1, so a reply without it counts as complete.
					boolean is_complete = jsonMsg.optInt("is_complete", 1) == 1;
					mCallback.onVersionSuccess(version, downloadPath,
							downloadNotes, isForceUpdate, is_complete);
				} else {
					// Any code other than 200 fails with that code and the reply's msg as text.
					mCallback.onVersionFail(status,
							jsonObj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.e(TAG, e.getMessage());
				// Parse errors and missing fields report status 0 with the exception message.
				mCallback.onVersionFail(0, e.getMessage());
			}
		} else {
			// A null or empty response body also reports status 0.
			mCallback.onVersionFail(0, "请求失败!");
		}
		Looper.loop();
	}
}
