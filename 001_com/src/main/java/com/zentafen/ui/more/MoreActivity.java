/*
 * A settings-style screen that sends taps on its rows to other screens, to GPS settings, to logout
 * or to factory reset, and lets the driver push cached order commands to the server. A tap on the
 * not-synced row stores the method of the last cached entry in method, shows a progress dialog and
 * asks OrderService to send the cache. The broadcast receiver is registered in initView and
 * unregistered in onDestroy. It closes the dialog when a sync broadcast arrives and refreshes the
 * count when the broadcast's method equals the stored one. The three driver rows fetch the account
 * summary, keep it in summary, and hand it to the target activity.
 */
package com.zentafen.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.model.DriverSummary;
import com.zentafen.net.service.DriverInfoParser;
import com.zentafen.net.service.OrderService;
import com.zentafen.oauth.NR;
import com.zentafen.ui.service.InviteActivity;
import com.zentafen.ui.service.MyClientActivity;
import com.zentafen.ui.service.MyServiceActivity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.YCExit;
import com.zentafen.util.ZentafenProgress;

import org.json.JSONObject;

@NBSInstrumented
public class MoreActivity extends NewBaseActivity implements View.OnClickListener, TraceFieldInterface {
	private static final String TAG = MoreActivity.class.getSimpleName();
	private TextView mTvNotSyncCmd;
	/**
	 * Holds the method of the last cache entry at the moment a manual sync starts. It stays null
	 * until the not-synced row is tapped, and after that only a broadcast carrying this method
	 * counts as the end of the sync.
	 */
	private String method;
	/**
	 * Kept so that onDestroy can release the receiver that this view registers for itself.
	 */
	private OnLineStatusView statusView;
	private BroadcastReceiver cacheSynsReciver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ZentafenConfig.BRAODCAST_HAND_SYNS_CACHE)){
				String type=intent.getStringExtra("method");
				String result = intent.getStringExtra("result");
				Logger.d("synscache", "type: "+type+" result: "+result+" method: "+method);
				// The dialog is closed on every sync broadcast whatever its method, so a broadcast
				// from another sync also dismisses the progress opened in onClick.
				ZentafenProgress.closeProgress();
				// Only a broadcast whose method matches the one stored in onClick refreshes the
				// count. With method still null because no manual sync has run, the comparison is
				// false and the label is left unchanged.
				if(type.equals(method)){
				// The label is recomputed from the provider's live cache count, while SettingsUtil
				// only gives the first value in initView.
				mTvNotSyncCmd.setText(ZentafenProviderData.getInStance(MoreActivity.this).getCacheEntryCount()+"条");
				Logger.d("synscache", ZentafenProviderData.getInStance(MoreActivity.this).getCacheEntryCount()+"----------"+SettingsUtil.getNotSyncCmdCount(MoreActivity.this));
				toastMsg(ZentafenProviderData.getInStance(MoreActivity.this).getCacheEntryCount()+"---"+SettingsUtil.getNotSyncCmdCount(MoreActivity.this));
                toastMsg("同步成功");
				}
                // A non-empty result message is shown whether or not the method matched.
                if(!TextUtils.isEmpty(result)){
                    toastMsg(result);
                }


			}
		}
	};
    @Override
    public void setContentView() {
        setContentView(R.layout.more);
    }
	@Override
	public void initView() {
		// Registering here is paired with the unregister in onDestroy.
		registerBroadcastReceiver();
        findViewById(R.id.more_useterms).setOnClickListener(this);
        findViewById(R.id.more_btn_logout).setOnClickListener(this);
        findViewById(R.id.more_factory).setOnClickListener(this);
        findViewById(R.id.set_gps_layout).setOnClickListener(this);
        findViewById(R.id.Relativelayout_feedback).setOnClickListener(this);
        mTvNotSyncCmd = (TextView) findViewById(R.id.notsynccmd);
        // The first count comes from SettingsUtil. After a manual sync the receiver replaces it
        // with the provider's cache count.
        mTvNotSyncCmd.setText(SettingsUtil.getNotSyncCmdCount(this)+"条");
		statusView = (OnLineStatusView) findViewById(R.id.status_view);
		RelativeLayout rv_not_synccmd = (RelativeLayout) findViewById(R.id.rv_not_synccmd);
		rv_not_synccmd.setOnClickListener(this);
		findViewById(R.id.rv_my_passenger).setOnClickListener(this);
		findViewById(R.id.rv_my_service).setOnClickListener(this);
		findViewById(R.id.rv_event).setOnClickListener(this);
	}

    @Override
    public void initTitle() {
        Button mBtnBack = (Button) findViewById(R.id.back);
        mBtnBack.setText(getString(R.string.back));
        mBtnBack.setOnClickListener(this);
        TextView mTvTitle = (TextView) findViewById(R.id.title);
        mTvTitle.setText(getString(R.string.title_more));
    }

    @Override
    public void onClick(View v) {
		// Every path out of onClick must call onClickEventExit to pair with this enter, so the
		// early return below makes that call itself.
		NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // These three rows share initDriverSummary, which reuses the stored summary after the
            // first successful fetch.
            case R.id.rv_my_passenger:
                initDriverSummary(MyClientActivity.class);
                break;
            case R.id.rv_my_service:
                initDriverSummary(MyServiceActivity.class);
                break;
            case R.id.rv_event:
                initDriverSummary(InviteActivity.class);
                break;
            case R.id.set_gps_layout:
                SettingsUtil.jumpToGPSActivity(this);
                break;
            case R.id.rv_not_synccmd:

                // Without a network the sync is not attempted and no progress dialog is shown.
                if(!CommonUtil.isNetAvaliable(MoreActivity.this)){
                    toastMsg("请检查网络");
					NBSEventTraceEngine.onClickEventExit();
					return;
                }
                int cacheCmdCount = ZentafenProviderData.getInStance(this).getCacheEntryCount();

				if(cacheCmdCount>0){
                    ZentafenProgress.showProgress(this, "正在同步"+cacheCmdCount+"条订单...");
                    // Takes the last entry of the cache list, for example index 2 when three
                    // commands are cached, so the receiver can tell which broadcast ends this
                    // sync.
                    method = ZentafenProviderData.getInStance(this).getCacheEntryList().get(cacheCmdCount - 1).getMethod();
                    toastMsg("待同步条数："+cacheCmdCount);
                    // The count label is not updated here. It is refreshed when a sync broadcast
                    // with the matching method reaches cacheSynsReciver.
                    OrderService.getInstance(this).OrderCacheSending();
                }else{
                    toastMsg("不用同步");
                }
                break;

            case R.id.more_useterms:
                startActivity(ZentafenConfig.ACTION_TERMS, null);
                break;

            //意见反馈
            case R.id.Relativelayout_feedback:
            {
                Intent it = new Intent(MoreActivity.this,FeedBackActivity.class);
                startActivity(it);
            }
            break;
            case R.id.more_factory:
                YCExit.getInstance().initSettingsAndUnwrapDevices(this);
                break;
            case R.id.more_btn_logout:
                YCExit.getInstance().driverExitZentafen(MoreActivity.this);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
		NBSEventTraceEngine.onClickEventExit();
    }

	private void registerBroadcastReceiver() {
		IntentFilter filter=new IntentFilter();
		filter.addAction(ZentafenConfig.BRAODCAST_HAND_SYNS_CACHE);
		registerReceiver(cacheSynsReciver, filter);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cacheSynsReciver != null) {
            unregisterReceiver(cacheSynsReciver);
        }
        // OnLineStatusView registers a receiver on the activity context when it finishes
        // inflating, so that receiver is released here together with the activity.
        if (statusView != null) {
            statusView.unRegisterStateReceiver();
        }
    }

    /**
     * Stays set for the activity's lifetime once a fetch succeeds, so later row taps open the
     * target screen without another request.
     */
    public DriverSummary summary = null;
    /**
     * When summary is null, it shows a progress dialog and runs an NR subclass for the
     * account-information URL with GET. The success callback parses the raw response string into
     * summary and only then opens toClass. The fail callback only closes the dialog and shows a
     * toast, leaving summary null so the next tap tries again.
     */
    private void initDriverSummary(final Class toClass) {
        if (null == summary) {
            ZentafenProgress.showProgress(this, "");
            new NR<JSONObject>(new TypeReference<JSONObject>() {
            }) {
                @Override
                public void success(JSONObject result, String resultStr) {
                    ZentafenProgress.closeProgress();
                    Logger.v("LM", "level info result.tostring  "
                            + (result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString()));
                    // An empty response string closes the dialog but neither sets summary nor
                    // navigates, so the tap has no visible effect.
                    if (!TextUtils.isEmpty(resultStr)) {
                        summary = DriverInfoParser.parseSummary(resultStr);
                        startToActivity(toClass);
                    }
                }

                @Override
                public void fail(String resultStr) {
                    ZentafenProgress.closeProgress();
                    toastMsg("网络请求失败，请重试");
                }
            }
                    .url(ZentafenConfig.URL_GET_ACCOUNT_INFOMATION)
                    .method(NR.Method.GET)
                    .doWork();
        } else {
            startToActivity(toClass);
        }
    }

    /**
     * Passes the stored summary under the driverInfo key. It is reached only after
     * initDriverSummary has set summary.
     */
    private void startToActivity(Class toClass) {
        Intent intent = new Intent(MoreActivity.this, toClass);
        intent.putExtra("driverInfo", summary);
        startActivity(intent);
    }


	@Override
	public void onPostCreate(Bundle bundle)
	{
		// Each of these four lifecycle overrides reports the event by class name to the tracing
		// engine or state monitor before calling the superclass.
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume()
	{
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart()
	{
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop()
	{
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
