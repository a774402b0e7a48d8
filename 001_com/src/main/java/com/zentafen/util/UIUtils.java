/*
 * Builds download URLs for images from a media id and fills passenger views from a JSON user
 * string. The passengerMessageHandler overloads parse the string and read is_other_seat, where 1
 * means set. They then either hide the passenger text view, or load the head photo and make the
 * head image open PassengerDetailActivity with the raw string. initHeadPhoto takes head_image from
 * the parsed object and hands it to getHeadPhone, which builds the URL the same way getImageUrl
 * does.
 */
package com.zentafen.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.ZentafenConfig;
import com.zentafen.net.uploadservice.CommonDownLoadService;
import com.zentafen.oauth.HttpUtils;
import com.zentafen.ui.order.PassengerDetailActivity;
import com.zentafen.util.cache.ImageLoadMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UIUtils {

	public static final String TAG = "UIUtils";
	/**
	 * Single-thread executor: tasks submitted to it run one at a time in submission order.
	 */
	public static final ExecutorService UI_POLL = Executors
			.newSingleThreadExecutor();

	public static void getHeadPhone(String head_image, ImageView imgView) {
		Logger.e(TAG, "head_image:" + head_image);
		Map<String, Object> params = new HashMap<String, Object>();
		// The query carries the media id and file_type 1 and is combined with the file endpoint to
		// form a GET URL.
		params.put("media_id", head_image);
		params.put("file_type", 1);
		String url = HttpUtils.getGetUrl(ZentafenConfig.URL_GET_File,
				CommonDownLoadService.convertToList(params));

		Logger.e(TAG, "url:" + url);
		ImageLoadMessage.loadImageRoundCorner(imgView, url, 360);
	}

	public static String getImageUrl(String head_image) {
		Logger.e(TAG, "head_image:" + head_image);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("media_id", head_image);
		params.put("file_type", 1);
		String url = HttpUtils.getGetUrl(ZentafenConfig.URL_GET_File,
				CommonDownLoadService.convertToList(params));

		Logger.e(TAG, "url:" + url);
		
		return url ;

	}

	public static void passengerMessageHandler(final Activity activity,
			ImageView headImageView, final LinearLayout passengerText,
			final String userString) {
		Logger.e(TAG, "userString:" + userString);
		// An empty string does nothing, so the views keep their previous visibility and listeners.
		if (!TextUtils.isEmpty(userString)) {
			JSONObject json = null;
			boolean is_other_seat = false;
			try {
				json = NBSJSONObjectInstrumentation.init(userString);
				// A parse failure leaves json null and is_other_seat false, so the head photo path
				// still runs with an empty image id.
				if (json != null) {
					if (json.optInt("is_other_seat", 0) == 1) {
						is_other_seat = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Other-seat passengers get the text block hidden and no click listener on the head
			// image.
			if (is_other_seat) {
				passengerText.setVisibility(View.GONE);
			} else {
				initHeadPhoto(json, headImageView);
				headImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						Intent intent = new Intent(activity,
								PassengerDetailActivity.class);
						// The detail screen receives the raw user string, not the parsed object.
						intent.putExtra("user", userString);
						activity.startActivity(intent);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}
		}
	}

	/**
	 * Only ever hides the text block: for a passenger who is not in another seat, the view's
	 * visibility is left as it was.
	 */
	public static void passengerMessageHandler(
			final LinearLayout passengerText, final String userString) {
		Logger.e(TAG, "userString:" + userString);
		boolean is_other_seat = false;
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(userString);
			if (json != null) {
				if (json.optInt("is_other_seat", 0) == 1) {
					is_other_seat = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (is_other_seat) {
			passengerText.setVisibility(View.GONE);
		}
	}

	public static void passengerMessageHandler(final Activity activity,
			ImageView headImageView, final String userString) {
		Logger.e(TAG, "userString:" + userString);
		JSONObject json = null;
		boolean is_other_seat = false;
		try {
			json = NBSJSONObjectInstrumentation.init(userString);
			// Unlike the first overload, an empty string is not filtered out before parsing.
			if (json.optInt("is_other_seat", 0) == 1) {
				is_other_seat = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For other-seat passengers this overload leaves the head image untouched.
		if (is_other_seat) {
		} else {
			initHeadPhoto(json, headImageView);
			headImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					Intent intent = new Intent(activity,
							PassengerDetailActivity.class);
					intent.putExtra("user", userString);
					activity.startActivity(intent);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}

	private static void initHeadPhoto(JSONObject json, ImageView headImageView) {
		String head_image = "";
		try {
			Logger.e(TAG, String.valueOf(json));
			// unparsable user data falls back to an empty image id
			if (json != null) {
				// getString throws when head_image is absent; the catch keeps the empty id, so a
				// URL is still built and loaded.
				head_image = json.getString("head_image");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		getHeadPhone(head_image, headImageView);
	}
}
