package com.zaldanix.gasstation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.common.activity.CarOwnerMainActivity;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.ConfirmDialog;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.NR;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows a fuel order's payment result from the launch extras, switches layouts by order status,
 * polls the server during a one-minute countdown while payment is pending, and sends the user back
 * to the main screen that matches the user type.
 */
public class GasOilPaymentResultActivity extends NewBaseActivity implements View.OnClickListener {
	private TextView orderNumberView, amountView, oilGunView, oilNumberView, payingTipView, phoneView, oilNameView;
	private Bundle extras;
	private String payFee, oilGunNo, gasOrderNo, phone, gasName, orderStatus;
	private Button successButton;
	private LinearLayout inPayLayout, paySuccessLayout, refundingLayout, refundSuccessLayout;
	private RelativeLayout deviceNumLayout;
	private String orderId = "";
	private String paymentUrl;
	private boolean payPageOpened = false;
	/**
	 * Countdown position in seconds; 59 means the countdown has not started, which onRestart
	 * checks, and 0 or less ends it.
	 */
	private int countdownSeconds = 59;
	private ConfirmDialog timeoutDialog = null;
	/**
	 * Drives the countdown: each 0x10 message arrives one second after scheduleCountdown queued
	 * it, so the two form a once-per-second loop that runs until scheduleCountdown stops queuing.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x10:
				// The tip shows the text formatted before this decrement, so it trails the counter
				// by one second: at 59 the queued text is "00:59", and it is displayed after the
				// counter drops to 58.
				countdownSeconds--;
				payingTipView
						.setText(Html.fromHtml("系统正在处理您的订单，请稍后<B>" + msg.obj.toString() + "</B>"));
				// If the status receiver set the counter to 0, this decrement makes it -1, so the
				// loop stops here without showing the timeout dialog.
				if (countdownSeconds > -1)
					scheduleCountdown();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initParams() {
		this.setContentView(R.layout.activity_gas_oil_payment_result);
	}

	@Override
	public void initView() {
		backText.setText("    ");
		backLayout.setOnClickListener(this);
		titleText.setText("支付结果");
		nextText.setText(R.string.refresh);
		nextText.setVisibility(View.GONE);
		nextText.setOnClickListener(this);

	}

	@Override
	public void initData() {
		inPayLayout = (LinearLayout) this.findViewById(R.id.ll_gas_oil_payment_in);
		paySuccessLayout = (LinearLayout) this.findViewById(R.id.ll_gas_oil_payment_success);
		refundSuccessLayout = (LinearLayout) this.findViewById(R.id.ll_gas_oil_payment_refund_success);
		refundingLayout = (LinearLayout) this.findViewById(R.id.ll_gas_oil_payment_refunding);
		successButton = (Button) this.findViewById(R.id.btn_gas_oil_success);
		successButton.setOnClickListener(this);
		orderNumberView = (TextView) this.findViewById(R.id.tv_order_number);
		amountView = (TextView) this.findViewById(R.id.tv_transaction_amount);
		oilGunView = (TextView) this.findViewById(R.id.tv_oil_gun);
		oilNumberView = (TextView) this.findViewById(R.id.tv_oil_number);
		phoneView = (TextView) this.findViewById(R.id.tv_phone_number);
		oilNameView = (TextView) this.findViewById(R.id.tv_oil_name);
		deviceNumLayout = (RelativeLayout) this.findViewById(R.id.rl_gas_oil_device_num);
		payingTipView = (TextView) this.findViewById(R.id.tv_oil_payment_in);
		// Without extras no order fields are set, and the status stays null.
		if (IntentUtils.hasExtras(this)) {
			extras = getIntent().getExtras();
			fillOrderInfo();
		}
		// Registered on every create and unregistered in onDestroy, so the two calls stay paired.
		registerStatusReceiver();
	}

	/**
	 * The gasOrderQiang and status extras are dereferenced directly, so the launching screen is
	 * expected to supply both.
	 */
	private void fillOrderInfo() {
		payFee = extras.getString("gasOrderPayFee");
		oilGunNo = extras.getString("gasOrderQiang");
		gasOrderNo = extras.getString("gasOrderNo");
		phone = extras.getString("phone");
		gasName = extras.getString("gasName");
		orderStatus = extras.getString("status");
		orderId = extras.getString("orderId");
		paymentUrl = extras.getString("paymentUrl");
		orderNumberView.setText(orderId);
		// An empty gun number hides the whole device-number row; a non-empty one is shown, and the
		// order-number view is made visible with it.
		if (!oilGunNo.equals("")) {
			oilGunView.setText(oilGunNo);
			oilNumberView.setVisibility(View.VISIBLE);
		} else {
			deviceNumLayout.setVisibility(View.GONE);
		}

		oilNameView.setText(gasName);
		oilNumberView.setText(gasOrderNo);
		phoneView.setText(phone);
		amountView.setText("￥" + payFee);
		// Renders the layout for the status that came in the extras, and may open the payment page
		// at once.
		updateViewByStatus();
	}

