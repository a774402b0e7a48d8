/*
 * About screen showing the push connection state, how many cached commands are still unsynced, and
 * the app version, with entries for the terms and a version check. The connection state is set
 * once from PushService in onCreate, then updated by StateReceiver from the CONNECTION_STATUS
 * broadcast. That receiver is registered in onCreate and unregistered in onDestroy. The version
 * check runs VersionService. If the server version is newer, the screen stops any running APK
 * download, waits for cached orders to sync when there are any, and then opens DownloadActivity
 * with the version details.
 */
package com.zentafen.ui.more;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.net.service.OrderService;
import com.zentafen.net.service.VersionService;
import com.zentafen.ui.DownloadActivity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

/**
 * 关于页
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener,VersionService.IVersionCallback{
	private static final String TAG = AboutActivity.class.getSimpleName();
	private Button mBtnBack;
	private TextView mTvTitle;
	private RelativeLayout view_about_check_version;
	private RelativeLayout view_about_useterms;
	private VersionService versionService;
	private TextView mTvText;
	private TextView mTvVersion;
	private TextView mTvNotSyncCmd;
	private final int MSG_XMPP_STATE_ONLINE = 10000;
	private final int MSG_XMPP_STATE_OFFLINE = 10001;
	private StateReceiver stateReceiver;
	private int count = 0;
	private String tip = "乘客端，下个单，乘客端完系统端，系统端，来派单，系统端完司机端，司机端，来接单，快接单，干\u75f3不接单";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.about);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		mTvText = (TextView) this.findViewById(R.id.text);
		mTvVersion = (TextView) this.findViewById(R.id.version);
		mTvNotSyncCmd = (TextView) this.findViewById(R.id.notsynccmd);
		if (PushService.isConnected()) {
			mTvText.setText(Html.fromHtml("<font color='green'>在线</font>"));
		} else {
			mTvText.setText(Html.fromHtml("<font color='red'>掉线</font>"));
		}
		
		// Counted once at creation; the number is not refreshed while the screen stays open.
		mTvNotSyncCmd.setText(getNotSyncCmdCount()+"条");
		
		mTvVersion.setText(CommonUtil.getCurrentVersionName(this));
		initTitle();
		view_about_useterms = (RelativeLayout)findViewById(R.id.more_useterms);
		view_about_useterms.setOnClickListener(this);
		view_about_check_version = (RelativeLayout)findViewById(R.id.about_check_version);
		view_about_check_version.setOnClickListener(this);
		
		// The null guard registers one receiver per instance, which onDestroy unregisters.
		if(stateReceiver == null){
    		stateReceiver = new StateReceiver();
    		IntentFilter filter = new IntentFilter();
    		filter.addAction("com.zentafen.component.groundhog.CONNECTION_STATUS");
    		registerReceiver(stateReceiver, filter);
		}
	}
	
	/**
	 * Counts the rows at CACHE_URI by querying all of them and reading the cursor size. A null
	 * cursor counts as 0, and a failure when closing it is only logged.
	 */
	private int getNotSyncCmdCount(){
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(ZentafenConfig.CACHE_URI, null,null, null, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
		}
		if(null != cursor)
			try {
				cursor.close();
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage());
			}
		return count;
	}
	
	private void initTitle(){
		mBtnBack = (Button)findViewById(R.id.back);
		mBtnBack.setText(getString(R.string.title_back_text));
		mBtnBack.setOnClickListener(this);
		mTvTitle = (TextView)findViewById(R.id.title);
		mTvTitle.setText(getString(R.string.title_about));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.more_useterms:
			startActivity(ZentafenConfig.ACTION_TERMS, null);
			break;
		case R.id.about_check_version:
			CommonUtil.MobclickAgentEvent(AboutActivity.this, "v30_page_more_2");
			//检测最新版本
			ZentafenProgress.showProgress(this, "版本检测中,请稍等..");
			// Sends the telephony device id and the built-in VERSION; the progress dialog is
			// closed in onVersionSuccess or onVersionFail.
			versionService = new VersionService(this, this,ZentafenApplication.getApplication().getTelephonyManager().getDeviceId(),
					ZentafenConfig.VERSION, true);
			versionService.start();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onVersionSuccess(final int version,final String downloadPath,final String downloadNotes,final String isForceUpdate,final boolean is_complete) {
		Logger.d(TAG, version + " " + downloadPath);
		ZentafenProgress.closeProgress();
		int currentVersion = CommonUtil.getCurrentVersion(this);
		// Compares integer version codes. With current 29 and server 30 the update path runs; with
		// 30 and 30 only the up-to-date toast shows.
		if(currentVersion >= version){//当前版本已经是最新版本了  
			toastMsg("您当前所使用的版本已经是最新版本!");
		}else{
			ZentafenApplication.getApplication().sendBroadcast_sub_stop_download();//停止APK更新下载
			// If cached orders remain, they are sent first. This listener opens the download page
			// only when it reports a successful sync with 0 orders left; a failed sync or leftover
			// orders never open it from here.
			if(OrderService.getInstance(this).getOrderCacheCount()>0){
				toastMsg("正在同步订单,请稍等...");
				OrderService.getInstance(this).OrderCacheSending();
				OrderService.getInstance(this).registerOrderCacheListener(new OrderService.OrderCacheListener() {
					@Override
					public void updateOrderCacheStatus(boolean syncSuccess, int lastCount) {
						if(syncSuccess && lastCount == 0){
							update(version, downloadPath, downloadNotes, isForceUpdate);
						}
					}
				});
			}else{
				update(version, downloadPath, downloadNotes, isForceUpdate);
			}
		}
	}
	
	private void update(int version,String downloadPath,String downloadNotes,String isForceUpdate){
		Intent intent = new Intent(this,DownloadActivity.class);
		Bundle bundle = new Bundle();
		// The version is turned into a string so every extra in the bundle has the same type.
		bundle.putString("version", String.valueOf(version));
		bundle.putString("downloadPath", downloadPath);
		bundle.putString("downloadNotes", downloadNotes);
		bundle.putString("isForceUpdate", isForceUpdate);
		intent.putExtras(bundle);
		startActivity(intent);//APK更新页面
	}
	
	@Override
	public void onVersionFail(int errorCode, String errorMsg) {
		ZentafenProgress.closeProgress();
		toastMsg(errorMsg);//最新版本检测失败
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(stateReceiver != null)
			unregisterReceiver(stateReceiver);
	}
	
	public class StateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the CONNECTION_STATUS action is handled; a missing status extra counts as
			// offline.
			if(intent.getAction().equals("com.zentafen.component.groundhog.CONNECTION_STATUS")){
				boolean status = intent.getBooleanExtra("status", false);
				if (status) {
					mTvText.setText(Html.fromHtml("<font color='green'>在线</font>"));
				} else {
					mTvText.setText(Html.fromHtml("<font color='red'>掉线</font>"));
				}
			}
		}
	}

}
