/*
 * Lets the user edit a short note for the user id passed in the Intent, prefilled from the
 * "extra_info" extra, and submit it to the server. Tapping confirm shows a loading dialog and
 * hands orderInfoTask to the MessageDispatcher, which calls submitNote and reports the outcome as
 * what codes that onWorkerMessage handles. On success the trimmed note and user id go back to the
 * caller as RESULT_OK. The dispatcher field poster is set in onCreate and must be set before any
 * click reaches it.
 */
package com.zentafen.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zentafen.BaseActivity;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.definition.handler.MessageDispatcher;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.OAuthRequestHelper;
import com.zentafen.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ExtraInfoActivity extends BaseActivity implements View.OnClickListener,MessageDispatcher.MessageListener{
	private EditText noteInput;
	private HashMap<String, Object> params;
	private String userId;
	private String extraInfo;
	private TextView countView;
	private TextView confirmView;
	private TextView cancelView;
	
	private final int MSG_SHOW_LOADING = 0x002;
	private final int MSG_HIDE_LOADING = 0x003;
	private final int MSG_NETWORK_ERROR = 0x004;
	private final int MSG_SUBMIT_SUCCESS = 0x005;
	private final int MSG_SUBMIT_FAILED = 0x006;
	private final int TIMEOUT_MS = 50000;
	private String TAG = "ExtraInfoActivity";
	private final int MAX_NOTE_LENGTH = 30;
	/**
	 * Posts hideLoadingTask after TIMEOUT_MS so the loading dialog is dismissed after 50 seconds
	 * even if no hide message arrives.
	 */
	private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
	private final Runnable hideLoadingTask = new Runnable() {
		@Override
		public void run() {
			LoadingDialogHelper.dismissLoading();
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.extra_info);
		
		// The dispatcher returned here is kept in poster, which the submit task and click handler
		// both use.
		poster = MessageDispatcher.getInstance().setListener(this);
		
		initViews();
		
		Intent intent = getIntent();
		if (intent != null) {
			userId = intent.getStringExtra("user_id");
			extraInfo =  intent.getStringExtra("extra_info");
		}
		
		//设置输入框的初始内容
		if (extraInfo != null) {
			noteInput.setText(extraInfo);
			// The cursor is clamped to MAX_NOTE_LENGTH, so a 40-character note puts the cursor at
			// 30.
			noteInput.setSelection(extraInfo.length() <= MAX_NOTE_LENGTH ? extraInfo.length() : MAX_NOTE_LENGTH);//光标置于输入内容末尾
		}
	}
	
	private void initViews() {
		confirmView = (TextView) findViewById(R.id.tv_confirm);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		confirmView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		
		noteInput = (EditText) findViewById(R.id.et_extra_info);
		countView = (TextView) findViewById(R.id.tv_count);
		
		noteInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Shows 30 minus the current length, so 12 typed characters show 18.
				countView.setText("还可以输入"+(30 - s.length())+"个字");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// Calling setText re-enters this watcher, but the second pass finds no newline and
				// stops, so this does not loop.
				if (content.contains("\n")) {
					String tmpStr = content.replaceAll("\n", "");
					noteInput.setText(tmpStr);
					noteInput.setSelection(tmpStr.length());
				}
			}
		});
	}

	private Runnable orderInfoTask = new Runnable() {

		@Override
		public void run() {
			poster.sendWorkerWhat(MSG_SHOW_LOADING);
			// Any earlier timeout is cancelled first, so only one 50-second timer is pending at a
			// time.
			timeoutHandler.removeCallbacks(hideLoadingTask);
			timeoutHandler.postDelayed(hideLoadingTask, TIMEOUT_MS);
			boolean result = submitNote();
			if (result) {
				poster.sendWorkerWhat(MSG_SUBMIT_SUCCESS);
			}else {
				poster.sendWorkerWhat(MSG_SUBMIT_FAILED);
			}
			
			poster.sendWorkerWhat(MSG_HIDE_LOADING);
		}
	};
	
	/**
	 * Returns true only when the response is non-empty, parses as JSON, has code 200 and has a
	 * boolean msg of true. For example, {"code":200,"msg":true} gives true, while {"code":500} or
	 * a non-boolean msg gives false. A parse error or a missing key is caught and also gives
	 * false.
	 */
	private boolean submitNote() {
		params = new HashMap<String, Object>();
		params.put("x_auth_mode", "client_auth");
		params.put("user_id", userId);
		params.put("driver_note", noteInput.getText().toString().trim().replace("\n", ""));
		final String result = OAuthRequestHelper.signAndBroadcast(this, DriverConstants.setDriverNotesUrl, params, ZentafenApplication.getInstance().getOAuthToken());
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				Log2.warn(TAG,"result:" + jsonObject.optString("msg"));
				if (jsonObject.getInt("code") == 200) {
					
					return jsonObject.getBoolean("msg");
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_cancel) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				setResult(RESULT_CANCELED);
			}
			finish();
		} else if (id == R.id.tv_confirm) {
			// Rapid repeated taps are dropped, so the note is not submitted twice.
			if (PhoneUtils.isDoubleClick()) {
				return;
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			  imm.hideSoftInputFromWindow(noteInput.getWindowToken(), 0);
			PhoneUtils.sendUmengEvent(this, "v3_5_page_mine_collect_2");
			LoadingDialogHelper.showLoading(this);
			// The submit runs through the dispatcher, and its result comes back as a what code in
			// onWorkerMessage.
			poster.postWorker(orderInfoTask);
		}

	}
	
	private MessageDispatcher poster = null;
	@Override
	public void onMainMessage(Message msg) {
	}

	@Override
	public void onWorkerMessage(Message msg) {
		switch (msg.what) {
		case MSG_SUBMIT_SUCCESS:
			ToastUtils.showShort(this, "备注信息提交成功！");
			Intent data = new Intent();
			data.putExtra("user_id", userId);
			data.putExtra("driver_note", noteInput.getText().toString().trim().replace("\n", ""));
			setResult(RESULT_OK, data);
			// Closes the screen only on success; after a failure the screen stays open so the user
			// can retry.
			finish();
			break;
		case MSG_SUBMIT_FAILED:
			ToastUtils.showShort(this, "备注信息提交失败，请稍候再试！");
			break;
		case MSG_SHOW_LOADING:
			LoadingDialogHelper.showLoadingWithText(this, "");
			break;
		case MSG_HIDE_LOADING:
			LoadingDialogHelper.dismissLoading();
			break;
		case MSG_NETWORK_ERROR:
			ToastUtils.showShortOnce(this, getString(R.string.network_tip));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending timeout and detaches the listener, so the dispatcher stops sending
		// messages to this destroyed screen.
		timeoutHandler.removeCallbacks(hideLoadingTask);
		if (poster != null) {
			poster.removeListener(this);
		}
	}
}