	// 根据订单状态切换界面：20 支付成功，10 支付中，40 退款中，50 退款成功
	private void updateViewByStatus() {
		// 支付成功返回入口
		if (orderStatus.equals("20")) {
			successButton.setVisibility(View.VISIBLE);
			inPayLayout.setVisibility(View.GONE);
			paySuccessLayout.setVisibility(View.VISIBLE);
			nextText.setVisibility(View.GONE);
			refundingLayout.setVisibility(View.GONE);
			refundSuccessLayout.setVisibility(View.GONE);
		} else if (orderStatus.equals("10")) {// 支付中
			successButton.setVisibility(View.GONE);
			inPayLayout.setVisibility(View.VISIBLE);
			paySuccessLayout.setVisibility(View.GONE);
			nextText.setVisibility(View.VISIBLE);
			refundingLayout.setVisibility(View.GONE);
			refundSuccessLayout.setVisibility(View.GONE);
			// Polls that still return "10" re-enter this branch, and the flag keeps the payment
			// page from opening more than once.
			if (!payPageOpened) {
				openPayWebPage();
			}
		} else if (orderStatus.equals("40")) {// 异常退款中
			successButton.setVisibility(View.VISIBLE);
			inPayLayout.setVisibility(View.GONE);
			paySuccessLayout.setVisibility(View.GONE);
			nextText.setVisibility(View.VISIBLE);
			refundingLayout.setVisibility(View.VISIBLE);
			refundSuccessLayout.setVisibility(View.GONE);
		} else if (orderStatus.equals("50")) {// 退款成功
			successButton.setVisibility(View.VISIBLE);
			inPayLayout.setVisibility(View.GONE);
			paySuccessLayout.setVisibility(View.GONE);
			nextText.setVisibility(View.GONE);
			refundingLayout.setVisibility(View.GONE);
			refundSuccessLayout.setVisibility(View.VISIBLE);
		}

	}

	// 刷新UI--支付状态
	private void scheduleCountdown() {
		// Any status other than "10" ends the countdown: the layout is re-rendered and the counter
		// is set to 0, and because no message is queued the loop stops.
		if (orderStatus.equals("10")) {
			// Reaching 0 means a full minute passed while the order was still pending. Any earlier
			// dialog is dismissed before a new one is shown, so two are never stacked.
			if (countdownSeconds <= 0) {
				if (timeoutDialog != null) {
					timeoutDialog.dismiss();
					timeoutDialog = null;
				}
				timeoutDialog = new ConfirmDialog(this, "重新下单", "取消", "提示",
						"系统未收到您的款项，如有异常请您联系油站工作人员或重新下单", new ConfirmDialog.ConfirmListener() {

							@Override
							public void onConfirm() {
								GasOilPaymentResultActivity.this.finish();
							}

							@Override
							public void onCancel() {

							}
						}, false);
				timeoutDialog.show();
				payingTipView.setText(Html.fromHtml("系统正在处理您的订单，请稍后"));
			} else {
				// Queues the next tick, with the current counter formatted by onItemUnchecked. For
				// example, 40 gives "00:40".
				sendCountdownMessage(0x10, onItemUnchecked(countdownSeconds));
				// 每 10 秒查询一次订单状态
				if (countdownSeconds % 10 == 0) {
					// With a start of 59, this polls at 50, 40, 30, 20 and 10. It does not poll at
					// 0, which takes the timeout branch instead.
					queryOrderStatus();
				}
			}
		} else {
			updateViewByStatus();
			countdownSeconds = 0;
		}
	}

