/*
 * Shows a product hall screen with one button for a companion app: it opens the app when its
 * package is installed, and otherwise asks the server for the APK address and starts
 * DownloadActivity with it. initView runs again in onResume, so the button label follows the
 * install state when the user comes back to this screen. The download request goes through NR,
 * whose success and fail callbacks close the progress dialog and either start the download or show
 * a retry toast.
 */
package com.zentafen.ui.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.json.JsonFactory;
import com.zentafen.oauth.NR;
import com.zentafen.ui.DownloadActivity;
import com.zentafen.util.Logger;
import com.zentafen.util.PackageUtil;
import com.zentafen.util.YcConfig;
import com.zentafen.util.ZentafenProgress;

import java.util.Map;

import org.json.JSONObject;

public class AppStoreActivity extends NewBaseActivity implements
		View.OnClickListener{
	private static final String TAG = AppStoreActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.app_store);
	}

	@Override
	public void initTitle() {
		this.btnBack.setText("");
		this.tvTitle.setText("产品大厅");
	}

	@Override
	public void initView() {
		Button downloadButton = (Button) findViewById(R.id.btn_download_green_app);
		initDownloadButtonText(GREEN_APP_PACKAGE_NAME, downloadButton);
		downloadButton.setOnClickListener(this);
	}
	/**
	 * Package name checked both for the button label and at click time.
	 */
	public static final String GREEN_APP_PACKAGE_NAME = "com.zentafen.ride.driver";

	/**
	 * Picks the label by install state; both branches leave the button enabled, so onClick checks
	 * the install state itself rather than relying on the label.
	 */
	public void initDownloadButtonText(String packageName,Button downloadButton) {
		if (PackageUtil.isAppInstalled(this, packageName)) {
			downloadButton.setText("  打开  ");
			downloadButton.setEnabled(true);
		} else {
			downloadButton.setText("  下载  ");
			downloadButton.setTextColor(Color.BLACK);
			downloadButton.setEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_download_green_app:
			// Checked again at click time because the app may have been installed or removed since
			// the label was set.
			if (PackageUtil.isAppInstalled(this, GREEN_APP_PACKAGE_NAME)) {
				PackageUtil.launchInstalledApp(AppStoreActivity.this,GREEN_APP_PACKAGE_NAME);
			}else{
				checkAndStartGreenCarDownloadAddress();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the download URL with a GET through NR. On success the raw response string is
	 * parsed into a map and its "msg" entry is used as the URL; a missing entry or a failed
	 * request shows the retry toast. An empty resultStr only closes progress.
	 */
	private void checkAndStartGreenCarDownloadAddress() {
		new NR<JSONObject>(new TypeReference<JSONObject>(){
		}) {

			@Override
			public void success(JSONObject result, String resultStr) {
				ZentafenProgress.closeProgress();
				Logger.v("LM", "level info result.tostring  " + result.toString());
				if(!TextUtils.isEmpty(resultStr)){
					Map<String,String> responseMap = JsonFactory.getJsonParser().fromJson(resultStr, Map.class);
					String url = responseMap.get("msg");
					if(url != null) {
						// Version 1 and "false" for the force-update flag are fixed values here.
						download(context, 1, url, YcConfig.getGreencar_release_notes(), "false");
						Logger.d(TAG, "apk url:" + url);
					}else {
						toastMsg("暂时无法下载安装包, 请稍后再试!");
					}
				}
			};

			@Override
			public void fail(String resultStr) {
				ZentafenProgress.closeProgress();
				toastMsg("暂时无法下载安装包, 请稍后再试!");
			};
		}.url(ZentafenConfig.URL_GET_GREEN_CAR_APK)
				.method(NR.Method.GET)
				.doWork();
	}


	/**
	 * Puts the version as a string plus path, notes and the force flag into the intent extras
	 * under the keys version, downloadPath, downloadNotes and isForceUpdate.
	 * FLAG_ACTIVITY_NEW_TASK allows starting it from a Context that is not an Activity.
	 */
	public static final void download(Context context, int version, String downloadPath, String downloadNotes, String isForceUpdate){
		Intent intent = new Intent(context,DownloadActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putString("version", String.valueOf(version));
		bundle.putString("downloadPath", downloadPath);
		bundle.putString("downloadNotes", downloadNotes);
		bundle.putString("isForceUpdate", isForceUpdate);
		intent.putExtras(bundle);

		context.startActivity(intent);


	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
