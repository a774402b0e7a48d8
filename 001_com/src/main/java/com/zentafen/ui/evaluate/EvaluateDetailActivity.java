/*
 * Shows a list of evaluation detail entries fetched from the server. initView shows a progress
 * dialog and calls getEvaluateDetail, which sends a GET request through CommonService with this
 * activity receiving the result. onCommonGetSuccess reads the list from the response's "msg"
 * field, parses it into dataList through converJson2Entry, then either binds an adapter or shows
 * the empty-state text. onCommonGetFail, a non-200 code and a missing network each close the
 * progress dialog. The lifecycle overrides report to the tracing engine before delegating to
 * super.
 */
package com.zentafen.ui.evaluate;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.EvaluateDetailListAdapter;
import com.zentafen.model.EvaluateDetailEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好评率详情
 */
@NBSInstrumented
public class EvaluateDetailActivity extends NewBaseActivity implements
		CommonService.ICommonGetCallback, TraceFieldInterface {
	public static String TAG = EvaluateDetailActivity.class.getSimpleName();
	private ListView lvEvaluateDetailList;
	private EvaluateDetailListAdapter<EvaluateDetailEntry> evaluateDetailListAdapter;
	private List<EvaluateDetailEntry> dataList;
	/**
	 * Empty-state view, made visible only when a successful response yields no entries.
	 */
	private TextView evaluate_detail_nodetail;

	@Override
	public void setContentView() {
		setContentView(R.layout.evaluate_detail);
	}

	@Override
	public void initTitle() {
		btnBack.setText("返回");
		tvTitle.setText("评价明细");
	}

	@Override
	public void initView() {
		evaluate_detail_nodetail = (TextView) findViewById(R.id.evaluate_detail_nodetail);
		lvEvaluateDetailList = (ListView) findViewById(R.id.lv_evaluate_datial_list);
		// Created before the request so the success callback always has a list to fill.
		dataList = new ArrayList<EvaluateDetailEntry>();
		// Closed again by either callback, or by getEvaluateDetail when there is no network.
		ZentafenProgress.showProgress(this, "");
		getEvaluateDetail();
	}

	@Override
	public void onCommonGetSuccess(JSONObject obj) {
		ZentafenProgress.closeProgress();
		try {
			// A missing code defaults to 0, which is not 200 and so takes the failure branch.
			int code = obj.isNull("code") ? 0 : obj.getInt("code");
			// The list arrives as a JSON string inside "msg" rather than as a nested array, so it
			// is parsed separately below.
			String jsonStr = obj.isNull("msg") ? "" : obj.getString("msg");
			Logger.d(TAG, "好评率详情JSON：" + NBSJSONObjectInstrumentation.toString(obj));
			if (code == 200) {
				// If parsing throws, the catch below only logs it and control falls through to the
				// size check, where the still-empty list shows the empty-state text.
				JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonStr);
				converJson2Entry(jsonArray);
			} else {
				Logger.d(TAG, "获取失败");
				// On failure the empty-state text is hidden and the early return skips the
				// adapter, so the user sees only the toast.
				evaluate_detail_nodetail.setVisibility(View.GONE);
				toastMsg("获取详情失败");
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (dataList != null && dataList.size() > 0) {
			evaluate_detail_nodetail.setVisibility(View.GONE);
			evaluateDetailListAdapter = new EvaluateDetailListAdapter<EvaluateDetailEntry>(
					this, dataList);
			lvEvaluateDetailList.setAdapter(evaluateDetailListAdapter);
		} else {
			evaluate_detail_nodetail.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onCommonGetFail(int errorCode, String errorMsg) {
		ZentafenProgress.closeProgress();
		evaluate_detail_nodetail.setVisibility(View.GONE);
		toastMsg("获取详情失败");
		Logger.d(TAG, "获取好评率详情失败");
	}

	/**
	 * Clears dataList, then appends one entry per array element. Every field is required:
	 * getString, getInt and getLong throw on a missing key, and the catch ends the whole loop. The
	 * entry is added only after all five setters succeed. For example, with three elements where
	 * the second lacks "time", the first is added, the second is dropped and the third is never
	 * read, leaving one entry.
	 */
	private void converJson2Entry(JSONArray jsonArray) {
		int count = jsonArray.length();
		if (dataList != null) {
			dataList.clear();
		}
		try {
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				EvaluateDetailEntry entry = new EvaluateDetailEntry();

				entry.setContent(jsonObject.getString("content"));
				entry.setEvaluation(jsonObject.getInt("evaluation"));
				entry.setOrder_id(jsonObject.getString("order_id"));
				entry.setTags(jsonObject.getString("tags"));
				entry.setTime(jsonObject.getLong("time"));

				dataList.add(entry);
			}
		} catch (JSONException e) {
			Logger.d(TAG, "解析json出错");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d(TAG, "解析json出错");
		}
	}

	private void getEvaluateDetail() {
		// When offline no request is sent and neither callback runs, so the list and empty-state
		// view keep their inflated state.
		if (!NetUtil.isNetConnected(this)) {
			ZentafenProgress.closeProgress();
			toastMsg("没有可用的网络");
			return;
		}
		// Results come back through onCommonGetSuccess or onCommonGetFail.
		CommonService commonService = new CommonService(this, this, "GET");
		commonService.setRequestParams(ZentafenConfig.URL_GET_EVALUTE_DETAIL,
				commonService.getParams());
		commonService.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// Each lifecycle override records its tracing event before calling super.
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

}
