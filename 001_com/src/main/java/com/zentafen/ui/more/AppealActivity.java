/*
 * Appeal submission screen. On start it checks the network, fetches how many appeals remain this
 * month, shows that in a banner through the handler, and builds a result dialog. The send button
 * checks the type, the content and the network; when no appeals remain and the dialog exists, it
 * shows the dialog instead of posting. The text watcher caps input at 300 characters and strips
 * newlines. Tapping the dialog button while appeals remain clears the form and fetches the status
 * again, and the lifecycle overrides report to a tracing monitor before calling super.
 */
package com.zentafen.ui.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.ScreenUtil;
import com.zentafen.util.ZentafenProgress;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 我要申诉
 */
@NBSInstrumented
public class AppealActivity extends NewBaseActivity implements View.OnClickListener, TraceFieldInterface {

    private TextView tv_content_length;
    private TextView tv_appeal_count;
    private TextView tv_appeal_record;
	private RadioButton rd_appeal_one;
	private RadioButton rd_appeal_two;
	private EditText et_appeal_content;
	private TextView tv_agree;
	private Dialog dialog;

	/**
	 * Only -1, 1 and 2 occur; 1 and 2 come from the two radio buttons through getAppealType.
	 */
	private int appealType=-1;// 申诉类型，-1为未选择
	/**
	 * Holds 0 until the status response arrives, which is why the send handler also requires a
	 * dialog before treating 0 as "no appeals left".
	 */
	private int appealCount;

	private final static int APPEAL_COUNT = 1001;

	/**
	 * Created during activity construction on the main thread, so it binds to the main looper and
	 * can touch views from the network callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case APPEAL_COUNT:
				int result = msg.arg1;
				// For arg1 = 3 the banner reads "您本月还有3次申诉机会" with the 3 in red; for 0 or less it
				// shows the server description, or "请重新加载.." when that is absent.
				if (msg.arg1 > 0) {
					tv_appeal_count.setText(Html.fromHtml("您本月还有<font color='#ec4949'>" + msg.arg1 +
							"</font>次申诉机会"));

				} else {
					tv_appeal_count.setText(msg.obj.toString());
				}
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void setContentView() {
		setContentView(R.layout.appeal);

	}

	@Override
	public void initTitle() {
		tvTitle.setText("我要申诉");
		btnNext.setVisibility(View.VISIBLE);
		btnNext.setText("发送");

	}

	@Override
	public void initView() {

		et_appeal_content = (EditText) findViewById(R.id.et_appeal_content);
		et_appeal_content.addTextChangedListener(mTextWatcher);
		tv_content_length = (TextView) findViewById(R.id.tv_content_length);
		tv_appeal_count = (TextView) findViewById(R.id.tv_appeal_count);
		tv_appeal_record = (TextView) findViewById(R.id.tv_appeal_record);
		tv_appeal_record.setOnClickListener(this);
		rd_appeal_one = (RadioButton) findViewById(R.id.rd_appeal_one);
		rd_appeal_two = (RadioButton) findViewById(R.id.rd_appeal_two);

		// finish only schedules closing the activity, so the status request below is still
		// started.
		if (!NetUtil.isNetConnected(this)) {
			toastMsg("请检查网络");
			finish();
		}
		getAppealStatus();

	}

	/**
	 * 获取申诉状态
	 */
	private void getAppealStatus() {
		ZentafenProgress.showProgress(this, "");
		CommonService.ICommonGetCallback callback = new CommonService.ICommonGetCallback() {

			@Override
			public void onCommonGetSuccess(JSONObject obj) {
				Logger.d("cx", "申诉状态：" + obj.toString());
				// On a code other than 200 no banner update or dialog is made; only the progress
				// indicator is closed.
				if (obj.optInt("code") == 200) {
					JSONObject msgObj = obj.optJSONObject("msg");
					appealCount = msgObj.optInt("appeal_count");
					String appealDescription = msgObj.optString("description", "请重新加载..");
					Message msg = new Message();
					msg.what = APPEAL_COUNT;
					msg.arg1 = appealCount;
					msg.obj = appealDescription;
					handler.sendMessage(msg);

					// A positive count builds the completion dialog; zero or less builds the
					// "我知道了" variant that the send button shows instead of posting.
					if (appealCount > 0) {
						initDialog(true);
					} else {
						initDialog(false);
					}
				}
				ZentafenProgress.closeProgress();
			}

			@Override
			public void onCommonGetFail(int errorCode, String errorMsg) {
				// A failed status fetch closes the screen, because the banner and dialog depend on
				// it.
				ZentafenProgress.closeProgress();
				toastMsg("网络不给力");
				finish();
			}

		};

		CommonService service = new CommonService(this, callback, "GET");
		service.setRequestParams(ZentafenConfig.URL_GET_APPEAL, service.getParams());
		service.execute();

	}

