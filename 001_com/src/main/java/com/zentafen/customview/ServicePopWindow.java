/*
 * A drop-down popup menu of driver service entries, each opening an activity or an in-app web
 * page. Showing it as a drop-down also fetches the account summary when a network is available.
 * The asynchronous success callback parses that response into the public summary field. The
 * service, passenger and invite entries attach summary as the driverInfo extra once it is set.
 * Every click goes through the single onClick switch by view id.
 */
package com.zentafen.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.DriverSummary;
import com.zentafen.net.service.DriverInfoParser;
import com.zentafen.oauth.NR;
import com.zentafen.ui.WebActivity;
import com.zentafen.ui.service.DriverHomeActivity;
import com.zentafen.ui.service.InviteActivity;
import com.zentafen.ui.service.MyClientActivity;
import com.zentafen.ui.service.MyServiceActivity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.YcConfig;
import com.zentafen.util.ZentafenProgress;

import org.json.JSONObject;

public class ServicePopWindow extends PopupWindow implements OnClickListener {
	private ServiceFrameLayout service_home;
	private ServiceFrameLayout service_notification;
	private ServiceFrameLayout service_service;
	private ServiceFrameLayout service_passenger;
	private ServiceFrameLayout service_inviteme;
	private ServiceFrameLayout service_yidao_school;
	private ServiceFrameLayout service_maintenance_car;
	private Context mContext;
	LinearLayout ll_service;

	/**
	 * Stays null until a summary request succeeds with a non-empty info string. Clicks made before
	 * then start their activities without the extra.
	 */
	public DriverSummary summary = null;

	/**
	 * Web page opened in WebActivity by the maintenance entry.
	 */
	private String url_bopai = "http://www.bopai.com/web/tp/activity/RegularActivity.aspx?service=YOUR_SERVICE_ID";

