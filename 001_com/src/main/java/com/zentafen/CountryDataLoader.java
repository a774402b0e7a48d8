/*
 * Fetches two kinds of startup data over HTTP: a country list with nested province entries, and an
 * online service URL. A 200 country response is parsed on a cached thread pool and stored on the
 * application object. The caller's Handler then gets a Message carrying the given what, with obj 1
 * on success or -1 on failure, or null in silent mode. A service URL response is written to
 * PreferenceStore and sends no message. The anonymous callbacks reach the loader's private methods
 * through the self field.
 */
package com.zentafen;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.model.Country;
import com.zentafen.model.PlateModel;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

/**
 * 加载外部的Country数据
 * 
 */
public class CountryDataLoader {
	private BaseActivity activity;
	private static String TAG = "b";
	private Context context = null;
	private Handler handler = null;
	/**
	 * Copied into every result Message so the receiving Handler can tell this loader's replies
	 * from others.
	 */
	private int what = -1;
	// true: 返回的消息不带结果
	private boolean silent = false;
	/**
	 * Lets the anonymous callbacks and their Runnables call this loader's private parse and apply
	 * methods.
	 */
	private CountryDataLoader self;

	/**
	 * 构造函数
	 */
	public CountryDataLoader(Context context, Handler handler, int what, BaseActivity activity, boolean silent) {
		this.context = context;
		this.handler = handler;
		this.what = what;
		this.activity = activity;
		this.silent = silent;
		this.self = this;
	}

	public void fetchCountries() {
		// The request is asynchronous, and its outcome arrives only through countryCallback.
		HttpRequestTask task = new HttpRequestTask(context, countryCallback, "GET");
		task.setUrlAndParams(DriverConstants.initInfoUrl, null);
		task.startRequest();
	}

	public void fetchServiceUrl() {
		HttpRequestTask task = new HttpRequestTask(context, serviceCallback, "GET");
		task.setUrlAndParams(DriverConstants.getInitConfigureUrl, null);
		task.startRequest();
	}

	HttpRequestTask.GetCallback serviceCallback = new HttpRequestTask.GetCallback() {
		@Override
		public void onSuccess(final JSONObject response) {
			try {
				int code = response.getInt("code");
				if (code == 200) {
					// Writing the URL preference is moved onto a pool thread, and no reply is sent
					// to the handler for this request.
					ThreadPoolManager.getInstance().getCachedExecutor().execute(new Runnable() {
						@Override
						public void run() {
							self.applyServiceUrl(response);
						}
					});

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure2(int statusCode, String errSource) {
		}
	};

	HttpRequestTask.GetCallback countryCallback = new HttpRequestTask.GetCallback() {
		@Override
		public void onSuccess(final JSONObject response) {
			try {
				int code = response.getInt("code");
				if (code == 200) {
					// Parsing runs on a pool thread, so setCountries and sendResult are called
					// there, while the Handler delivers the Message on its own looper thread.
					ThreadPoolManager.getInstance().getCachedExecutor().execute(new Runnable() {
						@Override
						public void run() {
							try {
								List<Country> countries = self.parseCountries(response);
								// The list is stored globally before the success message is sent,
								// so the receiver can read it as soon as it sees 1.
								ZentafenApplication.getInstance().setCountries(countries);
								// 1成功
								sendResult(1);
							} catch (JSONException e) {
								e.printStackTrace();
								sendResult(-1);
							}
						}
					});
				} else {
					// A non-200 code is reported as -1 at once, on the callback's thread, without
					// parsing.
					sendResult(-1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendResult(-1);
			}
		}

		@Override
		public void onFailure2(int statusCode, String errSource) {
			// Shows a toast, then builds the same -1 or null message that sendResult would build.
			ToastUtils.showShortResOnce(activity, R.string.network_failure_tip_new);

			Message message = new Message();
			message.what = what;
			message.obj = -1;
			if (silent) {
				message.obj = null;
			}
			if (handler != null) {
				handler.sendMessage(message);
			}
		}
	};

	/**
	 * 解析Json数据
	 * 
	 * @param json
	 * @return
	 */
	private List<Country> parseCountries(JSONObject json) throws JSONException {
		List<Country> list = new ArrayList<Country>();
		Country country = null;
		JSONObject countryObjt = null;

		// A missing msg array, or any country lacking area_code, name, service_phone or provice,
		// throws JSONException. This drops the whole list and leads to -1.
		JSONArray countryArray = json.getJSONArray("msg");
		for (int i = 0; i < countryArray.length(); i++) {
			countryObjt = countryArray.getJSONObject(i);
			country = new Country();
			country.area_code = countryObjt.getString("area_code");
			country.countryName = countryObjt.getString("name");
			country.service_phone = countryObjt.getString("service_phone");
			country.plateModel = parsePlates(countryObjt.getJSONArray("provice"));
			list.add(country);
			String firstLetter = null;
			try {
				// The sort key is the first character of the tone-less pinyin, uppercased, so
				// pinyin starting with z gives Z. An empty name makes substring throw; the
				// exception is caught, and the key becomes #.
				firstLetter = PinyinHelper.convertToPinyinString(country.countryName, "", PinyinFormat.WITHOUT_TONE).substring(0, 1).toUpperCase();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 正则表达式，判断首字母是否是英文字母
			if (firstLetter != null && firstLetter.matches("[A-Z]")) {
				country.sortLetters = firstLetter.toUpperCase();
			} else {
				country.sortLetters = "#";
			}

		}
		return list;
	}

	/**
	 * Each province's name and short fields are read, and its sort letter is derived from the name
	 * by the same first-letter rule, with # for anything that is not A to Z.
	 */
	private List<PlateModel> parsePlates(JSONArray plates) throws JSONException {
		PlateModel plate = null;
		List<PlateModel> list = new ArrayList<PlateModel>();
		for (int i = 0; i < plates.length(); i++) {
			plate = new PlateModel();
			JSONObject plateObj = plates.getJSONObject(i);
			plate.name = plateObj.getString("name");
			plate.popName = plateObj.getString("short");
			String pinyin = null;
			try {
				pinyin = PinyinHelper.convertToPinyinString(plate.name, "", PinyinFormat.WITHOUT_TONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pinyin != null) {
				plate.sortLetters = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (plate.sortLetters.matches("[A-Z]")) {
					plate.sortLetters = plate.sortLetters.toUpperCase();
				} else {
					plate.sortLetters = "#";
				}
			} else {
				plate.sortLetters = "#";
			}

			list.add(plate);
		}
		return list;
	}

	/**
	 * In silent mode the message still arrives but carries a null obj, so the receiver cannot tell
	 * success from failure. With no handler the result is dropped.
	 */
	private void sendResult(int result) {
		Message message = new Message();
		message.what = what;
		message.obj = result;
		if (silent) {
			message.obj = null;
		}
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	private void applyServiceUrl(JSONObject response) {
		JSONObject msg = response.optJSONObject("msg");
		if (msg != null) {
			// A missing or empty online_service_url clears the stored URL to an empty string. A
			// missing msg object leaves the stored URL unchanged.
			String urlString = msg.optString("online_service_url", "");
			if (!TextUtils.isEmpty(urlString)) {
				PreferenceStore.getInstance().setOnlineServiceUrl(urlString);
			} else {
				PreferenceStore.getInstance().setOnlineServiceUrl("");
			}
		}
	}
}
