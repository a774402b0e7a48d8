/*
 * Runs the screen where a driver withdraws account balance to the bank card passed in the
 * "BankInfo" bundle of the starting intent. initExtras fills the card, notes, title and balance
 * hint from that bundle and stores the balance string in bankAmount. The amount field's
 * TextWatcher checks each edit against that balance. The submit click sends the amount to one of
 * two withdraw URLs, chosen by OrderRules.isTaxiMode(). The reply is shown in a dialog that is
 * kept in the dialog field.
 */
package com.zentafen.ui.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.ui.view.WebAlertDialog;
import com.zentafen.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class WithDrawDepositActivity extends NewBaseActivity implements
		View.OnClickListener {

	private final static String TAG = "WithDrawDepositActivity";

	/**
	 * The bank and card views are bound in findViews, which initExtras calls before it fills them.
	 */
	private TextView bankNameView;// 银行名字
	private TextView bankUsernameView;// 用户名
	private TextView bankCardView;// 银行卡号
	private EditText amountInput;

	private TextView withdrawNotesView;
	private TextView withdrawMoneyView;
	private TextView withdrawAllView;
	private LinearLayout withdrawLayout;

	private Button submitButton;

	/**
	 * Holds the balance string from the bundle; the TextWatcher parses it into balance on every
	 * edit.
	 */
	private String bankAmount = "-1";
	private float balance = 0f;//用户的账户余额
	private Dialog dialog;

	@Override
	public void initParams() {
		setContentView(R.layout.with_draw_deposit);
	}

	@Override
	public void initView() {
		// The rules link stays hidden unless the bundle sets is_show_withdraw to 1.
		nextText.setVisibility(View.GONE);
		nextText.setText("提现规则");
	}

	@Override
	public void onRightBtnClickListener(View v) {
		super.onRightBtnClickListener(v);
		// Opens the activity page only when a network is connected; otherwise a one-time short
		// toast shows net_error.
		if (NetworkUtils.isNetworkConnected(context)) {
			MyMenuNavigator.getInstance().openCustomerService(context, DriverConstants.activityPageUrl);
		} else {
			ToastUtils.showShortResOnce(context, R.string.net_error);
		}

	}

	@Override
	public void initExtras(Bundle extras) {
		super.initExtras(extras);
		Intent intent = getIntent();
		// With no intent there is no bank data to show, so the screen closes before any view is
		// bound.
		if (intent == null) {
			finish();
			return;
		}

		findViews();
		Bundle bundle = intent.getBundleExtra("BankInfo");
		bankNameView.setText(bundle.getString("bank_name"));
		bankUsernameView.setText(bundle.getString("bank_username"));
		
		if (OrderRules.isTaxiMode()) {
			withdrawNotesView.setText(bundle.getString("withdraw_notes_taxi"));
		} else {
			withdrawNotesView.setText(bundle.getString("withdraw_notes"));
		}
		
		// Shows only the first four and last four characters of the card, so the card string needs
		// at least four characters; e.g. "1234567890123456" shows as "1234  **** ****  3456".
		String bankCard = bundle.getString("bank_card");
		int lenth = bankCard.length();
		String first = bankCard.substring(0, 4);
		String last = bankCard.substring(lenth - 4, lenth);
		bankCardView.setText(first + "  **** ****  " + last);

		if (OrderRules.isTaxiMode()) {
			titleText.setText(R.string.title_taxi_withdraw);
			bankAmount = bundle.getString("bank_amount");
		} else {
			titleText.setText(R.string.title_balance_withdraw);
			bankAmount = bundle.getString("bank_amount");
		}
		amountInput.setHint("当前余额为 " + bankAmount + "元");
		
		int isShow = bundle.getInt("is_show_withdraw", 0);
		String withdrawAmount = bundle.getString("withdraw_amount");
		if (isShow == 1) {
			nextText.setVisibility(View.VISIBLE);
			withdrawLayout.setVisibility(View.VISIBLE);
			// The formatted amount may hold thousands separators, which fillAmount strips so the
			// field can still be parsed; e.g. "1,234.50" becomes "1234.50".
			final String withdrawMoney = PhoneUtils.formatAmount(withdrawAmount);
			withdrawMoneyView.setText(String.format("可提现金额 %s", withdrawMoney));
			withdrawAllView.setOnClickListener(v -> fillAmount(withdrawMoney,v));
		}
	}

	/**
	 * 填充提现金额
	 * @param withdrawMoney
	 * @param v
	 */
	private void fillAmount(String withdrawMoney, View v) {
		amountInput.setText(withdrawMoney.replace(",",""));
	}

	private void findViews() {

		bankNameView = (TextView) findViewById(R.id.tv_bank_name);
		bankUsernameView = (TextView) findViewById(R.id.tv_bank_username);
		bankCardView = (TextView) findViewById(R.id.tv_bank_card);

		amountInput = (EditText) findViewById(R.id.et_draw_amount);

		submitButton = (Button) findViewById(R.id.btn_submit);

		withdrawNotesView = (TextView) findViewById(R.id.text_withdraw_notes);
		withdrawMoneyView = (TextView) findViewById(R.id.tv_withdraw_money);
		withdrawAllView = (TextView) findViewById(R.id.tv_withdraw_all);
		withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);


		submitButton.setOnClickListener(this);
		amountInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				/**如果开始时为空就return*/
				String editable = s.toString();
				// Clearing the field (s.clear()) runs this watcher again with empty text, which
				// ends here.
				if (TextUtils.isEmpty(editable)) {
					return;
				}
				else {
					/**首位数字不能为小数点*/
					if (editable.length() == 1 && editable.equals(".")) {
						showToast("第一个数字不能为小数点");
						s.clear();
						return;
					}

					/**获开始输入的值与本来的余额做比较如果大余额就return*/
					float amountNum;
					try {
						// Text with two dots fails to parse, so the amount is taken as 0 and the
						// second-dot check below trims the text.
						amountNum = Float.parseFloat(editable);
					} catch (NumberFormatException e) {
						// 含多个小数点时无法解析，由下面的检查处理
						amountNum = 0f;
					}
					balance =  Float.parseFloat(bankAmount);

					if(editable.length() == 1 && editable.equals("0")){
						showToast("第一个数字不能为0");
						s.clear();
						return;
					}
					// Finds a second dot after the first one, e.g. "1.2." becomes "1.2". Because
					// setText runs the watcher again, the caret is moved back to the end.
					if(editable.indexOf(".") >=0 && editable.indexOf(".",editable.indexOf(".")+1) > 0){
						showToast("您已经输入过小数点了");
						amountInput.setText(editable.substring(0,editable.length()-1));
						amountInput.setSelection(amountInput.getText().length());
						return;
					}
					// Any amount above the parsed balance empties the field instead of trimming
					// it.
					if (amountNum > balance) {
						showToast("您输入的金额大于余额，请重新输入");
						s.clear();
						return;
					}
				}
				
				int dotIndex = editable.indexOf(".");
				if(dotIndex<0)
					return;
				
				/***获取小数点位数，判断是否超过两位*********/
				if (editable.length()-dotIndex-1 > 2) {
					s.delete(dotIndex+3, dotIndex+4);
					showToast("最多输入两位小数");
				} else if (dotIndex == 0) {
					/**如果第一个字符为小数点就删除*/
					s.delete(dotIndex, dotIndex+1);
				}
			}
		});
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			
			/**检查输入金额合法性*/
			String amountStr = amountInput.getText().toString();
			// These checks cover only what the watcher lets through, such as an empty field or a
			// trailing dot like "12.". Balance and decimal places were already checked while
			// typing.
			if (TextUtils.isEmpty(amountStr)) {
				showToast("提现金额不能为空");
				return;
			}
			if (amountStr.endsWith(".")) {
				showToast("结尾不能用小数点");
				return;
			}
			
			
			submitWithdraw();
			break;
		// Closes whichever result dialog is held in the dialog field and leaves the screen.
		case R.id.tv_agree:
			dismissDialog();
			finish();
			break;
		default:
			break;
		}
	}

	private void submitWithdraw() {
		// The loading dialog is closed at the end of both callbacks, after the result dialog is
		// shown.
		LoadingDialogHelper.showLoadingWithText(context,"");
		HttpRequestTask.PostCallback callback = new HttpRequestTask.PostCallback() {

			@Override
			public void onSuccess(JSONObject jsonObject) {

				// The outer code 200 means the request went through. ret_code inside msg then
				// gives the result: 200 for success, 405 for a notice with the server's ret_msg,
				// and anything else for a failure message. When ret_msg is missing, the
				// network_tip string is shown.
				if (jsonObject.optInt("code", -1) == 200) {
					JSONObject msg = jsonObject.optJSONObject("msg");
					// Integer.valueOf throws NumberFormatException if ret_code is missing or not a
					// number.
					int ret_code = Integer.valueOf(msg.optString("ret_code"));
					if (ret_code == 200) {
						showResultDialog("提现成功","预计次日24:00前到账",R.drawable.ic_cash_success);
					} else if (ret_code == 405) {
						showResultDialog("重要通知" , String.valueOf(msg.optString("ret_msg",getResources().getString(R.string.network_tip))),R.drawable.ic_cash_info);
					} else {
						showNoticeDialog("提现失败", String.valueOf(msg.optString("ret_msg",getResources().getString(R.string.network_tip))));
					} 
				} else {
					showResultDialog("提现失败", getResources().getString(R.string.network_tip),R.drawable.ic_cash_fail);
				}	
				LoadingDialogHelper.dismissLoading();
			}

			@Override
			public void onFailure(int statusCode, String error) {
				showResultDialog("提现失败！", getResources().getString(R.string.network_tip),R.drawable.ic_cash_fail);
				LoadingDialogHelper.dismissLoading();
			}
		};
		String method = "POST";

		HttpRequestTask requestTask = new HttpRequestTask(context, callback,
				method);
		Map<String, Object> params = requestTask.getParams();
		float amount = 0f;
		if(!TextUtils.isEmpty(amountInput.getText())){
		amount = Float.parseFloat(amountInput.getText().toString());
		}
		// The amount is sent as a float; the empty check mirrors the one in onClick.
		params.put("amount", amount);
		
		if (OrderRules.isTaxiMode()) {
			requestTask.setUrlAndParams(DriverConstants.taxiDriverWithdrawUrl, params);
		} else {
			requestTask.setUrlAndParams(DriverConstants.withdrawDriverCashUrl, params);
		}
		
		requestTask.startRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 通过Dialog方式重要通知信息
	 * 
	 * @param title
	 *            通知标题
	 * @param msg
	 *            通知内容
	 */
	public void showResultDialog(String title, String msg,int img) {
		WebAlertDialog.Builder builder = new WebAlertDialog.Builder(this);
		builder.setTitle(title)
				.setMessage((CharSequence) msg)
				.setTitleIcon(img);

		// The field is overwritten by each call, so dismissDialog closes only the latest dialog.
		dialog = builder.create();
		// Neither a back press nor a touch outside closes this dialog, and no button is set on it
		// here.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * 通过Dialog方式重要通知信息
	 * 
	 * @param title
	 *            通知标题
	 * @param msg
	 *            通知内容
	 */
	public void showNoticeDialog(String title, String msg) {
		WebAlertDialog.Builder builder = new WebAlertDialog.Builder(this);
		// This dialog has no icon. Its only way out is the button.
		builder.setMessage((CharSequence) msg)
				.setTitle(title)
				.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	
	/**
	 * Guards against a click before any result dialog has been created.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
