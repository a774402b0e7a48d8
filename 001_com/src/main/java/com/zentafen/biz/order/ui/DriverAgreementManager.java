/*
 * Decides when to show the driver's agreement, protocol and information-completion dialogs, and
 * records outcomes in shared preferences. checkProtocol keeps a per-day log in the
 * "driver_date_phone_num" preferences: the key is a date, and the value is a JSON array of
 * phone-to-date records. The completion prompt appears only when today's log lacks the current
 * phone number. saveRecords and loadRecords convert between that JSON and lists of maps.
 * requestAgreement holds back a callback behind the first-install agreement dialog, and
 * showProtocolIfNeeded shows the protocol dialog while a stored flag is set.
 */
package com.zentafen.biz.order.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.NaviSetting;
import com.zentafen.AppSessionManager;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.permission.GrantedCallback;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.webview.CarOwnersWebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverAgreementManager {
	private static final DriverAgreementManager instance = new DriverAgreementManager();

	public static DriverAgreementManager getInstance() {
		return instance;
	}
	/**
	 * Set when today's log already holds the current phone number; checkProtocol then returns
	 * without a dialog.
	 */
	public boolean protocolShown = false;
	/**
	 * Each map holds one entry, mapping a phone number to the date it was recorded.
	 */
	private List<Map<String, String>> todayRecords = new ArrayList<Map<String, String>>();
	private SharedPreferences preferences;
	/**
	 * phoneNum, currentDate and the two status fields are filled at the top of checkProtocol.
	 * saveDriverRecord reads them, so it depends on checkProtocol having run first.
	 */
	private String phoneNum;
	private String currentDate;
	private int completionStatus;
	private int authStatus;

	public void checkProtocol(Context context) {
		Date date = new Date();
		// The yyyy-MM-dd string serves as the preference key for today's log and as the value
		// stored for each phone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(date);
		completionStatus = ZentafenApplication.driverInfo.getDriver_info_completion();
		phoneNum = ZentafenApplication.driverInfo.getPhoneNum();
		authStatus = DriverManager.getInstance().getDriverType();

		// No prompt is shown when the driver's completion status is nonzero or the driver type is
		// 2 or 6.
		if (currentDate == null || currentDate.equals("") || completionStatus != 0
				|| authStatus == 2 || authStatus == 6) {
			return;
		}

		todayRecords = loadRecords(currentDate);
		// An empty log for today means the first check of the day. The whole preference file,
		// including earlier days' logs, is wiped before today's first record is written.
		if (todayRecords.size() == 0) {
			preferences = PreferenceUtils.getPreferences("driver_date_phone_num");
			if (preferences != null) {
				// commit applies the clear before saveDriverRecord reloads the log, so the reload
				// starts empty.
				preferences.edit().clear().commit();
			}
			saveDriverRecord();
			showSupplementDialog(context);
			return;
		}

		// Only keys are compared against the phone number.
		for(Map<String, String> message : todayRecords){
			for (Map.Entry<String, String> entry : message.entrySet()) {
				if (phoneNum.equals(entry.getKey())) {
					protocolShown = true;
					break;
				}
			}
		}
		if (protocolShown) {
			return;
		}
		// The phone is recorded before the dialog is shown, so choosing "later" still counts as
		// shown for today.
		saveDriverRecord();
		showSupplementDialog(context);
	}

	public void showProtocolIfNeeded(Context context) {
		// The "isShowProtol" flag defaults to false, and agreeing in the protocol dialog clears
		// it.
		if (PreferenceUtils.getBooleanFromPrefs(PreferenceUtils.zentafenPrefName, "isShowProtol", false)) {
			showProtocolDialog(context);
		}
	}

	public void requestAgreement(Context context, GrantedCallback callback) {
		// A missing "is_app_first_install" flag counts as true, so the dialog is shown. Otherwise
		// the privacy terms are marked agreed and the callback runs at once, with no dialog.
		if (PreferenceUtils.getBooleanFromPrefs("user_login_out", "is_app_first_install", true)) {
			showAgreementDialog(context, callback);
		} else {
			agreeMapPrivacy(context);
			callback.onGranted();
		}
	}

	/**
	 * Each map becomes one JSON object, and the array is stored under the date key, replacing any
	 * earlier value. A key that fails to serialize is logged and skipped.
	 */
	public void saveRecords(String date, List<Map<String, String>> list) {
		JSONArray arrMsgs = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
			JSONObject json = new JSONObject();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				try {
					json.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			arrMsgs.put(json);
		}
		preferences = PreferenceUtils.getPreferences("driver_date_phone_num");
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(date, arrMsgs.toString());
		editor.commit();
	}

	/**
	 * A date with no stored value yields an empty string, which JSONArray rejects, so the
	 * exception path returns an empty list. A parse error part way through keeps the maps read so
	 * far.
	 */
	public List<Map<String, String>> loadRecords(String date) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		preferences = PreferenceUtils.getPreferences("driver_date_phone_num");
		String string = preferences.getString(date, "");
		try {
			JSONArray arrMsgs = new JSONArray(string);
			for (int i = 0; i < arrMsgs.length(); i++) {
				JSONObject json = arrMsgs.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				JSONArray names = json.names();
				if (names != null) {
					for (int j = 0; j < names.length(); j++) {
						String str = names.getString(j);
						map.put(str, json.getString(str));
					}
				}
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void saveDriverRecord() {
		// Reloads from storage rather than using todayRecords, so the new record is appended to
		// what is actually stored, including after the wipe in checkProtocol.
		todayRecords = loadRecords(currentDate);
		Map<String, String> map = new HashMap<String, String>();
		map.put(phoneNum, currentDate);
		todayRecords.add(map);
		saveRecords(currentDate, todayRecords);
	}

	private void showSupplementDialog(final Context context) {
		WebAlertDialog.Builder builder = new WebAlertDialog.Builder(context);
		builder.setMessageRes(R.string.join_infor_complete_the_relevant_treaty);
		// The positive button opens the info-completion web page; the negative button only
		// dismisses.
		builder.setPositiveButton(R.string.now_supplement, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				CarOwnersWebActivity.start(context, DriverConstants.carInfoCompleteUrl);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.later_on, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		WebAlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Not cancelable, so the driver must pick a button. Refusing unbinds the device and leaves
	 * "isShowProtol" set, so the dialog shows again on the next showProtocolIfNeeded call.
	 */
	private void showProtocolDialog(final Context context) {
		WebAlertDialog.Builder builder = new WebAlertDialog.Builder(context);
		builder.setTitleRes(R.string.reassignmenting_alert_title);
		String titleText = context.getString(R.string.driver_protol_tip);
		String[] items = titleText.split("-");
		titleText = titleText.replace("-", "");
		SpannableStringBuilder style = new SpannableStringBuilder(titleText);

		// The page address comes from the "protocol_url" preference and is empty if never stored.
		builder.setUrl(PreferenceUtils.getStringFromPrefs(PreferenceUtils.zentafenPrefName, "protocol_url", ""));
		builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				PreferenceUtils.putBooleanInPrefs(PreferenceUtils.zentafenPrefName, "isShowProtol", false);
			}
		});
		builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppSessionManager.getInstance().unbindDevice(context);
				dialog.dismiss();
			}
		});
		WebAlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * The map, navigation and location SDKs refuse to start until the driver has seen and agreed to
	 * the privacy terms, which the driver agreement carries.
	 */
	private void agreeMapPrivacy(Context context) {
		NaviSetting.updatePrivacyShow(context, true, true);
		NaviSetting.updatePrivacyAgree(context, true);
		AMapLocationClient.updatePrivacyShow(context, true, true);
		AMapLocationClient.updatePrivacyAgree(context, true);
	}

	/**
	 * Not cancelable. Agreeing marks the map SDK privacy terms, runs the callback, and writes
	 * "isShowProtols" false. Refusing exits the app without running the callback.
	 */
	private void showAgreementDialog(final Context context, final GrantedCallback callback) {
		WebAlertDialog.Builder builder = new WebAlertDialog.Builder(context);
		builder.setTitleRes(R.string.driver_agreements);
		builder.setUrl("https://www.carservice.example/cms/page/driver_protocol.html");

		builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				agreeMapPrivacy(context);
				callback.onGranted();
				dialog.dismiss();
				PreferenceUtils.putBooleanInPrefs(PreferenceUtils.zentafenPrefName, "isShowProtols", false);
			}
		});
		builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AppSessionManager.getInstance().exitApp();
			}
		});
		WebAlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
}
