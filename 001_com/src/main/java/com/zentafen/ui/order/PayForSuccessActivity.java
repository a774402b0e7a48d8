/*
 * Shows a full-screen prompt after an order's payment step and then routes the driver to the next
 * screen for that order. The launch and unfilledOrdersDialog entry points put an order id and a
 * payment.status code into the Intent. Status 10000, 20000 or 30000 each selects its own extras,
 * texts and follow-up screen. onCreate reads the extras, binds the views and fills them for the
 * status, then calls navigateNext at once. navigateNext looks the order up in OrderManager, opens
 * the matching activity and finishes this one. The commit button runs navigateNext again.
 */
package com.zentafen.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.BaseActivity;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.feature.meter.OrderRules;

public class PayForSuccessActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * launch sets this static flag to 2 before starting the page, and navigateNext sets it back to
	 * 1 only on the status-10000 path; the other paths leave it as it is.
	 */
	public static int sLaunchMode = 1;

	private TextView titleView = null;
	private TextView commitTextView = null;
	private TextView contentView = null;
	private TextView contentTitleView = null;
	private RelativeLayout commitLayout = null;
	private LinearLayout checkMarkLayout = null;

	private long orderId;
	private String orderEndTime = null;
	private String content = null;
	private String contentState = null;
	private OrderEntry order = null;
	
	/**
	 * Stays -1 when the Intent has no payment.status. Then no branch in applyStatusUi or
	 * navigateNext matches, so the layout keeps its defaults and navigateNext only finishes the
	 * page.
	 */
	private int paymentStatus = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and flags are set before setContentView, as Android requires for
		// requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// Extras are read first because applyStatusUi and navigateNext branch on the fields this
		// fills.
		readIntentExtras();

		setContentView(R.layout.pay_for_success);

		bindViews();
		applyStatusUi();
		// Navigation runs straight from onCreate. When the order is found its follow-up screen
		// opens, and in every case this activity finishes during creation.
		navigateNext();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// Only the extras that belong to the status are read: 10000 takes content and
			// content_state, while 20000 and 30000 take order_end_time. A missing order_id leaves
			// orderId at -1.
			paymentStatus = intent.getIntExtra("payment.status", -1);
			orderId = intent.getLongExtra("order_id", -1);
			if (paymentStatus == 10000) {
				content = intent.getStringExtra("content");
				contentState = intent.getStringExtra("content_state");
			}
			if (paymentStatus == 20000) {
				orderEndTime = intent.getStringExtra("order_end_time");
			}
			if (paymentStatus == 30000) {
				orderEndTime = intent.getStringExtra("order_end_time");
			}
		}
	}

	private void bindViews() {
		LinearLayout repickMovedContainer = (LinearLayout) findViewById(R.id.pay_for_success_parent_rellayout_id);
		// onTouch returns false, so touches on the container are not consumed and default handling
		// still runs.
		repickMovedContainer.setOnTouchListener(this);
		contentTitleView = (TextView) findViewById(R.id.pay_for_success_content_title_id);
		checkMarkLayout = (LinearLayout) findViewById(R.id.pay_for_success_content_check_mark_id);
		titleView = (TextView) findViewById(R.id.pay_for_success_title_id);
		contentView = (TextView) findViewById(R.id.pay_for_success_content_id);
		commitTextView = (TextView) findViewById(R.id.pay_for_success_commit_textview_id);
		commitLayout = (RelativeLayout) findViewById(R.id.pay_for_success_commit_id);
		commitLayout.setOnClickListener(this);
	}

	private void applyStatusUi() {
		if (paymentStatus == 10000) {
			checkMarkLayout.setVisibility(View.VISIBLE);
			contentTitleView.setVisibility(View.VISIBLE);
			// A null content extra shows a literal placeholder text instead of failing.
			contentView.setText(content != null ? content : "content == null");
		}
		if (paymentStatus == 20000) {
			checkMarkLayout.setVisibility(View.GONE);
			contentTitleView.setVisibility(View.GONE);
			titleView.setText("订单收款确认");
			// orderEndTime is concatenated as it is, so a missing extra puts the word null in
			// front of the message.
			contentView.setText(orderEndTime + "服务完成的订单,是否确认收到现金");
			commitTextView.setText("确认");
		}
		if (paymentStatus == 30000) {
			checkMarkLayout.setVisibility(View.GONE);
			contentTitleView.setVisibility(View.GONE);
			titleView.setText("账单确认");
			contentView.setText(orderEndTime + "服务完成的订单，尚未确认账单，无法接受或服务新订单");
			commitTextView.setText("去确认");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume asks the application object to acquire its screen wake.
		ZentafenApplication.getInstance().acquireScreenWake();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home key-downs return true, so they never reach the default handling. The
		// prompt closes only through the commit button or navigateNext.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_for_success_commit_id:
			// Shows a toast and then reruns navigateNext, which navigates for the status and
			// finishes the page.
			showToast("付费成功");
			navigateNext();
			break;
		}
	}

	private void navigateNext() {
		// The order is looked up by its id as a string, e.g. orderId 12345 becomes "12345". A null
		// result skips every navigation below, but finish still runs.
		order = OrderManager.getInstance().findOrderByNo(orderId+"");
		if (paymentStatus == 10000) {
			if (order != null) {
				// Both recognized content_state values, zhifubao and no_zhifubao, update the
				// stored order state and open PassengerCommentActivity with the same order fields.
				// Any other value, or null, opens nothing.
				if (contentState != null && contentState.equals("zhifubao")) {
					OrderManager.getInstance().updateOrderState(order);
					Intent intent = new Intent(this,
							PassengerCommentActivity.class);
					intent.putExtra(
							DriverConstants.comeToOrderDetailsKey,
							DriverConstants.distanceTimeDetailKey);
					intent.putExtra("user", order.getUser());
					intent.putExtra("order_id", order.getId());
					intent.putExtra("in_blacklist", order.getIn_blacklist());
					intent.putExtra("isFromPaySuccessPage", true);
					intent.putExtra("merchant_free_ride_order", order.getMerchant_free_ride_order());
					intent.putExtra("free_ride_dest_lat", order.getFree_ride_dest_lat());
					intent.putExtra("free_ride_dest_lng", order.getFree_ride_dest_lng());
					intent.putExtra("position_end_lat", order.getPosition_end_lat());
					intent.putExtra("position_end_lng", order.getPosition_end_lng());
					intent.putExtra("has_withdraw_compensation", order.getHas_withdraw_compensation());
					intent.putExtra("withdraw", order.getUser_pay_method());
					startActivity(intent);
				}
				if (contentState != null && contentState.equals("no_zhifubao")) {
					OrderManager.getInstance().updateOrderState(order);
					Intent intent = new Intent(this,
							PassengerCommentActivity.class);
					intent.putExtra(
							DriverConstants.comeToOrderDetailsKey,
							DriverConstants.distanceTimeDetailKey);
					intent.putExtra("user", order.getUser());
					intent.putExtra("order_id", order.getId());
					intent.putExtra("in_blacklist", order.getIn_blacklist());
					intent.putExtra("isFromPaySuccessPage", true);
					intent.putExtra("merchant_free_ride_order", order.getMerchant_free_ride_order());
					intent.putExtra("free_ride_dest_lat", order.getFree_ride_dest_lat());
					intent.putExtra("free_ride_dest_lng", order.getFree_ride_dest_lng());
					intent.putExtra("position_end_lat", order.getPosition_end_lat());
					intent.putExtra("position_end_lng", order.getPosition_end_lng());
					intent.putExtra("has_withdraw_compensation", order.getHas_withdraw_compensation());
					intent.putExtra("withdraw", order.getUser_pay_method());
					startActivity(intent);
				}
			}
			sLaunchMode = 1;
		}
		if (paymentStatus == 20000) {
			if (order != null) {
				// For 20000 the bill-payment screen is picked by OrderRules.isTaxiMode, and the
				// taxi variant also has its dialog popup turned off.
				if(OrderRules.isTaxiMode()){
					BillPaymentTaxiActivity.start(this,
			        		new BillPaymentTaxiActivity.Options().setOrderId(order.getId()).setIsVoiceAlert(false).setIsDialogPopup(false));
				}else{
					 BillPaymentCarActivity.start(this,
			                 new BillPaymentCarActivity.Options().setOrderId(order.getId()).setIsVoiceAlert(false));
				}
			}
		}
		if (paymentStatus == 30000) {
			if (order != null) {
				if(OrderRules.isTaxiMode()){
					// For 30000 the bill-confirmation screen is picked the same way. The car
					// variant also receives OrderRules' verdicts on whether the order is a Yop
					// fixed order and whether it was force-ended.
					BillConfirmTaxiActivity.launch(this,
							new BillConfirmTaxiActivity.Options().setOrderId(
									order.getId()));
				}else{
					BillConfirmCarActivity.launch(this,
		        		new BillConfirmCarActivity.Options().setOrderId(order.getId()).setIsYopFixedOrder(OrderRules.isYopFixedOrder(order))
		        		.setIsOrderForcedEnd(OrderRules.isOrderForcedEnd(order)));
				}
			}
		}
		// Runs on every path, whether or not a follow-up screen was started.
		finish();
	}

	public static void launch(Context context, long orderId, String content,
			String contentState) {
		PayForSuccessActivity.sLaunchMode = 2;
		Intent intent = new Intent(context, PayForSuccessActivity.class);
		intent.putExtra("order_id", orderId);
		intent.putExtra("content", content);
		intent.putExtra("content_state", contentState);
		intent.putExtra("payment.status",
				10000);
		// NEW_TASK lets launch be called with a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Entry point for status 30000. The first completed order whose bill is still unconfirmed
	 * opens this page, which leads on to its bill confirmation. With none, nothing opens.
	 */
	public static void unfilledOrdersDialog(Context context) {
		// Scans the history orders in list order and stops at the first completed order whose bill
		// is unconfirmed. Unlike launch, no NEW_TASK flag is set here.
		for (OrderEntry entry : OrderManager.getInstance().listHistoryOrders()) {
			if (entry.getStatus() == OrderStatus.COMPLETED.getValue()
					&& entry.getB_status() == OrderBalanceStatus.UNCONFIRMBILL.getValue()) {
				Intent intent = new Intent(context, PayForSuccessActivity.class);
				intent.putExtra("order_id", entry.getId());
				// The end date is divided by 1000 before DateUtil2 formats it for the prompt text.
				intent.putExtra("order_end_time", DateUtil2.formatChineseMonthDayTime(entry.getEndDate() / 1000));
				intent.putExtra("payment.status", 30000);
				context.startActivity(intent);
				return;
			}
		}
	}

}
