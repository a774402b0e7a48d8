/*
 * Shows the driver's feedback records, fetched with one GET request when the screen is created.
 * initData binds an adapter to an empty list, shows a progress dialog and sends an NR request to
 * URL_DRIVER_FEED_BACK_RECORD. On success with code 200, the "msg" string is parsed as a JSON
 * array into FeedRecordEntry objects for the adapter. An empty array, an empty parsed list, a
 * JSONException in the success path or a 201 code in the failure path shows the "no records" text
 * instead of the list, and other outcomes show a toast. Both callbacks close the progress dialog
 * in finally blocks.
 */
package com.zentafen.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.FeedRecordAdapter;
import com.zentafen.model.FeedRecordEntry;
import com.zentafen.oauth.NR;
import com.zentafen.util.Logger;
import com.zentafen.util.SharedPreferencesUtils;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈记录
 */
public class FeedRecordActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = FeedRecordActivity.class.getSimpleName();
	/**
	 * Empty when the adapter is created; the list stays empty until a successful response arrives.
	 */
	private List<FeedRecordEntry> list = new ArrayList<FeedRecordEntry>();
	private ListView lv_feed_record;
	private TextView tv_feed_no;
	private Button mBtnBack;
	private TextView mTvTitle;
	private FeedRecordAdapter feedRecordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.feed_record);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		initTitle();
		initView();
		initData();
	}

	public void initTitle() {
		mBtnBack = (Button) findViewById(R.id.back);
		this.findViewById(R.id.next).setVisibility(View.INVISIBLE);
		mBtnBack.setText("返回");
		mBtnBack.setOnClickListener(this);
		mTvTitle = (TextView) this.findViewById(R.id.title);
		mTvTitle.setText("反馈记录");
	}

	public void initView() {
		lv_feed_record = (ListView) this.findViewById(R.id.lv_feed_record);
		tv_feed_no = (TextView) findViewById(R.id.tv_feed_no);
		// Kept hidden until the response shows there are no records.
		tv_feed_no.setVisibility(View.INVISIBLE);
	}

	private void initData() {
		feedRecordAdapter = new FeedRecordAdapter(this, list, null);
		lv_feed_record.setAdapter(feedRecordAdapter);
		ZentafenProgress.showProgress(this, "");
		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {
			@Override
			public void success(JSONObject objs, String result) {
				try {
					// A missing "code" leaves 0, which takes the toast branch below.
					int resultCode = 0;
					if (!objs.isNull("code")) {
						resultCode = objs.getInt("code");
					}
					if (resultCode == 200) {
						Logger.d(TAG, "反馈记录success：" + NBSJSONObjectInstrumentation.toString(objs));

						String jsonString = "";
						if (!objs.isNull("msg")) {
							jsonString = objs.getString("msg");
						}
						JSONArray ja = NBSJSONArrayInstrumentation.init(jsonString);
						// An empty array shows the empty state without passing anything to the
						// adapter.
						if (ja.length() > 0) {
							// The field is replaced by a fresh list and handed to the adapter
							// through replaceData.
							list = convertFeedRecordList(ja);
							// The parsed list can still be empty when every element fails or
							// parses to null; the empty state is then shown, and the adapter still
							// receives the empty list.
							if (list == null || list.size() <= 0) {
								tv_feed_no.setVisibility(View.VISIBLE);
								lv_feed_record.setVisibility(View.INVISIBLE);
							} else {
								// Clears the driver-feedback flag once records are shown; it is
								// read first so it is written only when set.
								if (SharedPreferencesUtils.getInstance(FeedRecordActivity.this).isDriverFeedback())
									SharedPreferencesUtils.getInstance(FeedRecordActivity.this).setDriverFeedback(false);//先判断状态在修改值
								tv_feed_no.setVisibility(View.INVISIBLE);
								lv_feed_record.setVisibility(View.VISIBLE);
							}
							feedRecordAdapter.replaceData(list);
						} else {
							tv_feed_no.setVisibility(View.VISIBLE);
							lv_feed_record.setVisibility(View.INVISIBLE);
						}
					} else {
						// 失败
						toastMsg("网络不给力，等会再试吧！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error in the success path is treated like having no records rather
					// than shown as a network toast.
					tv_feed_no.setVisibility(View.VISIBLE);
					lv_feed_record.setVisibility(View.INVISIBLE);
				} finally {
					ZentafenProgress.closeProgress();
				}
			}

			@Override
			public void fail(String result) {
				// The failure body is parsed for its code: 201 shows the empty state, and an empty
				// body, any other code or unparsable JSON shows the network toast.
				int resultCode = 0;
				Logger.d(TAG, "反馈记录fail:" + result);
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject objs = NBSJSONObjectInstrumentation.init(result);
						if (!objs.isNull("code")) {
							resultCode = objs.getInt("code");
						}
						if (resultCode == 201) {
							tv_feed_no.setVisibility(View.VISIBLE);
							lv_feed_record.setVisibility(View.INVISIBLE);
						} else {
							toastMsg("网络不给力，等会再试吧！");
						}
					} else {
						toastMsg("网络不给力，等会再试吧！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					toastMsg("网络不给力，等会再试吧！");
				} finally {
					ZentafenProgress.closeProgress();
				}
			}
		}.url(ZentafenConfig.URL_DRIVER_FEED_BACK_RECORD).method(NR.Method.GET).doWork();
	}

	// 解析反馈记录
	private List<FeedRecordEntry> convertFeedRecordList(JSONArray npi) {
		// A null array gives an empty list. Elements that throw or that parseDriver turns into
		// null are skipped, so three elements with one bad one give two entries.
		List<FeedRecordEntry> list = new ArrayList<FeedRecordEntry>();
		if (npi != null) {
			for (int i = 0; i < npi.length(); i++) {
				try {
					JSONObject obj = npi.getJSONObject(i);
					FeedRecordEntry entry = FeedRecordEntry.parseDriver(obj);
					if (entry != null)
						list.add(entry);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
	
		default:
			break;
		}
	}
}
