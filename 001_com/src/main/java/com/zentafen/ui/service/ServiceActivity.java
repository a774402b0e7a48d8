/*
 * Shows the driver's service hub, whose tiles open related screens and whose title-bar button can
 * open an app store screen. An account summary is fetched with a GET request when the screen is
 * created and again on each resume while no summary is held, because onPause clears it. Once
 * parsed, the summary is passed as the "driverInfo" extra to the service, passenger and invite
 * screens; if it is missing, those screens start without it. The connect tile sends its own
 * request and uses the returned code to show a message, or to save a discount value and open the
 * discount line screen. A one-time overlay image covers the toolbar area until it is tapped.
 */
package com.zentafen.ui.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.AddGuideActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.DriverSummary;
import com.zentafen.net.service.DriverInfoParser;
import com.zentafen.oauth.NR;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.YcConfig;
import com.zentafen.util.ZentafenProgress;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class ServiceActivity extends AddGuideActivity implements View.OnClickListener {
	private static final String TAG = ServiceActivity.class.getSimpleName();

	private FrameLayout service_invite;
	private FrameLayout service_connect;
	private FrameLayout service_service;
	private FrameLayout service_passenger;
	private FrameLayout service_home;
	private FrameLayout service_broadcast;

	/**
	 * The array is built while the six fields are still null, so initView fills only the array
	 * slots and the named fields stay null.
	 */
	private FrameLayout layouts[] = { service_invite, service_connect,
			service_service, service_passenger, service_home,
			service_broadcast };

	/**
	 * Parallel to layouts, slot for slot, since initView indexes both with the same counter; the
	 * last id fills the slot listed as service_broadcast.
	 */
	private int[] ids = { R.id.service_invite, R.id.service_connect,
			R.id.service_service, R.id.service_passenger, R.id.service_home,
			R.id.service_notification };

	private TextView notify_dot;
	/**
	 * Set only by a non-empty summary response and cleared in onPause and onDestroy, so a null
	 * here also tells onResume to fetch again.
	 */
	public DriverSummary summary = null;
	public ExecutorService fixedThreadPool=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without network no request is made and only a toast is shown; onResume checks network
		// again before fetching.
		if (NetUtil.isAccessNetwork(this))
		{
			getSummary();
		} else
		{
			toastMsg(R.string.network_client_error);
		}
		addGuideImage(R.drawable.my_service_guide_res, this);
	}

	@Override
	public void setContentView() {
		this.setContentView(R.layout.service_bar);
	}

	@Override
	public void initTitle() {
		btnBack.setText("");
		tvTitle.setText("车主之家");
		// The "+" button is only made visible here; when the flag is false its visibility is left
		// as the layout or base class set it, and onResume reruns this method.
		if (YcConfig.is_support_greencar())
		{

			btnNext.setText("+");
			btnNext.setTextSize(40);
			btnNext.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initView() {
		// Binds each tile by id and routes every click to this activity's onClick switch.
		for (int i = 0; i < ids.length; i++) {
			layouts[i] = (FrameLayout) findViewById(ids[i]);
			layouts[i].setOnClickListener(this);
		}
		notify_dot = (TextView) findViewById(R.id.notify_dot);
		// Runs after the tiles are bound because it looks up the toolbar view in the inflated
		// layout.
		addDrawerGuide();

	}

	/**
	 * Each early return leaves the screen without an overlay: a missing toolbar view, a guide
	 * already dismissed, or a parent that is absent or not a FrameLayout.
	 */
	private void addDrawerGuide() {
		View view = findViewById(R.id.service_tl);
		if (null == view) {
			return;
		}
		if (YCPreferenceManager.getInstance().getServiceGuide(false)) {
			return;
		}
		ViewParent parent = view.getParent();
		if (null == parent) {
			return;
		}
		// A FrameLayout parent is required so the MATCH_PARENT image stacks over the toolbar
		// instead of being placed beside it.
		if (!(parent instanceof FrameLayout)) {
			return;
		}
		final FrameLayout frameLayout = (FrameLayout) parent;

		final ImageView guideImage = new ImageView(this);
		guideImage.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// A tap removes the overlay and saves the flag, so the check above skips the guide on
		// every later creation.
		guideImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				frameLayout.removeView(guideImage);
				YCPreferenceManager.getInstance().setServiceGuide(true);
			}
		});
		frameLayout.addView(guideImage);
	}
	private void getSummary()// 获取账户概要信息
	{
		// Both callbacks close the progress indicator, so neither a success nor a failure leaves
		// it open.
		new NR<org.json.JSONObject>(new TypeReference<org.json.JSONObject>() {
		}) {

			@Override
			public void success(org.json.JSONObject result, String resultStr) {
				ZentafenProgress.closeProgress();
				Logger.v("LM",
						"level info result.tostring  "
								+ (result instanceof JSONObject ? NBSJSONObjectInstrumentation
										.toString(result) : result.toString()));
				// An empty response string leaves summary as it was, so the next onResume tries
				// again.
				if (!TextUtils.isEmpty(resultStr)) {
					summary = (DriverInfoParser
							.parseSummary(resultStr));

				}
			}

			@Override
			public void fail(String resultStr) {
				ZentafenProgress.closeProgress();
			}
		}.url(ZentafenConfig.URL_GET_ACCOUNT_INFOMATION)
				.method(com.zentafen.oauth.NR.Method.GET).doWork();

	}

	@Override
	protected void onResume() {
		// On the first resume after onCreate, summary is still null unless the onCreate response
		// has already been stored, so a second request can be sent.
		if(summary==null&&NetUtil.isAccessNetwork(this))
		{
			getSummary();
		}
		initTitle();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Clearing the summary forces a fresh fetch when the screen returns.
		summary = null;
		super.onPause();
	}

	@Override
	public void onRightBtnClickListener(View v) {
		Intent it = new Intent(this, AppStoreActivity.class);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Every tile logs an analytics event before navigating; the notification tile also hides
		// the red dot and resets the unread counter.
		switch (v.getId()) {
		case R.id.service_home:// 车主会
			CommonUtil.MobclickAgentEvent(this, "v40_page_shop_2");
			Intent home = new Intent(this, DriverHomeActivity.class);
			home.setAction(ZentafenConfig.DRIVER_HOME);
			startActivity(home);
			break;
		case R.id.service_notification:// 通知
			CommonUtil.MobclickAgentEvent(this, "v40_page_shop_3");
			CommonUtil.MobclickAgentEvent(this, "v30_page_more_1");
			startActivity(ZentafenConfig.ACTION_NOTIFICATION, null);
			notify_dot.setVisibility(View.GONE);
			count_new=0;
			break;
		case R.id.service_service:// 我的服务
			CommonUtil.MobclickAgentEvent(this, "v40_page_shop_service");
			Intent it_service = new Intent(this, MyServiceActivity.class);
			// The summary is attached only when loaded; MyServiceActivity must cope with the extra
			// being absent.
			if (summary != null)
				it_service.putExtra("driverInfo", summary);
			startActivity(it_service);
			break;
		case R.id.service_passenger:// 我的乘客
			CommonUtil.MobclickAgentEvent(this, "v40_page_shop_passenger");
			Intent it_client = new Intent(this, MyClientActivity.class);
			if (summary != null)
				it_client.putExtra("driverInfo", summary);
			startActivity(it_client);

			break;
		case R.id.service_invite:// 邀请
			CommonUtil.MobclickAgentEvent(this, "v40_page_shop_1");
			Intent it = new Intent(this, InviteActivity.class);
			if (summary != null) {
				it.putExtra("driverInfo", summary);

			}

			startActivity(it);
			break;
		case R.id.service_connect:// 查询所在城市是否开通折扣线路
			CommonUtil.MobclickAgentEvent(this, "v40_page_shop_order_seriess");

			// Asks the server whether the current city has discount lines; nothing is started
			// until the reply arrives.
			new NR<org.json.JSONObject>(
					new TypeReference<org.json.JSONObject>() {
					}) {

				@Override
				public void success(org.json.JSONObject result,
						String resultStr) {
					ZentafenProgress.closeProgress();
					Logger.v("LM", "level info result.tostring  "
							+ (result instanceof JSONObject ? NBSJSONObjectInstrumentation
									.toString(result) : result.toString()));
					if (!TextUtils.isEmpty(resultStr)) {
						Logger.d(TAG, "是否开启串活：" + result);
						int code = DriverInfoParser.getInstance().isOpenCity(
								resultStr);

						// The parser returns one int: two reserved constants mark an empty result
						// or an unopened city, and any other value is taken as the discount.
						if (code == DriverInfoParser.RESULT_IS_NULL) {
							toastMsg(R.string.network_server_error);
						} else if (code == DriverInfoParser.CITY_NOT_CONNECT) {

							toastMsg("该城市暂未开通，敬请期待！", 2000);

						} else {
							// The code is divided by ten, so a code of 85 gives 8.5f.
							float discountf=(float) (code/10.0);
							SharedPreferences shref=getSharedPreferences("zentafen", MODE_PRIVATE);
							SharedPreferences.Editor editor=shref.edit();
							editor.putFloat("com.zentafen.city_discount_off", discountf);
							// commit writes synchronously, so the stored discount is in place
							// before DiscountLineActivity starts.
							editor.commit();
						    startActivity(new Intent(ServiceActivity.this, DiscountLineActivity.class));
							
						}

					}
				}

				@Override
				public void fail(String resultStr) {
					ZentafenProgress.closeProgress();
				}
			}.url(ZentafenConfig.URL_GET_DISCOUNTLINEBYCITY).method(NR.Method.GET)
					.doWork();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		summary = null;
		// This class never assigns the pool, so shutdown runs only if something else has set the
		// public field.
		if(fixedThreadPool!=null)
		{
			fixedThreadPool.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Reset to zero when notifications are opened; this class reads it nowhere else.
	 */
	int count_new=0;

}
