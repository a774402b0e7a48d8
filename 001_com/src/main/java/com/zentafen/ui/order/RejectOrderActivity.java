/*
 * Shows a screen that cannot be dismissed by the back key or an outside tap, where the driver
 * picks one of four reject reasons for the order whose id arrives in the "service_order_id" extra,
 * then posts that reason to the server. The radio listener maps the checked button to refuseType
 * "1" to "4" and restyles the confirm button. Confirm checks the network, the reason and the order
 * id before sending, and also logs analytics events. The screen closes on a successful response,
 * on a missing order id, or when a local orderRejectSuccessAction broadcast carries closed=true.
 */
package com.zentafen.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.DriverConstants;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.oauth.NR;
import com.zentafen.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 拒绝订单
 * 
 * @remark 拒绝理由选择交互
 */
public class RejectOrderActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private RadioGroup reasonGroup;
	private RadioButton reasonRadio1, reasonRadio2, reasonRadio3, reasonRadio4;
	private Button confirmButton;
	/**
	 * Stays null until a reason is checked, and submit will not send while it is empty.
	 */
	private String refuseType = null;
	/**
	 * Read once in onCreate; if it is absent, submit shows an error and finishes instead of
	 * sending.
	 */
	private String serviceOrderId = null;
	private LocalBroadcastManager localBroadcastManager = null;
	private String eventLabel = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		// Together with onKeyDown, this leaves only the confirm path or the close broadcast as
		// ways to close the screen.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_reject_order);
		// Widens the window to the full screen width while its height follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		Intent intent = getIntent();
		if (intent != null) {
			serviceOrderId = intent.getStringExtra("service_order_id");
		}
		initViews();
		// Registered here and unregistered in onDestroy, both through the same
		// LocalBroadcastManager instance.
		registerCloseReceiver();
	}

	private void initViews() {
		reasonGroup = (RadioGroup) findViewById(R.id.reject_rg);
		reasonGroup.setOnCheckedChangeListener(checkedChangeListener);
		reasonRadio1 = (RadioButton) findViewById(R.id.reject_rb_1);
		reasonRadio2 = (RadioButton) findViewById(R.id.reject_rb_2);
		reasonRadio3 = (RadioButton) findViewById(R.id.reject_rb_3);
		reasonRadio4 = (RadioButton) findViewById(R.id.reject_rb_4);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * 注册关闭界面广播
	 */
	private void registerCloseReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DriverConstants.orderRejectSuccessAction);
		if (localBroadcastManager == null)
			localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.registerReceiver(closeReceiver, filter);
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Compares against the buttons found in initViews; a checkedId that matches none of
			// them leaves refuseType unchanged.
			if (checkedId == reasonRadio1.getId()) {
				refuseType = "1";
			} else if (checkedId == reasonRadio2.getId()) {
				refuseType = "2";
			} else if (checkedId == reasonRadio3.getId()) {
				refuseType = "3";
			} else if (checkedId == reasonRadio4.getId()) {
				refuseType = "4";
			}
			// Restyles the button on any change, but it is clickable before any choice too; submit
			// then asks for a reason.
			confirmButton.setBackgroundResource(R.drawable.btn_red_bg);
			confirmButton.setTextColor(context.getResources().getColor(R.color.common_color_white_a2));
		}
	};

	/** 提交拒绝订单 */
	private void submitRejectOrder() {
		// check network
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showShortResOnce(this, R.string.network_tip);
			return;
		}
		if (TextUtils.isEmpty(refuseType)) {
			showToast("请选择原因!");
			return;
		}
		if (TextUtils.isEmpty(serviceOrderId)) {
			showToast("参数异常!");
			finish();
			return;
		}
		// Reached only with a network, a reason and an order id. Both callbacks below dismiss this
		// dialog.
		LoadingDialogHelper.showLoadingWithText(this, "");
		// Posts service_order_id and refuse_type to setRefuseReasonUrl. start() sends the request
		// and the result arrives through the two callbacks.
		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {

			@Override
			public void onResultWithBody(JSONObject result, String code) {
				super.onResultWithBody(result, code);
				try {
					// A body code of 200 means success and closes the screen. Any other code shows
					// the network tip and keeps the screen open, so the driver can confirm again.
					if (result.optInt("code") == 200) {
						RejectOrderActivity.this.showToast("提交成功!");
						RejectOrderActivity.this.finish();
					} else {
						ToastUtils.showShortResOnce(RejectOrderActivity.this, R.string.network_tip);
					}
				} catch (Exception e) {
					// An exception while reading the result is only logged, and the dismiss below
					// still runs.
					e.printStackTrace();
				}
				LoadingDialogHelper.dismissLoading();
			}

			@Override
			public void onErrorWithMessage(String msg) {
				super.onErrorWithMessage(msg);
				LoadingDialogHelper.dismissLoading();
				ToastUtils.showShortResOnce(RejectOrderActivity.this, R.string.network_tip);
			}
		}.setUrl(DriverConstants.setRefuseReasonUrl).setMethod(NR.Method.POST).addParam("service_order_id", (Object) serviceOrderId).addParam("refuse_type", (Object) refuseType).start();
		// 拒绝原因确定按钮点击
		PhoneUtils.sendUmengEvent(context, eventLabel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// 拒绝原因选择理由
			submitRejectOrder();
			// Runs after submitRejectOrder whatever it did, so a chosen reason is tracked even
			// when no request was sent, for example when offline.
			trackRejectChoice();
			break;
		default:
			break;
		}
	}

	private void trackRejectChoice() {
		// With no reason chosen nothing is tracked; each code from 1 to 4 sends its own event
		// name.
		if (refuseType != null) {
			if ("1".equals(refuseType))
				PhoneUtils.sendUmengEvent(context, "v50_page_neworder_reject_1");
			else if ("2".equals(refuseType))
				PhoneUtils.sendUmengEvent(context, "v50_page_neworder_reject_2");
			else if ("3".equals(refuseType))
				PhoneUtils.sendUmengEvent(context, "v50_page_neworder_reject_3");
			else if ("4".equals(refuseType))
				PhoneUtils.sendUmengEvent(context, "v50_page_neworder_reject_4");
		}
	}
	

	// 不能通过点击返回按钮关闭界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the activity stays open; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Needs both the action and a true "closed" extra; a broadcast without the extra reads
			// false and leaves the screen open.
			if (intent.getAction().equals(DriverConstants.orderRejectSuccessAction) && intent.getBooleanExtra("closed", false)) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver added in onCreate, so a later broadcast no longer reaches this
		// finished activity.
		if (localBroadcastManager != null && closeReceiver != null) {
			localBroadcastManager.unregisterReceiver(closeReceiver);
		}
	}
}
