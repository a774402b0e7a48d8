/*
 * Shows a trip bill for one order and lets the driver confirm that cash was collected in person,
 * or leave without confirming. On setup the order id is read from the launching intent and the
 * stored order is marked as in settlement. The activity then registers under that id with
 * OrderTaskService and registers a receiver for pay-result broadcasts. The view step picks either
 * the driver-fixed layout or the normal amount layout. If nothing is due face to face, it skips
 * straight to PayForSuccessActivity. Confirming cash marks the order settled, queues a
 * Bill_PAYMENT cache entry and opens the comment screen. onDestroy undoes both registrations.
 */
package com.zentafen.ui.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.ZentafenButton;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.model.CacheEntry;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.net.service.IOrderInterface;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.view.YCAlertDialog;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.HashMap;

@NBSInstrumented
public class BillPaymentActvity extends NewBaseActivity implements View.OnClickListener, IOrderInterface,
		TraceFieldInterface {
	private String TAG = BillPaymentActvity.class.getSimpleName();

	/**
	 * Dialog ids shared by showDialog, onCreateDialog and the positive-button handler in
	 * createDialog, which all switch on these two values.
	 */
	private static final int BILL_PAY_MENT_COMMIT_ = 1000;
	private static final int UN_BILL_PAY_MENT_COMMIT_ = 2000;
	private TextView bill_trip_amount;
	private TextView bill_balance_pay_amount;
	private TextView bill_face_pay_amount;
	private OrderEntry orderEntry = null;
	/**
	 * Stays -1 when the intent carries no order_id. Pay-result broadcasts are matched against this
	 * value, so results for other orders are ignored.
	 */
	private long order_id = 0;

	/**
	 * Handles pay results for this order. Code 20 refreshes the stored amounts on the in-memory
	 * order. Code 30 marks the order settled and moves on to the success screen.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals(ZentafenConfig.ACTION_PAY_RESULT)) {
				long id = intent.getLongExtra("order_id",-1);
				if (order_id ==id) {
					// A broadcast without a code extra is handled as the amount-update case.
					int code = intent.getIntExtra("code", 20);
					if (orderEntry == null) {
						// Retries the lookup in case the order was not found when the activity
						// opened.
						orderEntry = ZentafenProviderData.getInStance(context).getOrderEntryById("" + order_id);
					}
					if (orderEntry != null) {
						if (code == 20) {//请求数据成功
							ContentValues values = intent.getParcelableExtra("values");
							// passenger_amount is stored as the origin amount, and
							// balance_pay_amount as the passenger account amount.
							double  order_amount = values.getAsDouble("passenger_amount");
							double  total_amount = values.getAsDouble("total_amount");
							double  face_pay_amount = values.getAsDouble("face_pay_amount");
							double  balance_pay_amount = values.getAsDouble("balance_pay_amount");
							double  discount_amount = values.getAsDouble("discount_amount");
							orderEntry.setOrigin_amount(order_amount);
							orderEntry.setTotal_amount(total_amount);
							orderEntry.setFace_pay_amount(face_pay_amount);
							orderEntry.setPassenger_account_amount(balance_pay_amount);
							orderEntry.setDiscount_amount(discount_amount);
							// These TextViews are bound only by initBillPaymentView. In the
							// driver-fixed layout the amounts are updated on the order but nothing
							// is redrawn.
							if (bill_trip_amount != null) {
								setDataToView();
							}
						} else if (code == 30) {//支付成功
							String content =intent.getStringExtra("content");
							orderEntry.setB_status(OrderBalanceStatus.SETTLEMENTED.getValue());
							ZentafenProviderData.getInStance(context).SetOrderEntry(orderEntry);
							// Passes the broadcast's content text to the success screen, tagged
							// "zhifubao".
							PayForSuccessActivity.launch(context,orderEntry.getId(),content,"zhifubao");
						}
					}
				}
			}
		}

	};

	@Override
	public void setContentView() {
		// order_id must be read first, because it is the key for this registration and for the
		// later removal in onDestroy.
		getIntentData();
		OrderTaskService.getInstance(this).addImpIOrderActivity(order_id, this);
		setContentView(R.layout.bill_payment_replace);
		// From API 33 the exported flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver,new IntentFilter(ZentafenConfig.ACTION_PAY_RESULT), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver,new IntentFilter(ZentafenConfig.ACTION_PAY_RESULT));
		}
	}

	/**
	 * Opening the bill marks the stored order SETTLEMENT and saves it. If the id is missing or
	 * unknown, orderEntry stays null and the views fall back to zero amounts.
	 */
	private void getIntentData(){
		order_id=getIntent().getLongExtra("order_id", -1);
		if(order_id!=-1){
			orderEntry = ZentafenProviderData.getInStance(context).getOrderEntryById("" + order_id);
			if (orderEntry != null) {
				orderEntry.setB_status(OrderBalanceStatus.SETTLEMENT.getValue());
				ZentafenProviderData.getInStance(context).SetOrderEntry(orderEntry);
			}
		}
	}
	
	@Override
	public void initTitle() {
		// Orders with is_driver_fixed equal to 1 get the settlement title; every other case,
		// including a null order, gets the payment title.
		if(orderEntry != null && orderEntry.getIs_driver_fixed()==1){
			tvTitle.setText("账单结算");
		}else{
			tvTitle.setText("账单付费");
		}
		btnBack.setOnClickListener(this);
	}

	@Override
	public void initView() {
		// The driver-fixed layout has no amount fields, so setDataToView runs only for the normal
		// layout. The face-pay check runs for both.
		if(orderEntry != null && orderEntry.getIs_driver_fixed()==1){
			initDriverFixedBillPaymentView();
		}else{
			initBillPaymentView();
			setDataToView();
		}
		judgeHaveFacePayAmount();
	}
	
	/**
	 * 司机定价的界面，布局上跟其它不同，有单独的视图，需要做不同的处理
	 */
	private void initDriverFixedBillPaymentView(){
		RelativeLayout driver_fixed_rl = (RelativeLayout) findViewById(R.id.driver_fixed_rl);
		driver_fixed_rl.setVisibility(View.VISIBLE);
		Button driver_fixed_continue_btn = (Button)findViewById(R.id.driver_fixed_continue_btn);
		driver_fixed_continue_btn.setVisibility(View.VISIBLE);
		driver_fixed_continue_btn.setOnClickListener(this);
	}

	private void initBillPaymentView() {
		RelativeLayout not_driver_fixed_rl = (RelativeLayout) findViewById(R.id.not_driver_fixed_rl);
		not_driver_fixed_rl.setVisibility(View.VISIBLE);
		LinearLayout bill_payment_ll = (LinearLayout) findViewById(R.id.bill_payment_ll);
		bill_payment_ll.setVisibility(View.VISIBLE);
		ZentafenButton bill_payment_btn = (ZentafenButton) findViewById(R.id.bill_payment_btn_id);
		bill_payment_btn.setNormalBkResid(R.drawable.btn_common_white_normal);
		bill_payment_btn.setPressedBkResid(R.drawable.btn_common_white_pressed);
		bill_payment_btn.setOnClickListener(this);
		ZentafenButton continue_btn = (ZentafenButton) findViewById(R.id.continue_btn);
		continue_btn.setNormalBkResid(R.drawable.btn_common_red_normal);
		continue_btn.setPressedBkResid(R.drawable.btn_common_red_pressed);
		continue_btn.setOnClickListener(this);
		bill_trip_amount = ((TextView) findViewById(R.id.bill_trip_amount));
		bill_balance_pay_amount = ((TextView) findViewById(R.id.bill_balance_pay_amount));
		bill_face_pay_amount = ((TextView) findViewById(R.id.bill_face_pay_amount));
	}

	/**
	 * Must run after initBillPaymentView, because the TextViews are null until then. Trip and
	 * balance amounts get a 元 suffix; the face-pay amount is shown bare.
	 */
	private void setDataToView() {

		Logger.e(TAG, "orderEntry is null = " + (orderEntry == null));
		
		if (orderEntry != null) {
			String tripAmount = String.format("%s元", CommonUtil.getFormat(orderEntry.getTrip_amount()));
			bill_trip_amount.setText(tripAmount);
			String balancePayAmount = String.format("%s元", CommonUtil.getFormat(orderEntry.getPassenger_account_amount()));
			bill_balance_pay_amount.setText(balancePayAmount);
			String facePayAmount = String.format("%s", CommonUtil.getFormat(orderEntry.getFace_pay_amount()));
			bill_face_pay_amount.setText(facePayAmount);
		} else {
			bill_trip_amount.setText("0.00元");
			bill_balance_pay_amount.setText("0.00元");
			bill_face_pay_amount.setText("0.00");
		}
		
	}

	
	

	/**
	 * A face-pay amount of exactly 0 means nothing is to be collected in person, so the success
	 * screen opens and this activity finishes. For example, face pay 0 with total 35.5 sends the
	 * "platform received fare" tip, while a total of 0.0 sends an empty tip.
	 */
	private void judgeHaveFacePayAmount() {

		if (orderEntry != null) {
			Logger.i("showDialog","当面付金额 "+orderEntry.getFace_pay_amount());
			if (orderEntry.getFace_pay_amount()== 0) {
				double total_amount = orderEntry.getTotal_amount();

				String tip ="";
				if(total_amount == 0.0){
					tip ="";
				}else{
					tip ="平台已收到乘客车费";
				}

				PayForSuccessActivity.launch(context, order_id, tip,"no_zhifubao");
				finish();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// When PayForSuccessActivity reports launch mode 2, this screen closes as soon as it
		// leaves the foreground.
		if(PayForSuccessActivity.sLaunchMode == 2){
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.bill_payment_btn_id:
			CommonUtil.MobclickAgentEvent(this, "v37_page_collect_cash");
			showDialog(BILL_PAY_MENT_COMMIT_);
			break;
		case R.id.driver_fixed_continue_btn:
		case R.id.continue_btn:
			// Both continue buttons return to the main screen flagged isFromBillPayment, leaving
			// the order as it is.
			Intent its = new Intent(this, NewMainActivity.class);
			its.putExtra("isFromBillPayment", true);
			startActivity(its);
			this.finish();
			break;
		case R.id.back:
			showDialog(UN_BILL_PAY_MENT_COMMIT_);
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are both consumed and show the leave-without-confirming dialog instead of
		// closing directly.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			showDialog(UN_BILL_PAY_MENT_COMMIT_);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Re-reads the order from the provider so that the latest amounts are used. If the order is
	 * not found, nothing happens and the activity stays open.
	 */
	private void driverReceivedCashComfirm() {

		orderEntry = ZentafenProviderData.getInStance(context).getOrderEntryById("" + order_id);
		if (orderEntry != null) {
			toastMsg("平台已收到车费");
			// 设置结算状态
			orderEntry.setB_status(OrderBalanceStatus.SETTLEMENTED.getValue());
			ZentafenProviderData.getInStance(context).SetOrderEntry(orderEntry);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("order_id", "" + orderEntry.getId());
			// receive_amount is the face-pay amount as plain string concatenation; for example,
			// 12.5 becomes "12.5".
			params.put("receive_amount", "" + orderEntry.getFace_pay_amount());

			// The request is stored as a cache entry with the Bill_PAYMENT operation rather than
			// being sent here.
			CacheEntry cacheEntry = ZentafenProviderData.getInStance(this).makeCacheEntry(orderEntry,OrderTaskService.OpStatus.Bill_PAYMENT, params);
			ZentafenProviderData.getInStance(this).setCacheEntry(cacheEntry);

			Intent it = new Intent(this, PassengerCommentActivity.class);
			it.putExtra(ZentafenConfig.COME_KEY, ZentafenConfig.DISTANCE_TIME_DETAIL_COME);
			it.putExtra("user", orderEntry.getUser());
			it.putExtra("order_id", orderEntry.getId());
			it.putExtra("in_blacklist", orderEntry.getIn_blacklist());
			startActivity(it);

			this.finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case BILL_PAY_MENT_COMMIT_:
			dialog = createDialog("现金确认", "确定已妥收乘客现金吗？", "确认", "取消", BILL_PAY_MENT_COMMIT_);
			break;
		case UN_BILL_PAY_MENT_COMMIT_:
			dialog = createDialog("付费未确认", "该笔订单付费确认后，您将获得相应的订单收入", "确认", "取消", UN_BILL_PAY_MENT_COMMIT_);
			break;

		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		OrderTaskService.getInstance(this).removeImpIOrderActivity(order_id);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * showDialogID selects the positive action. The negative button only dismisses the dialog.
	 */
	private Dialog createDialog(String title, String msg, String posBtnText, String negBtnText, final int showDialogID) {
		return new YCAlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(posBtnText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (showDialogID == BILL_PAY_MENT_COMMIT_) {
					driverReceivedCashComfirm();
				}
				// Confirming the leave dialog returns to the main screen without settling the
				// order.
				if (showDialogID == UN_BILL_PAY_MENT_COMMIT_) {
					// 回到主界面并关闭当前界面
					new Thread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(BillPaymentActvity.this, NewMainActivity.class);
							startActivity(intent);
							BillPaymentActvity.this.finish();
						}
					}).start();
				}
			}
		}).setNegativeButton(negBtnText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).create();
	}

	@Override
	public void initTask() {
	}

	@Override
	public void refresh(Object... param) {
		// Expects at least two Integer params: the operation type and an internal result code. The
		// progress indicator is closed for every callback, but only operation type 3 is logged.
		int op_type = (Integer) param[0];
		int internal_code = (Integer) param[1];
		ZentafenProgress.closeProgress();
		if (op_type == 3) {
			Logger.d(TAG, "refresh operate result:" + internal_code);
		}
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		// Each of these lifecycle overrides reports to the NBS tracing agent, then calls super.
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
