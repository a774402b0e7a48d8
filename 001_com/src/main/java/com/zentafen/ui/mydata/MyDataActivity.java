/*
 * Shows today's and this month's service figures. setContentView binds the views and takes a
 * handler task, initTitle wires the clicks, and initView starts one GET request to the my-data URL
 * behind a progress dialog. The request callback turns the reply into a Message whose what is
 * MSG_SHOW_SUCCESSED or MSG_SHOW_FAILED and hands it to the handler. onUiWorkerSuccess then fills
 * the text views or shows a network toast. Tapping a section logs an analytics event and opens its
 * detail screen, and onDestroy quits the handler's looper.
 */
package com.zentafen.ui.mydata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MyDataActivity
 * @Description 个人中心 》我的数据
 */
public class MyDataActivity extends NewBaseActivity implements
		View.OnClickListener, ZentafenHandler.IHandlerCallback {
	private String TAG = MyDataActivity.class.getSimpleName();
	private static final int MSG_SHOW_SUCCESSED = 0;
	private static final int MSG_SHOW_FAILED = 1;
	/**
	 * A new reply message is built in each success callback. Its what is one of the two codes
	 * above, and on success its obj is the parsed data object.
	 */
	private Message msg;

	private TextView tvYesterdayData;
	private TextView tvServiceIncome;
	private TextView tvParticipationPoints;
	private TextView tvServicePoints;
	private TextView tvThisMonthIncomeDescription;
	private TextView tvThisMonthIncome;
	private LinearLayout linearIncome, linearHistoryData;// 分别是'今日服务收入'，'历史服务收入'的点击事件
	private LinearLayout linearParticipationPoints,linearNewCustomer,linearMonthData;
	/**
	 * Obtained in setContentView from the shared ZentafenHandler. The request callback posts
	 * results through it, and onDestroy quits its looper.
	 */
	private ZentafenHandler ycHandler = null;
	@Override
	public void setContentView() {
		setContentView(R.layout.mydata);
		tvYesterdayData = (TextView) findViewById(R.id.tv_yesterday_data);
		tvServiceIncome = (TextView) findViewById(R.id.tv_service_income);
		tvParticipationPoints = (TextView) findViewById(R.id.tv_participation_points);
		tvServicePoints = (TextView) findViewById(R.id.tv_service_points);
		tvThisMonthIncomeDescription = (TextView) findViewById(R.id.tv_this_month_income_description);
		tvThisMonthIncome = (TextView) findViewById(R.id.tv_this_month_income);
		linearIncome = (LinearLayout) findViewById(R.id.linear_income);
		linearParticipationPoints = (LinearLayout)findViewById(R.id.linear_paticipation_points);
		linearNewCustomer = (LinearLayout)findViewById(R.id.linear_new_customer);
		linearMonthData = (LinearLayout)findViewById(R.id.linearlayout_month_data);
		linearHistoryData = (LinearLayout)findViewById(R.id.linearlayout_history_data);
		
		ycHandler = ZentafenHandler.getInstance().nextTask(this);
	}

	@Override
	public void initTitle() {
		// Uses the views bound in setContentView, so it must run after that method or the click
		// wiring hits null fields.
		tvTitle.setText("我的数据");
		btnBack.setOnClickListener(this);
		linearIncome.setOnClickListener(this);
		linearParticipationPoints.setOnClickListener(this);
		linearNewCustomer.setOnClickListener(this);
		linearMonthData.setOnClickListener(this);
		linearHistoryData.setOnClickListener(this);
	}

	@Override
	public void initView() {
		InitMyData();
	}
	/**
	 * @Description 初始化我的数据
	 */
	private void InitMyData() {
		// The dialog is closed on every callback path below: after a parsed reply, after a JSON
		// error and on request failure.
		ZentafenProgress.showProgress(this, "");
		CommonService.ICommonGetCallback iCommonGetCallback = new CommonService.ICommonGetCallback() {

			@Override
			public void onCommonGetSuccess(JSONObject obj) {
				try {
					// A missing or null code stays 0, which counts as failure because only 200
					// succeeds.
					int code = 0;
					if (!obj.isNull("code")) {
						code = obj.getInt("code");
					}
					String message = "";
					if (!obj.isNull("msg")) {
						message = obj.getString("msg");
					}
					Logger.d(TAG,
							"返回json串为:"
									+ ((obj instanceof JSONObject) ? NBSJSONObjectInstrumentation
											.toString(obj) : obj.toString()));
					msg = new Message();
					if (code == 200) {
						// The data arrives as a JSON string inside msg, so it is parsed a second
						// time. For example, {"code":200,"msg":"{\"tday_income\":\"12\"}"} yields
						// an object whose tday_income is 12. If msg was absent, the empty string
						// is what gets parsed.
						JSONObject jsonArray = NBSJSONObjectInstrumentation
								.init(message);
						msg.what = MSG_SHOW_SUCCESSED;
						msg.obj = jsonArray;
					} else {
						msg.what = MSG_SHOW_FAILED;
					}
					ZentafenProgress.closeProgress();
					ycHandler.executeUiTask(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					ZentafenProgress.closeProgress();
					// Any JSON error, including one from parsing msg, is reported with the same
					// failure code that onUiWorkerSuccess shows as a toast.
					ycHandler.getUiHandler().sendEmptyMessage(MSG_SHOW_FAILED);
				}

			}

			@Override
			public void onCommonGetFail(int errorCode, String errorMsg) {
				Logger.d(TAG, "get失败 :" + errorMsg);
				ZentafenProgress.closeProgress();
				ycHandler.getUiHandler().sendEmptyMessage(MSG_SHOW_FAILED);

			}
		};
		// The request reuses the service's own params unchanged, and its result reaches the
		// callback above.
		CommonService service = new CommonService(this, iCommonGetCallback, "GET");
		service.setRequestParams(ZentafenConfig.URL_GET_DRIVER_MY_DATA,
				service.getParams());
		Logger.d(TAG, ZentafenConfig.URL_GET_DRIVER_MY_DATA + "验证:"
				+ service.getParams());
		service.execute();
	}


	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.linear_income:
			// Each branch logs an analytics event with its own key before navigating.
			CommonUtil.MobclickAgentEvent(this, "v3_5_page_main_data_1");
			startActivity(ZentafenConfig.ACTION_CURRENT_DAY_INCOME, null);// 今日服务收入
			break;
		case R.id.linear_paticipation_points:
			//参与积分
			CommonUtil.MobclickAgentEvent(this, "v3_5_page_main_data_2");
			Bundle bundleParticipation = new Bundle();
			// Both extras are 0 here, and the page-source value 0 marks this screen as the opener,
			// as the comment below lists.
			bundleParticipation.putInt("PARAM_REQUEST_STRING_YSDY_ALL", 0);
//			0.我的数据页——参与积分  1.积分商城——规则说明
			bundleParticipation.putInt("PARAM_REQUEST_STRING_PAGE_SOURCE", 0);
			startActivity(ZentafenConfig.ACTION_PARTICIPATION_OR_SERVICE_POINTS, bundleParticipation);//参与积分
			break;
		case R.id.linear_new_customer://新增用户
			CommonUtil.MobclickAgentEvent(this, "v3_5_page_main_data_3");
			Intent intent_new_customer = new Intent(this,NewCustomerActivity.class);
			startActivity(intent_new_customer);
			break;
		case R.id.linearlayout_month_data://当月数据
			CommonUtil.MobclickAgentEvent(this, "v3_5_page_main_data_5");
			Intent intent_thismonth = new Intent(this,ThisMonthIncomeActivity.class);
			// The page source is passed as the string "0" here, unlike the int extras used for the
			// points screen.
			intent_thismonth.putExtra("pagesource", "0");
			startActivity(intent_thismonth);
			break;
		case R.id.linearlayout_history_data:
			//历史数据
			CommonUtil.MobclickAgentEvent(this, "v3_5_page_main_data_6");
			Intent intent_historyinCome = new Intent(this,HistoryIncomeActivity.class);
			startActivity(intent_historyinCome);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onUiWorkerSuccess(Message msg) {
		switch (msg.what) {
		case MSG_SHOW_SUCCESSED:
			JSONObject object = (JSONObject) msg.obj;
			// Every field falls back to "0" when it is absent or JSON null, so no field is shown
			// as null.
			String dayKm = object.isNull("tday_servicekm") ? "0" : object
					.optString("tday_servicekm");
			String dayHours = object.isNull("tday_servicetime") ? "0" : object
					.optString("tday_servicetime");
			// Shows today's tday_ distance and hours; for example, 85 and 6 give "行驶85km,6小时".
			tvYesterdayData.setText("行驶"+ dayKm + "km," + dayHours + "小时");
			tvServiceIncome.setText(object.isNull("tday_income") ? "0" : object.optString("tday_income"));
			tvParticipationPoints.setText(object.isNull("contribution") ? "0" : object.optString("contribution"));
			tvServicePoints.setText(object.isNull("tday_collect") ? "0" : object.optString("tday_collect"));
			tvThisMonthIncome.setText(object.isNull("tmth_income") ? "0" : object.optString("tmth_income"));
			String monthOrders = object.isNull("tmth_completeorder") ? "0" : object.optString("tmth_completeorder");
			String monthKm = object.isNull("tmth_servicekm") ? "0" : object.optString("tmth_servicekm");
			String monthHours = object.isNull("tmth_servicetime") ? "0" : object.optString("tmth_servicetime");
			// For example, 15 orders, 320 km and 40 hours give "共15单,320km,40小时".
			tvThisMonthIncomeDescription.setText("共" + monthOrders + "单," + monthKm + "km," + monthHours + "小时");
			break;
		case MSG_SHOW_FAILED:
			// A single toast covers both a non-200 code and a failed or unparsable request.
			Toast.makeText(this, R.string.network_tip, Toast.LENGTH_SHORT).show();
			break;
		}
		
	}
	

	@Override
	public void onWorkerSuccess(Message msg) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check covers destruction before setContentView assigned the handler.
		if(ycHandler != null){
			ycHandler.quitLooper();
		}
	}
}