	/**
	 * 提交申诉内容
	 */
	private void commitAppealContent() {
		ZentafenProgress.showProgress(this, "");
		CommonService.ICommonPostCallback callback = new CommonService.ICommonPostCallback() {

			@Override
			public void onCommonPostSuccess(JSONObject obj) {
				Logger.d("cx", "提交状态返回：" + obj.toString());
				ZentafenProgress.closeProgress();
				JSONObject msgObj = obj.optJSONObject("msg");
				// Only code 200 with msg.result true counts as success; result false shows the
				// server's ret_msg, falling back to "网络不给力.".
				if (obj.optInt("code") == 200) {
					boolean result = msgObj.optBoolean("result", false);
					if (result) {
						// Builds the completion variant if the status fetch has not created a
						// dialog yet.
						if (dialog == null) {
							initDialog(true);
						}
						dialog.show();
					} else {
						toastMsg(obj.optString("ret_msg", "网络不给力."));
					}
				} else {
					toastMsg("网络不给力");
				}

			}

			@Override
			public void onCommonPostFail(int errorCode, String errorMsg) {
				ZentafenProgress.closeProgress();
				toastMsg("网络不给力");

			}
		};

		CommonService service = new CommonService(this, callback, "POST");
		Map<String, Object> params = service.getParams();
		// appealType was refreshed by getAppealType during the send checks, so it is 1 or 2 here.
		params.put("appeal_type", appealType);
		params.put("appeal_content", et_appeal_content.getText().toString());

		service.setRequestParams(ZentafenConfig.URL_COMMIT_APPEAL_CONTENT, params);
		service.execute();

	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence cs, int start, int before, int count) {
			try {
				// Pasting text that makes 310 characters cuts it to the first 300 and moves the
				// cursor to the end; that setText fires the watcher again, which then takes the
				// counter branch.
				if (et_appeal_content.getText().length() > 300) {// 判断是否超过300字
					// 超过则将超出去掉
					et_appeal_content.setText(et_appeal_content.getText().subSequence(0, 300));
					et_appeal_content.setSelection(300);
					toastMsg("字数超过限制");

				} else {

					// Renders a counter such as "120/300", with the count in blue.
					tv_content_length.setText(Html.fromHtml("<font color='#61a5f8'>" + et_appeal_content.getText().length()
							+ "</font>" + "<font color='#2222'>" + "/300</font>"), TextView.BufferType.SPANNABLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// 去掉换行符
			String str = arg0.toString();
			// setText re-enters the watcher, but the new text has no newline, so this branch runs
			// only once per edit.
			if (str.contains("\n")) {
				str = str.replaceAll("\n", "");
				et_appeal_content.setText(str);
				et_appeal_content.setSelection(str.length());
			}

		}
	};

	/**
	 * 获取申诉类型
	 */
	private int getAppealType() {
		// Recomputes from the radio buttons on each call; if both are checked, type 1 wins.
		if (rd_appeal_one.isChecked()) {
			appealType = 1;
		}else if (rd_appeal_two.isChecked()) {
			appealType = 2;
		} else {
			appealType = -1;
		}
		return appealType;
	}

	@Override
	public void onRightBtnClickListener(View v) {
		super.onRightBtnClickListener(v);
		// The checks run in this order: type, non-blank content, network; the first failure shows
		// its toast and stops the send.
		if (getAppealType() == -1) {
			toastMsg("请选择申诉类型");
			return;

		}
		if (et_appeal_content.getText().toString().trim().length() == 0) {
			toastMsg("请输入申诉内容");
			return;
		}
		if (!NetUtil.isNetConnected(context)) {
			toastMsg("请检查网络");
			return;
		}
		// With no appeals left, the "我知道了" dialog built from the status response is shown and no
		// request is sent.
		if (appealCount == 0 && dialog != null) {
			dialog.show();
		} else {
			commitAppealContent();
		}
	}

	@Override
	public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_appeal_record:
			Intent intent = new Intent(this, AppealRecordActivity.class);
			startActivity(intent);
			break;
		// tv_agree is bound only inside initDialog, so this click arrives only from a dialog.
		case R.id.tv_agree:
			dialog.dismiss();
			// After a successful appeal, the form is reset and the status is fetched again, which
			// rebuilds the dialog with the new count.
			if (appealCount > 0) {
				et_appeal_content.setText("");
				rd_appeal_one.setChecked(false);
				rd_appeal_two.setChecked(false);
				getAppealStatus();
			}
			break;
		default:
			break;
		}
        NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 申诉完成or我知道了dialog
	 */
	private void initDialog(boolean isHaveAppeal) {
		ScreenUtil screenUtil = new ScreenUtil(this);
		// Each call replaces the dialog field with a new dialog, so the variant always matches the
		// latest count.
		dialog = new Dialog(this, R.style.commonDialog);
		dialog.setContentView(R.layout.common_single_dialog);
		dialog.setCanceledOnTouchOutside(false);

		LinearLayout includeLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout_include);
		View includeView = View.inflate(dialog.getContext(), R.layout.appeal_dialog_view, null);
		// The inflated content takes the width and height from the container's layout params.
		includeLayout.addView(includeView, includeLayout.getLayoutParams().width, includeLayout.getLayoutParams().height);
		LinearLayout lv_appeal_commit = (LinearLayout) includeView.findViewById(R.id.lv_appeal_commit);
		LinearLayout lv_appeal_not = (LinearLayout) includeView.findViewById(R.id.lv_appeal_not);
		tv_agree = (TextView) dialog.findViewById(R.id.tv_agree);
		tv_agree.setOnClickListener(this);
		tv_agree.setText("完成");

		if (!isHaveAppeal) {
			lv_appeal_commit.setVisibility(View.GONE);
			lv_appeal_not.setVisibility(View.VISIBLE);
			tv_agree.setText("我知道了");
		}
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// The dialog is 80% of the screen width; on a 1080-pixel-wide screen that is 864.
		params.width = (int) (screenUtil.getScreenWidth() * 0.8);
		dialogWindow.setAttributes(params);
	}

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The tracing hooks here and in the next three overrides fire before the matching super
        // call.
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