	@Override
	public void onClick(View v) {
		Class targetClass;
		// The back button and the success button both open this user-type-dependent main screen
		// and then finish.
		if (ZentafenApplication.getInstance().getUserType() == UserIndentity.DRIVER) {
			targetClass = NewMainActivity.class;
		} else {
			targetClass = CarOwnerMainActivity.class;
		}
		switch (v.getId()) {
			case R.id.ll_back:
				startActivity(new Intent(GasOilPaymentResultActivity.this, targetClass));
				finish();
				break;

			case R.id.btn_gas_oil_success:
				// 支付成功返回入口
				startActivity(new Intent(GasOilPaymentResultActivity.this, targetClass));
				finish();
				break;
			case R.id.next:
				// The loading dialog opened here is closed by queryOrderStatus on both the error
				// and the result path.
				LoadingDialogHelper.showLoadingWithText(this, "正在加载，请稍后...");
				queryOrderStatus();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sends a GET with order_id. A 200 reply replaces the local status with msg.order_status
	 * unless that field is empty, then re-renders the layout. A reply of 0 and any other code each
	 * show a different toast. Parse exceptions are caught so that the loading dialog is still
	 * dismissed.
	 */
	private void queryOrderStatus() {
		Map<String, Object> params = new HashMap<>();
		params.put("order_id", orderId);
		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {
			@Override
			public void onErrorWithMessage(String errMsg) {
				super.onErrorWithMessage(errMsg);
				LoadingDialogHelper.dismissLoading();
			}

			@Override
			public void onResultWithBody(JSONObject result, String body) {
				super.onResultWithBody(result, body);
				try {
					int rspcd = result.getInt("code");
					if (rspcd == 200) {
						JSONObject jsonObject = result.getJSONObject("msg");
						if (!jsonObject.optString("order_status").equals("")) {
							GasOilPaymentResultActivity.this.orderStatus = jsonObject.optString("order_status");
						}
						GasOilPaymentResultActivity.this.updateViewByStatus();
					} else if (rspcd == 0) {
						ToastUtils.showShort(ZentafenApplication.getInstance(),
								GasOilPaymentResultActivity.this.getString(R.string.txt_request_supermarket));
					} else {
						ToastUtils.showShortOnce(ZentafenApplication.getInstance(),
								GasOilPaymentResultActivity.this.getString(R.string.network_tip));
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				LoadingDialogHelper.dismissLoading();
			}
		}.setUrl(DriverConstants.getOilOrdersByIdUrl).setMethod(NR.Method.GET).setParams(params).start();
	}

	// 打开支付页
	private void openPayWebPage() {
		// Set before the launch, so a failed start is not retried by later status updates.
		payPageOpened = true;
		try {
			Intent intent = new Intent(this, CarOwnersWebActivity.class);
			intent.putExtra("title", "支付宝支付");
			intent.putExtra("url", paymentUrl);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将倒计时秒数格式化为 mm:ss，满一小时为 hh:mm:ss
	 */
	public static String onItemUnchecked(final int second) {

		// Zero and negative values both give "00:00".
		if (second <= 0) {
			return "00:00";
		}
		// Under an hour gives mm:ss, e.g. 125 → minutes 2, seconds 5 → "02:05". An hour or more
		// gives hh:mm:ss, e.g. 3725 → 62 minutes → 1 hour, 2 minutes, 5 seconds → "01:02:05".
		int minutes = second / 60;
		String result = "";
		if (minutes < 60) {
			int seconds = second % 60;
			result = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
		} else {
			int hours = minutes / 60;
			// 100 hours or more (360000 seconds and up) is capped at "99:59:59".
			if (hours > 99) {
				return "99:59:59";
			}
			minutes = minutes % 60;
			int seconds = second - hours * 3600 - minutes * 60;
			result = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
		}

		return result;
	}

	public static String padTwoDigits(int num) {
		// Only 0–9 get a leading zero: 7 gives "07", while 123 and -3 are returned unchanged as
		// "123" and "-3".
		return (num < 0 || num >= 10) ? "" + num : "0" + Integer.toString(num);
	}

	private void sendCountdownMessage(int what, String editContent) {
		// After onDestroy nulls the handler, any late call here is ignored.
		if (countdownHandler == null)
			return;
		Message countdownMessage = Message.obtain();
		countdownMessage.what = what;
		countdownMessage.obj = editContent;
		// The one-second delay sets the countdown's pace.
		countdownHandler.sendMessageDelayed(countdownMessage, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timeoutDialog != null) {
			timeoutDialog.dismiss();
		}
		timeoutDialog = null;
		// Drops any queued tick so the handler does not touch views or restart the loop after
		// destruction.
		countdownHandler.removeCallbacksAndMessages(null);
		countdownHandler = null;
		if (statusReceiver != null) {
			unregisterReceiver(statusReceiver);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the activity comes back into view, for example after the payment web page
		// closes. It checks the status at once.
		queryOrderStatus();
		// Starts the countdown only the first time. After any tick, a status change, or the
		// receiver firing, the counter is no longer 59.
		if (countdownSeconds == 59) {
			scheduleCountdown();
		}
	}

	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Setting the counter to 0 makes the handler's next decrement reach -1, which stops
			// the loop. It also keeps onRestart from starting it again.
			countdownSeconds = 0;
		}
	};

	private void registerStatusReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DriverConstants.offlineNotificationAction);
		this.registerReceiver(statusReceiver, filter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Like the back button in onClick, the hardware back key opens the main screen
				// that matches the user type.
				Class targetClass = ZentafenApplication.getInstance().getUserType() == UserIndentity.DRIVER
						? NewMainActivity.class : CarOwnerMainActivity.class;
				startActivity(new Intent(GasOilPaymentResultActivity.this, targetClass));
				finish();
				return true;
			default:
				// Keys other than back keep the default handling.
				return super.onKeyDown(keyCode, event);
		}
	}

}
