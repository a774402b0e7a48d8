/*
 * Shows one list of per-order points, either participation or service points, for today or for all
 * time, chosen by two int intent extras. initTitle reads the extras into pageSource and ysdyOrall
 * and sets the title. initTitle must run before initView, because initPointsList reads those
 * fields to pick the endpoint and labels. The success callback parses the nested response, shows
 * the total and hands the item array to setListData, which builds OrderCreditEntry rows for
 * PointsAdapter. A non-200 code or a parse error shows the empty view, and a network failure
 * closes the screen.
 */
package com.zentafen.ui.mydata;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.PointsAdapter;
import com.zentafen.customview.LayoutControler;
import com.zentafen.model.OrderCreditEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网约车服务分/参与分页面
 * 
 */
@NBSInstrumented
public class ParticipationOrServicePointsActivity extends NewBaseActivity implements View.OnClickListener,
		TraceFieldInterface {
	private static final String TAG = ParticipationOrServicePointsActivity.class.getSimpleName();
	/**
	 * Intent extra key: 0 selects participation points, any other value selects service points; a
	 * missing extra reads as 0.
	 */
	public static final String PARAM_REQUEST_STRING_PAGE_SOURCE = "PARAM_REQUEST_STRING_PAGE_SOURCE";
	/**
	 * Intent extra key: 0 selects the today view, any other value selects the all-time total; a
	 * missing extra reads as 0.
	 */
	public static final String PARAM_REQUEST_STRING_YSDY_ALL = "PARAM_REQUEST_STRING_YSDY_ALL";
	private TextView tvTotalHint;
	private ListView listPoints;
	private Message msg = null;
	private List<OrderCreditEntry> pointsArrayList;
	private int pageSource;
	private int ysdyOrall;
	private LayoutControler mLayoutControler;

	@Override
	public void setContentView() {
		setContentView(R.layout.participation_or_service_points);
		tvTotalHint = (TextView) findViewById(R.id.tv_points_total_hint);
		listPoints = (ListView) findViewById(R.id.list_points);
		// The controller swaps between listPoints and an empty view. The participation icon and
		// tip strings bound here are used for both page kinds.
		mLayoutControler = new LayoutControler(this, listPoints);
		mLayoutControler.bindEmptyView(LayoutControler.BgColor.White, R.drawable.empty_icon_participation, R.string.participation_empty_tip1, R.string.participation_empty_tip2);
	}

	/**
	 * 读取页面参数并设置标题
	 */
	@Override
	public void initTitle() {
		// With neither extra set, both fields stay 0, so the default page is today's participation
		// points.
		pageSource = getIntent().getIntExtra(PARAM_REQUEST_STRING_PAGE_SOURCE, 0);
		ysdyOrall = getIntent().getIntExtra(PARAM_REQUEST_STRING_YSDY_ALL, 0);
		if (pageSource == 0) {
			// 参与分
			if (ysdyOrall == 0) {// 参与今日
				tvTitle.setText("今日参与分");
			} else {// 参与总分
				tvTitle.setText("参与分");
			}
		} else {
			// 服务分
			if (ysdyOrall == 0) {// 服务今日
				tvTitle.setText("今日服务分");
			} else {// 服务总分
				tvTitle.setText("服务分");
			}
		}
		btnBack.setOnClickListener(this);
	}

	/**
	 * 首次进入初始化参与分listview或者服务分listview
	 */
	@Override
	public void initView() {
		initPointsList(pageSource);
	}

	/**
	 * 初次初始化网络请求，网络请求结束以后通过调用setListData()来填充list
	 * 
	 * @param page
	 *            为0时请求参与分，否则请求服务分
	 * 
	 */
	private void initPointsList(int page) {
		ZentafenProgress.showProgress(this, null);
		CommonService.ICommonGetCallback iCommonGetCallback = new CommonService.ICommonGetCallback() {
			@Override
			public void onCommonGetSuccess(JSONObject obj) {
				try {
					ZentafenProgress.closeProgress();

					int code = obj.getInt("code");
					msg = new Message();
					String mesString = obj.getString("msg");
					Logger.d(TAG, obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString());
					if (code == 200) {
						// "msg" carries a JSON-encoded string rather than an object, so it is
						// parsed a second time. A missing "list" or "total" key throws and falls
						// into the catch, which shows the empty view.
						JSONObject object = NBSJSONObjectInstrumentation.init(mesString);
						JSONArray list = object.getJSONArray("list");
						int credit = object.getInt("total");
						tvTotalHint.setVisibility(View.VISIBLE);
						mLayoutControler.showTarget();

						// Both today views use the same label; only the all-time views name the
						// kind of score.
						if (pageSource == 0) {
							if (ysdyOrall == 0)
								tvTotalHint.setText(Html.fromHtml("今日获得 <font color='#ec4949'>" + credit + "</font> 分"));
							else
								tvTotalHint.setText(Html.fromHtml("总参与分值 <font color='#ec4949'>" + credit + " </font>分"));
						} else {
							if (ysdyOrall == 0)
								tvTotalHint.setText(Html.fromHtml("今日获得 <font color='#ec4949'>" + credit + "</font> 分"));
							else
								tvTotalHint.setText(Html.fromHtml("总服务分值 <font color='#ec4949'>" + credit + " </font>分"));
						}
						setListData(list);
					} else {
						tvTotalHint.setVisibility(View.GONE);
						mLayoutControler.showEmpty();
					}
					ZentafenProgress.closeProgress();
				} catch (Exception e) {
					e.printStackTrace();
					tvTotalHint.setVisibility(View.GONE);
					mLayoutControler.showEmpty();
				}
			}

			@Override
			public void onCommonGetFail(int errorCode, String errorMsg) {
				toastMsg(R.string.network_tip);
				ZentafenProgress.closeProgress();
				finish();
			}
		};
		CommonService commonService = new CommonService(this, iCommonGetCallback, "GET");
		// page is the pageSource value. Only the today view adds type=today; the all-time request
		// sends no parameters.
		if (page == 0) {
			if (ysdyOrall == 0) {
				commonService.getParams().put("type", "today");
			}
			commonService.setRequestParams(ZentafenConfig.URL_GET_CONTRIBUTION_ORDER, null);
		} else {
			if (ysdyOrall == 0) {
				commonService.getParams().put("type", "today");
			}
			commonService.setRequestParams(ZentafenConfig.URL_GET_EVALUATION_ORDER, null);
		}
		Logger.d(TAG, String.valueOf(commonService.getParams()));
		commonService.execute();
	}

	/**
	 * 字符串时间值的转换
	 * 
	 * @param str
	 * @return
	 */
	private String convertTimeString(String str) {
		// str is a count of seconds since the epoch, multiplied by 1000 for Date. For example,
		// "86400" becomes 86,400,000 ms, formatted as 1970-01-02 in a UTC time zone. A non-numeric
		// string throws NumberFormatException, which setListData catches per item.
		long l = Long.parseLong(str);
		l = l * 1000;
		Date date = new Date(l);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	@Override
	public void onClick(View v) {
		// The enter and exit calls bracket the click handling for the NBS tracing engine.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Builds a fresh list on every call, so rows never accumulate across responses. Participation
	 * items read sendtime, end_time and contribution; service items read end_time, create_time and
	 * score. Both kinds share service_order_id.
	 */
	private void setListData(JSONArray array) {
		if (pointsArrayList != null) {
			pointsArrayList.clear();
		}
		pointsArrayList = new ArrayList<OrderCreditEntry>();
		for (int i = 0; i < array.length(); i++) {
			OrderCreditEntry creditEntry = new OrderCreditEntry();
			try {
				JSONObject jsonObject = array.getJSONObject(i);
				if (pageSource == 0) {
					creditEntry.setOrderDate(convertTimeString(jsonObject.getString("sendtime")));
					creditEntry.setOrderFinishDate(convertTimeString(jsonObject.getString("end_time")));
					creditEntry.setOrderId(jsonObject.getString("service_order_id"));
					creditEntry.setOrderCredits(jsonObject.getString("contribution"));
				} else {
					creditEntry.setOrderDate(convertTimeString(jsonObject.getString("end_time")));
					creditEntry.setOrderFinishDate(convertTimeString(jsonObject.getString("create_time")));
					creditEntry.setOrderId(jsonObject.getString("service_order_id"));
					creditEntry.setOrderCredits(jsonObject.getString("score"));
				}
				// An item that throws JSONException or NumberFormatException is left out, and the
				// rest of the array is still shown.
				pointsArrayList.add(creditEntry);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// A new adapter is attached on each call rather than refreshing an existing one.
		listPoints.setAdapter(new PointsAdapter(this, pointsArrayList));
	}

	/**
	 * This and the following lifecycle overrides report the event to the NBS tracing classes
	 * before delegating to the superclass.
	 */
	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
