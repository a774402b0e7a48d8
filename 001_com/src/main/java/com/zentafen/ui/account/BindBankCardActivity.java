/*
 * A screen for binding a savings card: the user picks a bank from a popup and types a card number,
 * which is then posted to the server. initView wires the views and creates the popup, then calls
 * initPageData. initPageData fills in the owner's name, adds three highlighted tip rows and
 * prefetches the bank list. Bank choice and popup display are posted as messages through ycHandler
 * and applied in onUiWorkerSuccess. Submit checks mBankInfo and the number before posting, and
 * finishes with RESULT_OK when the reply's code is 200; BankNumberWatcher regroups the digits in
 * fours while typing.
 */
package com.zentafen.ui.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zentafen.adapter.BankInfoWheelAdapter;
import com.zentafen.customview.SelectBankPopWindow;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.model.BankInfo;
import com.zentafen.oauth.NR;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.ZentafenProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定储蓄卡
 */
@NBSInstrumented
public class BindBankCardActivity extends NewBaseActivity implements View.OnClickListener, ZentafenHandler.IHandlerCallback, TraceFieldInterface {

    public static final int REQUEST_BINDCARD = 3;
	private static final int UPDATE_BANK = 1; // 更新银行卡
	private static final int SHOW_POP = 2; // 显示popupWindow
	private InputMethodManager inputmanger;
	private LinearLayout ll_tip_layout; // 注意事项点列表
	private TextView tv_name; // 所有者姓名
	private TextView tv_bank_icon; // 银行图标
	private TextView tv_bank_name; // 银行名称
	private RelativeLayout rl_bank;
	private EditText et_no; // 储蓄卡号
	private Button btn_submit; // 提交按钮
	/**
	 * Both message kinds below are sent through this handler, and this class handles them in
	 * onUiWorkerSuccess. It must be created before anything posts to it, and onDestroy quits its
	 * looper.
	 */
	private ZentafenHandler ycHandler;
	private Bundle mBundle;
	/**
	 * A null getData() on this popup means the bank list has not loaded yet, so onClick fetches
	 * the list before showing it.
	 */
	private SelectBankPopWindow pop;
	/**
	 * Set only by the UPDATE_BANK message and null until a bank is chosen; submit refuses to run
	 * while it is null.
	 */
	private BankInfo mBankInfo;


	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bind_bankcard);
	}

	@Override
	public void initTitle() {
		tvTitle.setText("绑定储蓄卡");
	}

	@Override
	public void onUiWorkerSuccess(Message msg) {
		switch (msg.what) {
			case UPDATE_BANK: {
				mBankInfo = (BankInfo) msg.obj;
				if (mBankInfo != null) {
					tv_bank_name.setText(mBankInfo.getBank() + "");
					// A bank code missing from the icon map gives null, which falls back to
					// resource 0 and clears the icon background instead of throwing on unboxing.
					Integer iconRes = BankInfoWheelAdapter.bankIconMaps.get(mBankInfo.getBank_code());
					tv_bank_icon.setBackgroundResource(iconRes != null ? iconRes : 0);
				}
				break;
			}
			case SHOW_POP: {
				// 强制去掉软键盘
				View v = getWindow().peekDecorView();
				if (v != null) {
					// The keyboard is hidden first so that the popup anchored at the bottom is not
					// drawn under it.
					inputmanger.hideSoftInputFromWindow(et_no.getWindowToken(), 0);
				}
				// set its parent pos
				pop.showAtLocation(getLayoutInflater().inflate(R.layout.activity_bind_bankcard, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				pop.update();
				break;
			}

		}

	}

	@Override
	public void onWorkerSuccess(Message msg) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		// The handler must exist before the popup callback or getAllBank can post UI tasks.
		// initPageData runs last because it starts the network request.
		ycHandler = ZentafenHandler.getInstance().nextTask(this);
		inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ll_tip_layout = (LinearLayout) findViewById(R.id.ll_tip_layout);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_bank_icon = (TextView) findViewById(R.id.tv_bank_icon);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		rl_bank = (RelativeLayout) findViewById(R.id.rl_bank);
		et_no = (EditText) findViewById(R.id.et_no);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// The selection callback does not touch views itself; it posts UPDATE_BANK so that the
		// label and icon are set in onUiWorkerSuccess.
		pop = new SelectBankPopWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new SelectBankPopWindow.ISelectBank() {
			@Override
			public void onSelectBankDone(BankInfo bank) {
				Message msg = new Message();
				msg.what = UPDATE_BANK;
				msg.obj = bank;
				ycHandler.executeUiTask(msg);
			}
		});
		rl_bank.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		// Regroups the card number as it is typed; onClick strips the spaces again before
		// validation.
		et_no.addTextChangedListener(new BankNumberWatcher());
		initPageData();
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("deprecation")
	private void initPageData() {
		// The launching intent must carry a "BankInfo" bundle. If it does not, mBundle is null and
		// the next line throws.
		mBundle = getIntent().getBundleExtra("BankInfo");
		String bank_username = mBundle.getString("bank_username");
		if (!CommonUtil.isEmpty(bank_username)) {
			tv_name.setText(bank_username);
		}
		// 添加注意事项
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TipLinearLayout lay1 = new TipLinearLayout(this);
		String str1 = "只能提现到您的本人的储蓄卡账号内,不支持信用卡";
		// Each pair is a [start, end) character range for a span. For example, {10, 13} colours
		// characters 10, 11 and 12, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if
		// text is inserted at its edges.
		int[][] index1 = new int[][]{{10, 13}, {17, 20}};
		SpannableStringBuilder ssb1 = new SpannableStringBuilder(str1);
		ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), index1[0][0], index1[0][1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), index1[1][0], index1[1][1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		lay1.setContent(ssb1);
		ll_tip_layout.addView(lay1, params);
		TipLinearLayout lay2 = new TipLinearLayout(this);
		String str2 = "每日有3次绑卡机会";
		SpannableStringBuilder ssb2 = new SpannableStringBuilder(str2);
		ssb2.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		lay2.setContent(ssb2);
		ll_tip_layout.addView(lay2, params);
		TipLinearLayout lay3 = new TipLinearLayout(this);
		String str3 = "每个账户只能绑定1张卡";
		SpannableStringBuilder ssb3 = new SpannableStringBuilder(str3);
		ssb3.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 8, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		lay3.setContent(ssb3);
		ll_tip_layout.addView(lay3, params);

		// Flag 0 only preloads the list into the popup, so a later tap on rl_bank can show it
		// without waiting.
		getAllBank(0);
	}

	/**
	 * 获取可绑定的银行列表
	 *
	 * @param flag  0: 默认, 1:选择银行
	 */
	private void getAllBank(final int flag) {
		ZentafenProgress.showProgress(this, "");
		NR<List<BankInfo>> getAllBank = new NR<List<BankInfo>>(new TypeReference<List<BankInfo>>() {}) {
			@Override
			public void success(List<BankInfo> result, String resultStr) {
				super.success(result, resultStr);
				ZentafenProgress.closeProgress();
				// Stored in all cases, so later taps take the direct SHOW_POP path in onClick. The
				// popup is shown here only when the request came from a tap (flag 1).
				pop.setData(result);
				if (1 == flag) {   //显示pop
					Message msg = new Message();
					msg.what = SHOW_POP;
					ycHandler.executeUiTask(msg);
				}
			}

			@Override
			public void fail(String resultStr) {
				super.fail(resultStr);
				// No data is handed to the popup on failure, so the next tap on rl_bank issues the
				// request again.
				ZentafenProgress.closeProgress();
                toastMsg(R.string.network_tip);
			}
		};
		getAllBank.url(ZentafenConfig.URL_GET_ENABLE_BIND_BANK).addKeys("msg").method(NR.Method.GET).doWork();

	}

	/**
	 * 网络提交绑定的银行卡信息
	 *
	 * @param bank      开户行名称
	 * @param bank_code 开户行编号
	 * @param bank_card 储蓄卡号
	 */
	private void submitInfo(String bank, String bank_code, String bank_card) {
		ZentafenProgress.showProgress(this, "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bank", bank);
		params.put("bank_code", bank_code);
		params.put("bank_card", bank_card);

		// The reply is checked at two levels. The top-level code decides between success and an
		// error toast, and a nested ret_code inside "msg" decides whether the stored binding
		// status is updated.
		NR<JSONObject> bindCard = new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {

			@Override
			public void success(JSONObject result, String resultStr) {
				super.success(result, resultStr);
				ZentafenProgress.closeProgress();

				try {
                    // With code 200 the activity always returns RESULT_OK and closes, even when
                    // ret_code is not 200. In that case only the preference update is skipped.
                    if (result.getInt("code") == 200) {
                        long ret_code =  result.optJSONObject("msg").optLong("ret_code");
                        if(200 ==  ret_code) {
                            YCPreferenceManager.getInstance().setBindingCardStatus(2);
                        }
                        setResult(RESULT_OK); // 成功
                        finish();
                    }else{
                        // If "msg" is missing here, getString throws a JSONException, which is
                        // only printed, so no toast appears.
                        toastMsg(result.getString("msg"));
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String resultStr) {
				super.fail(resultStr);

				ZentafenProgress.closeProgress();
				// The failure body is parsed as JSON and its "msg" is shown. A body that does not
				// parse is only logged, and an empty body gets the generic failure toast.
				if (!TextUtils.isEmpty(resultStr)) {
					try {
						toastMsg(NBSJSONObjectInstrumentation.init(resultStr).getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toastMsg("绑卡失败");

				}

			}

		};
		// Sent as a POST with the bank name, bank code and space-free card number as parameters.
		bindCard.method(NR.Method.POST).setRequestParams(ZentafenConfig.URL_DRIVER_BIND_BANK, params).doWork();
	}

	/**
	 * 绑卡提示注意事项TextView
	 *
	 */
	class TipLinearLayout extends LinearLayout {
		private TextView tvContent;

		public TipLinearLayout(Context context) {
			super(context);
			initView(context);
		}

		public TipLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			initView(context);
		}

		/**
		 * Inflating with a null root drops the layout's own root params, so addView gives the
		 * inflated view default LinearLayout params.
		 */
		private void initView(Context context) {
			View view = LayoutInflater.from(context).inflate(R.layout.layout_tip_linearlayout, null);
			tvContent = (TextView) view.findViewById(R.id.tv_content);
			addView(view);
		}

		public void setContent(CharSequence content) {
			tvContent.setText(content);
		}

	}

	/**
	 * 输入卡号时每4位插入一个空格
	 */
	class BankNumberWatcher implements TextWatcher {

		private char[] tempChar;
		int beforeTextLength = 0;
		int onTextLength = 0;
		boolean isChanged = false;
		int location = 0;
		/**
		 * Holds a snapshot of the full text after each edit. beforeTextChanged clears it and
		 * onTextChanged refills it.
		 */
		private StringBuffer buffer = new StringBuffer();
		/**
		 * The number of spaces before the edit. afterTextChanged compares it with the spaces it
		 * inserts to move the cursor.
		 */
		int konggeNumberB = 0;

		public BankNumberWatcher() {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onTextLength = s.length();
			buffer.append(s.toString());
			// No reformat is needed when the length is unchanged or the text has at most three
			// characters. If isChanged is already set, this call comes from the watcher's own
			// setText, so the flag is reset and that pass is skipped.
			if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
				isChanged = false;
				return;
			}
			isChanged = true;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					konggeNumberB++;
				}
			}

		}

		public void afterTextChanged(Editable s) {
			// isChanged also guards against recursion. The setText below fires the watcher again,
			// onTextChanged sees the flag still set and clears it, and that nested pass does
			// nothing.
			if (isChanged) {
				location = et_no.getSelectionEnd();
				int index = 0;
				// All spaces are removed first so that the digits can be regrouped from scratch,
				// whatever the user deleted or pasted.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0;
				int konggeNumberC = 0;
				while (index < buffer.length()) {
					// Spaces go at positions 4, 9, 14 and 19 of the growing buffer, since each
					// inserted space shifts the next group by one. For example, "12345" becomes
					// "1234 5", and at most four spaces are added.
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// The cursor moves right by the number of newly added spaces. For example, typing
				// "5" after "1234" leaves the cursor at 5, one space is added, and the cursor goes
				// to 6, after "1234 5".
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Clamped because setSelection throws for an offset outside the text. If it throws
				// anyway, the field is cleared.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				et_no.setText(str);
				Editable etable = et_no.getText();
				try {
					Selection.setSelection(etable, location);
					isChanged = false;
				} catch (Exception e) {
					et_no.setText("");
				}


			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A popup that is still showing is dismissed here, while the activity window still exists.
		if(pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		if (ycHandler != null) {
			ycHandler.quitLooper();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果正在显示选择银行卡的窗口，返回事件被内部处理了
		if (keyCode == KeyEvent.KEYCODE_BACK && pop != null && pop.isShowing()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
        // Every exit path, including each early return below, calls onClickEventExit so that it
        // pairs with this enter call.
        NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.rl_bank: {
				// 判断是选择银行pop是否为空

				if (null == pop.getData()) {
					// 显示popwindow
					getAllBank(1); // 标记：获取银行信息时, 显示pop
                    NBSEventTraceEngine.onClickEventExit();
					return;
				}

				// The list is already loaded, so the popup is shown without a request.
				Message msg = new Message();
				msg.what = SHOW_POP;
				ycHandler.executeUiTask(msg);
				break;
			}

			case R.id.btn_submit: {
				if (null == mBankInfo) {   // 校验出错信息
					toastMsg("请选择开户行!");
                    NBSEventTraceEngine.onClickEventExit();
					return;
				}
				String bank_name = mBankInfo.getBank();
				String bank_code = mBankInfo.getBank_code();
				// The grouping spaces inserted by BankNumberWatcher are removed, so only digits
				// are validated and submitted.
				String bank_no = et_no.getEditableText().toString().trim().replaceAll(" ", "");
				if (TextUtils.isEmpty(bank_name) || TextUtils.isEmpty(bank_code)) {
					toastMsg("请选择开户行!");
                    NBSEventTraceEngine.onClickEventExit();
					return;
				}
				if (TextUtils.isEmpty(bank_no)) {
					toastMsg("储蓄卡号不能为空!");
                    NBSEventTraceEngine.onClickEventExit();
					return;
				}
				if (!CommonUtil.checkBankCard(bank_no)) {
					toastMsg("储蓄卡号格式不对!");
                    NBSEventTraceEngine.onClickEventExit();
					return;
				}
				submitInfo(bank_name, bank_code, bank_no);
				break;
			}
		}

        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * These lifecycle overrides only report to the tracing classes around the base-class calls and
     * add no behaviour of their own.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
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
