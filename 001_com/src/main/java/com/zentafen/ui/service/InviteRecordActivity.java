/*
 * Shows the driver's invite records, with a summary of how many people were invited, how many are
 * activated and the total reward. `initView` shows a progress dialog and sends a GET request. The
 * callback clears and refills `mList` from the response and builds the red-highlighted summary
 * text. It then posts a success or failure `Message` through `ycHandler`, and `onUiWorkerSuccess`
 * turns that into the empty view, the list plus summary, or a toast. `ycHandler` is taken in
 * `setContentView` and its looper is quit in `onDestroy`.
 */
package com.zentafen.ui.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.RecordAdapter;
import com.zentafen.customview.LayoutControler;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.net.service.CommonService;
import com.zentafen.ui.mydata.MyAccountActivity;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteRecordActivity extends NewBaseActivity implements View.OnClickListener, ZentafenHandler.IHandlerCallback
{
	/**
	 * Each row maps the keys time, phone, times, amount and is_activate. Rows are written by the
	 * request callback and handed to `RecordAdapter` in `onUiWorkerSuccess`.
	 */
	private ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
	private LayoutControler mLayoutControler;
	private RelativeLayout rlContent;
	private ListView lv_record;
	private TextView tv_recordText, tv_go_account;
	private String TAG = InviteRecordActivity.class.getSimpleName();

	/**
	 * Values for `Message.what` that `onUiWorkerSuccess` switches on.
	 */
	private static final int REQUEST_FAILED = 0;
	private static final int REQUEST_SUCCESS = 1;

	private ZentafenHandler ycHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView()
	{
		setContentView(R.layout.invite_record);

		// Every result of the request is posted through this handler, so it has to be assigned
		// before a response can arrive.
		ycHandler = ZentafenHandler.getInstance().nextTask(this);
	}

	@Override
	public void initTitle()
	{
		btnBack.setText("返回");
		tvTitle.setText("邀请记录");
		btnNext.setVisibility(View.INVISIBLE);

		btnBack.setOnClickListener(this);
	}

	@Override
	public void initView()
	{
		rlContent = (RelativeLayout) findViewById(R.id.rl_content);
		lv_record = (ListView) findViewById(R.id.lv_record);
		tv_recordText = (TextView) findViewById(R.id.tv_recordText);
		tv_go_account = (TextView) findViewById(R.id.tv_go_account);
		tv_go_account.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(InviteRecordActivity.this.getApplication(), MyAccountActivity.class);
				startActivity(intent);
			}
		});

		mLayoutControler = new LayoutControler(this, rlContent);
		// This empty view is shown only when a successful response carries zero rows.
		mLayoutControler.bindEmptyView(LayoutControler.BgColor.Grey, R.drawable.empty_icon_inviterecord, R.string.invite_record_empty_tip1, R.string.invite_record_empty_tip2);

		initPageData();
	}

	@Override
	public void onClick(View v)
	{
		NBSEventTrace.onClickEvent(v);
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		}
	}

	private void initPageData()
	{

		ZentafenProgress.showProgress(this,"");

		CommonService.ICommonGetCallback callback = new CommonService.ICommonGetCallback()
		{

			@Override
			public void onCommonGetSuccess(JSONObject response)
			{
				try
				{
					// A missing code reads as 0 and so takes the failure branch; a missing msg
					// reads as an empty string.
					int code = response.isNull("code") ? 0 : response.getInt("code");
					String message = response.isNull("msg") ? "" : response.getString("msg");
					
					if (code == 200)
					{

						// Removing the list from itself empties it, so a repeated load never
						// appends to older rows.
						mList.removeAll(mList);

						HashMap<String, Object> hashMap;
						// The msg field holds JSON text rather than an object; empty or malformed
						// text throws `JSONException`, which ends in the failure branch below.
						JSONObject jsonObj = new JSONObject(message);
						JSONArray jsonArray = jsonObj.optJSONArray("list");
						int jihuoCount = 0;
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject object = jsonArray.optJSONObject(i);
							hashMap = new HashMap<String, Object>();
							hashMap.put("time", object.optLong("create_time"));
							hashMap.put("phone", object.optString("cellphone"));
							hashMap.put("times", object.optInt("driver_cut_times"));
							hashMap.put("amount", object.optString("driver_cut_amount"));
							hashMap.put("is_activate", object.optInt("is_activate"));
							// The activated count is taken from the rows, not from the server, and
							// drives both the second number and the reward.
							if (object.optInt("is_activate") == 1)
								jihuoCount = jihuoCount + 1;
							mList.add(hashMap);
						}
						// `getString` throws when "count" is absent, which also routes to the
						// failure path.
						String yaoqing = jsonObj.getString("count");
						int jihuo = jihuoCount;
						// The reward is fixed at 20 per activated invite, e.g. 3 activated gives
						// 60.
						int jiangli = jihuo * 20;

						if (TextUtils.isEmpty(yaoqing))
						{
							yaoqing = "0";
						}
						// 依次标红：邀请人数、激活人数、累计奖励
						SpannableStringBuilder mspb = new SpannableStringBuilder();
						mspb.append("已邀请").append(yaoqing).append("人，").append(String.valueOf(jihuo)).append("人已激活，累计奖励").append(String.valueOf(jiangli)).append("元");
						// Offsets come from the fixed text: "已邀请" is 3 chars, "人，" is 2 and
						// "人已激活，累计奖励" is 9. For count "5", 3 activated and reward 60, the text
						// "已邀请5人，3人已激活，累计奖励60元" gets red spans [3,4), [6,7) and [16,18).
						mspb.setSpan(new ForegroundColorSpan(0xffff0000), 3, 3 + yaoqing.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						mspb.setSpan(new ForegroundColorSpan(0xffff0000), 3 + yaoqing.length() + 2, 3 + yaoqing.length() + 2 + String.valueOf(jihuo).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						mspb.setSpan(new ForegroundColorSpan(0xffff0000), 3 + yaoqing.length() + 2 + String.valueOf(jihuo).length() + 9, 3 + yaoqing.length() + 2 + String.valueOf(jihuo).length() + 9 + String.valueOf(jiangli).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

						// Only the summary text travels in the message; the rows are read from
						// `mList` on the UI side.
						Message msg = Message.obtain();
						msg.obj = mspb;
						msg.what = REQUEST_SUCCESS;
						ycHandler.executeUiTask(msg);
					} else
					{
						ycHandler.executeUiTask(REQUEST_FAILED);
					}
					// The progress dialog is closed on every outcome: here after success or a
					// non-200 code, and in the catch and `onCommonGetFail` paths.
					ZentafenProgress.closeProgress();
				} catch (JSONException e)
				{
					e.printStackTrace();
					ZentafenProgress.closeProgress();
					ycHandler.executeUiTask(REQUEST_FAILED);
				}
			}

			@Override
			public void onCommonGetFail(int errno, String errstr)
			{
				Logger.d(TAG,  "邀请纪录JSON获取失败："  + errstr);
				ZentafenProgress.closeProgress();
				ycHandler.executeUiTask(REQUEST_FAILED);
			}
		};

		CommonService mCommonService = new CommonService(this, callback, "GET");
		mCommonService.setRequestParams(ZentafenConfig.URL_GET_INVITE_CORD_URL, mCommonService.getParams());
		mCommonService.execute();

	}
	
	@Override
	public void onUiWorkerSuccess(Message msg)
	{
		switch (msg.what)
		{
		case REQUEST_FAILED:
			// The same network tip is shown for a transport failure, a non-200 code and a parse
			// error.
			Toast.makeText(this, R.string.network_tip, Toast.LENGTH_SHORT).show();
			break;
		case REQUEST_SUCCESS:

			// With zero rows the summary text is left unset, even though the request succeeded.
			if (mList.size() == 0)
			{
				mLayoutControler.showEmpty();
			} else
			{
				mLayoutControler.showTarget();
				// A fresh adapter is bound on each success instead of notifying an existing one.
				lv_record.setAdapter(new RecordAdapter(context, mList));
				SpannableStringBuilder mspb = (SpannableStringBuilder) msg.obj;
				tv_recordText.setText(mspb);
			}
			break;
		default:
			break;

		}
	}
	
	@Override
	public void onWorkerSuccess(Message msg)
	{
	
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (ycHandler != null)
		{
			// The looper behind `ycHandler` is stopped here.
			ycHandler.quitLooper();
		}
	}
}