	/**
	 * Outside touch, focus and a background drawable are set together so that taps outside the
	 * content can dismiss the popup.
	 */
	public ServicePopWindow(Context context, int width, int height) {
		super(width, height);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_service, null);
		setContentView(view);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		// initView must run before bindEvent, which dereferences the views it looks up.
		initView(view);
		bindEvent();
	}

	private void initView(View view) {
		service_home = (ServiceFrameLayout) view
				.findViewById(R.id.service_home);
		service_notification = (ServiceFrameLayout) view
				.findViewById(R.id.service_notification);
		service_service = (ServiceFrameLayout) view
				.findViewById(R.id.service_service);
		service_passenger = (ServiceFrameLayout) view
				.findViewById(R.id.service_passenger);
		service_inviteme = (ServiceFrameLayout) view
				.findViewById(R.id.service_inviteme);
		service_yidao_school = (ServiceFrameLayout) view
				.findViewById(R.id.service_yidao_school);
		service_maintenance_car = (ServiceFrameLayout) view
				.findViewById(R.id.service_maintenance_car);
		ll_service = (LinearLayout) view.findViewById(R.id.ll_service);
	}

	private void bindEvent() {
		service_home.setOnClickListener(this);
		service_notification.setOnClickListener(this);
		service_service.setOnClickListener(this);
		service_passenger.setOnClickListener(this);
		service_inviteme.setOnClickListener(this);
		service_yidao_school.setOnClickListener(this);
		service_maintenance_car.setOnClickListener(this);
		ll_service.setOnClickListener(this);
	}

	/**
	 * Without a network the popup still shows, but it skips the fetch and shows a toast instead. A
	 * summary from an earlier showing stays in place.
	 */
	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		if (NetUtil.isAccessNetwork(mContext)) {
			getSummary();
		} else {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.network_client_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Builds a GET request and starts it with doWork. On success, result is used only for logging
	 * and infoStr is parsed into summary. A failure leaves summary unchanged. Both paths call
	 * closeProgress.
	 */
	private void getSummary() {
		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {

			@Override
			public void success(JSONObject result, String infoStr) {
				ZentafenProgress.closeProgress();
				Logger.v("LM", "level info result.tostring  "
						+ result.toString());
				if (!TextUtils.isEmpty(infoStr)) {
					summary = DriverInfoParser.parseSummary(infoStr);

				}
			}

			@Override
			public void fail(String content) {
				ZentafenProgress.closeProgress();
			}

		}.url(ZentafenConfig.URL_GET_ACCOUNT_INFOMATION).method(NR.Method.GET)
				.doWork();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Each branch starts its activity from mContext and leaves the popup open; only the
		// ll_service branch dismisses it.
		switch (v.getId()) {
		case R.id.service_home: // 首页

			// The home, school and maintenance entries need a network and return with a toast
			// without one. The notification, service, passenger and invite entries start
			// regardless.
			if (!NetUtil.isAccessNetwork(mContext)) {// 是否有网络
				CommonUtil.toastMsg(mContext, R.string.net_error);
				return;
			}
			// 首页
			CommonUtil.MobclickAgentEvent(mContext, "v40_page_shop_2");
			Intent driverHome = new Intent(mContext, DriverHomeActivity.class);
			driverHome.setAction(ZentafenConfig.DRIVER_HOME);
			mContext.startActivity(driverHome);
			break;

		case R.id.service_notification: // 通知
			CommonUtil.MobclickAgentEvent(mContext, "v40_page_shop_3");
			CommonUtil.MobclickAgentEvent(mContext, "v30_page_more_1");
			// 通知
			Intent nf = new Intent();
			nf.setAction(ZentafenConfig.ACTION_NOTIFICATION);
			mContext.startActivity(nf);
			break;

		case R.id.service_service: // 服务

			CommonUtil.MobclickAgentEvent(mContext, "v40_page_shop_service");
			Intent it_service = new Intent(mContext, MyServiceActivity.class);
			if (summary != null) {
				it_service.putExtra("driverInfo", summary);
			}
			mContext.startActivity(it_service);
			break;

		case R.id.service_passenger:
			CommonUtil.MobclickAgentEvent(mContext, "v40_page_shop_passenger");
			Intent it_client = new Intent(mContext, MyClientActivity.class);
			if (summary != null) {
				it_client.putExtra("driverInfo", summary);
			}
			mContext.startActivity(it_client);
			break;

		case R.id.service_inviteme:// 邀请
			CommonUtil.MobclickAgentEvent(mContext, "v40_page_shop_1");

			Intent it_invite = new Intent(mContext, InviteActivity.class);
			if (summary != null) {
				it_invite.putExtra("driverInfo", summary);
			}
			mContext.startActivity(it_invite);
			break;
		case R.id.service_yidao_school:
			// 易道学院
			if (!NetUtil.isAccessNetwork(mContext)) {// 是否有网络
				CommonUtil.toastMsg(mContext, R.string.net_error);
				return;
			}
			String baseURL = "http://www.driver-portal.example/driver_home/activity.php";
			// The city code from YcConfig is appended as a query parameter, with type fixed at 5.
			String url = baseURL + "?type=5&city=" + YcConfig.getCityCode();
			Intent it_school = new Intent(mContext, WebActivity.class);
			it_school.putExtra("PARAM_REQUIRED_STRING_TITLE", "易到学院");
			it_school.putExtra("PARAM_REQUIRED_STRING_URL", url);
			mContext.startActivity(it_school);
			break;
		case R.id.service_maintenance_car:

			if (!NetUtil.isAccessNetwork(mContext)) {// 是否有网络
				CommonUtil.toastMsg(mContext, R.string.net_error);
				return;
			}
			// 博湃养车
			Intent it_maintenance = new Intent(mContext, WebActivity.class);
			it_maintenance.putExtra("PARAM_REQUIRED_STRING_TITLE", "博湃养车");
			it_maintenance.putExtra("PARAM_REQUIRED_STRING_URL", url_bopai);
			mContext.startActivity(it_maintenance);
			break;
		// A tap on ll_service dismisses the popup without starting anything.
		case R.id.ll_service:
			dismiss();
			break;

		default:
			break;
		}
	}

}
