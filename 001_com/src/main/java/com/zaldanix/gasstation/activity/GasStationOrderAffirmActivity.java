/*
 * Shows a fuel order for the user to confirm, then reports the confirmation to the server.
 * initData copies the order fields from the launching intent. If the fee, uuid or payment URL is
 * unusable, it shows a toast and closes the screen; otherwise it fills the views. The submit
 * button calls submitOrder, which POSTs uuid and order_id to the callback URL. A 200 reply
 * forwards every order field to GasOilPaymentResultActivity. Both the back key and the back layout
 * open the exit dialog, whose onCancel closes the screen.
 */
package com.zaldanix.gasstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.ConfirmDialog;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GasStationOrderAffirmActivity extends NewBaseActivity implements View.OnClickListener {

	public static final String TAG = "GasStationOrderAffirmActivity";

	/**
	 * Order fields are filled only in initData. When there is no intent they stay null, which
	 * TextUtils.isEmpty treats as empty, so the screen takes the error branch.
	 */
	private String uuid;
	private String orderId;
	private String callBackUrl;
	private String gasName;
	private String paymentUrl;
	private String gasOrderNo;
	private String gasOrderPayFee;
	private String gasOrderQiang;
	private String phone;

	private LinearLayout deviceNumLayout;
	private LinearLayout promptLayout;

	private TextView nameView;
	private TextView noView;
	private TextView qiangView;
	private TextView mobileView;
	private TextView countView;
	private TextView moneyView;
	private Button submitButton;
	/**
	 * The dialog is kept in a field so that showExitDialog and onDestroy can dismiss the one
	 * currently shown.
	 */
	private ConfirmDialog exitDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initParams() {
		setContentView(R.layout.gas_station_order_affirm_activity);
	}

	@Override
	public void initView() {
		// The back label gets only two full-width spaces, so no visible text appears next to the
		// back control.
		backText.setText("　　");
		backLayout.setOnClickListener(this);
		titleText.setText(R.string.txt_gas_order_affirm_title);
	}

	@Override
	public void initData() {
		if (IntentUtils.hasIntent(this)) {
			Intent intent = getIntent();
			gasOrderPayFee = intent.getStringExtra("gas_order_pay_fee");
			uuid = intent.getStringExtra("uuid");
			orderId = intent.getStringExtra("order_id");
			paymentUrl = intent.getStringExtra("payment_url");
			callBackUrl = intent.getStringExtra("call_back_url");
			phone = intent.getStringExtra("phone");
			gasName = intent.getStringExtra("gas_name");
			gasOrderNo = intent.getStringExtra("gas_order_no");
			gasOrderQiang = intent.getStringExtra("gas_order_qiang");
		}
		// A fee beginning with "-" is rejected, so "-5" leads to the toast and finish. orderId and
		// callBackUrl are not checked here; submitOrder checks them. The views are looked up only
		// inside this branch.
		if (!TextUtils.isEmpty(gasOrderPayFee) && !gasOrderPayFee.startsWith("-") && (!TextUtils.isEmpty(uuid))
				&& (!TextUtils.isEmpty(paymentUrl))) {
			submitButton = (Button) findViewById(R.id.bt_gas_order_affirm_submit);
			submitButton.setOnClickListener(this);
			nameView = (TextView) findViewById(R.id.tv_gas_order_affirm_name);
			noView = (TextView) findViewById(R.id.tv_gas_order_affirm_no);
			qiangView = (TextView) findViewById(R.id.tv_gas_order_affirm_qiang);
			mobileView = (TextView) findViewById(R.id.tv_gas_order_affirm_mobile);
			countView = (TextView) findViewById(R.id.tv_gas_order_affirm_count);
			moneyView = (TextView) findViewById(R.id.tv_gas_order_affirm_money);
			deviceNumLayout = (LinearLayout) findViewById(R.id.ll_gas_oil_payment_device_num);
			promptLayout = (LinearLayout) findViewById(R.id.ll_gas_oil_prompt_line);
			nameView.setText(gasName);
			noView.setText(gasOrderNo);
			// When there is no qiang value, both its row and the prompt line are hidden instead of
			// showing an empty entry.
			if (TextUtils.isEmpty(gasOrderQiang)) {
				promptLayout.setVisibility(View.GONE);
				deviceNumLayout.setVisibility(View.GONE);
			} else {
				promptLayout.setVisibility(View.VISIBLE);
				deviceNumLayout.setVisibility(View.VISIBLE);
			}
			qiangView.setText(gasOrderQiang);
			mobileView.setText(phone);
			// The fee string is shown exactly as passed in, after "￥". For moneyView it is wrapped
			// in a font tag, so Html.fromHtml draws the amount in red.
			countView.setText("合计：￥" + gasOrderPayFee);
			moneyView.setText(Html.fromHtml("请支付：<font color='#ff5252'>￥" + gasOrderPayFee + "</font>"));

		} else {
			showToast(R.string.toast_gas_order_affirm_error);
			finish();
		}
	}

	/**
	 * 点击提交按钮时，将订单确认结果告知服务器
	 */
	private void submitOrder() {
		// 检查是否有必要参数
		if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(callBackUrl)) {
			// Only uuid and order_id are posted. The other fields only travel on to the result
			// screen.
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("uuid", uuid);
			paramsMap.put("order_id", orderId);
			HttpRequestTask httpRequestTask = new HttpRequestTask(context, new HttpRequestTask.PostCallback() {
				@Override
				public void onFailure(int errorCode, String message) {
					// Both callbacks close the loading dialog first, so a failed request does not
					// leave it on screen.
					LoadingDialogHelper.dismissLoading();
					ToastUtils.showShortOnce(ZentafenApplication.getInstance(),
							getString(R.string.network_failure_tip_new));
				}

				@Override
				public void onSuccess(JSONObject jsonObject) {
					LoadingDialogHelper.dismissLoading();
					// optInt gives 0 for a missing code, so a reply without a code goes to the
					// error branch. The result screen receives a fixed status "10", and its extras
					// use camelCase keys, unlike the snake_case keys this screen reads.
					if (200 == jsonObject.optInt("code")) {
						Intent intent = new Intent(context, GasOilPaymentResultActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("status", "10");
						bundle.putString("uuid", uuid);
						bundle.putString("orderId", orderId);
						bundle.putString("gasOrderPayFee", gasOrderPayFee);
						bundle.putString("gasOrderQiang", gasOrderQiang);
						bundle.putString("gasOrderNo", gasOrderNo);
						bundle.putString("phone", phone);
						bundle.putString("gasName", gasName);
						bundle.putString("paymentUrl", paymentUrl);
						intent.putExtras(bundle);
						context.startActivity(intent);
						// Finishing here means that pressing back on the result screen does not
						// return to this confirmation.
						finish();
					} else {
						int code = jsonObject.optInt("code");
						String msg = jsonObject.optString("msg");
						String info = "";
						// Code 499500 shows no toast. Any other non-200 code shows the server's
						// msg, or the network_tip string when msg is empty.
						if (code == 499500) {
							info = "";
						} else {
							info += (PhoneUtils.isAnyEmpty(msg) ? GasStationOrderAffirmActivity.this
									.getString(R.string.network_tip) : msg);
							ToastUtils.showShort(ZentafenApplication.getInstance(), info);
						}
					}
				}

			}, "POST");
			httpRequestTask.setUrlAndParams(callBackUrl, paramsMap);
			httpRequestTask.startRequest();

		} else {
			showToast(R.string.toast_gas_order_affirm_params_error);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_gas_order_affirm_submit:
			// The analytics event is logged before the request, so it counts taps, not successful
			// submissions.
			MobclickAgent.onEvent(this, "oil_ordersconfirm_paybutton");
			submitOrder();
			break;
		case R.id.ll_back:
			showExitDialog();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would outlive its window, so it is
		// dismissed here.
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
		exitDialog = null;
	}

	private void showExitDialog() {
		// Any earlier dialog is dismissed and replaced, so repeated back presses never stack
		// dialogs.
		if (null != exitDialog) {
			exitDialog.dismiss();
			exitDialog = null;
		}
		exitDialog = new ConfirmDialog(this, "继续支付", "残忍放弃", "提示", "您确定放弃此次支付吗?",
				new ConfirmDialog.ConfirmListener() {

					// onConfirm does nothing, so the user stays on this screen; only onCancel logs
					// an event and finishes.
					@Override
					public void onConfirm() {

					}

					@Override
					public void onCancel() {
						MobclickAgent.onEvent(GasStationOrderAffirmActivity.this, "oil_ordersconfirm_backbutton");
						finish();
					}
				}, false);
		exitDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog, and super is not called. This keeps the default back
		// handling from closing the screen, so leaving goes through the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
