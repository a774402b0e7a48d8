/*
 * Shows a notice that an order was cancelled, filled from the "MessageEntry" and "order" intent
 * extras. On creation it updates the order in OrderManager, picks the title and text by the
 * message's syscancel value, and announces it by speech or by a feedback cue. It also ends the
 * in-service state when the cancelled order is the one being served, and asks the server for
 * status. onNewIntent refreshes the same screen for a later cancellation. Each resume or new
 * intent schedules an automatic finish, and the screen also closes on its button or on a
 * finishActivityAction broadcast.
 */
package com.zentafen.biz.order.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.BaseActivity;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.biz.order.cancel.CancelMessageHandler;
import com.zentafen.core.navi.amap.manager.ZentafenNaviManager;
import com.zentafen.libs.module.TTs.DefaultChatMessage;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.module.asyncloader.countdown.ActivityFinisher;
import com.zentafen.libs.module.asyncloader.countdown.TimerScheduler;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderType;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.navi.AMapNaviActivities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public class OrderCancelActivity extends BaseActivity implements View.OnClickListener {

	private Context activityContext;

	private TextView timeView;
	private TextView startPosView;
	private TextView endPosView;
	private TextView tagView;
	private TextView contentView;
	private Button receiveOrderButton;
	private ImageView timesIconView;
	private TextView typeView;
	private ImageView faceIconView;

	/**
	 * This field and orderEntry are read from the intent in showCancelInfo and replaced by
	 * onNewIntent.
	 */
	private MessageEntry messageEntry;

	private String className = OrderCancelActivity.class.getSimpleName();
	private OrderEntry orderEntry = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy; any broadcast of that action closes
	 * the screen.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			OrderCancelActivity.this.finish();
		}
	};

	// 3分钟
	private long timeoutMillis = 180000L;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, and touches outside are disabled in onCreate, so only the
		// button, the broadcast or the timeout closes the notice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The time here uses the month/day format, unlike the full date-time in showCancelInfo.
		// Type, tag and content text keep the values from the first intent.
		messageEntry = (MessageEntry) intent.getExtras().get("MessageEntry");
		orderEntry = (OrderEntry) intent.getSerializableExtra("order");
		if (orderEntry != null) {
			timeView.setText(DateUtil2.formatMonthDaySlash(orderEntry.getTime_from()));
			startPosView.setText(orderEntry.getPosition_start());
			if (TextUtils.isEmpty(orderEntry.getPosition_end())) {
				endPosView.setText("无");
			} else {
				endPosView.setText(orderEntry.getPosition_end());
			}
		}
		// Runs even when the order extra is missing, because clearOrderCache ignores a null order.
		clearOrderCache(orderEntry);
		// Schedules another timeout and announces the new cancellation.
		startCountdown();
		playCancelVoice(messageEntry);
		super.onNewIntent(intent);
	}

	/**
	 * 清除订单的cache
	 *
	 * @param order
	 */
	private void clearOrderCache(OrderEntry order) {
		if (order != null) {
			//订单置为完成
			OrderManager.getInstance().updateOrderState(order);
			//清空缓存
			if (!PhoneUtils.isAnyEmpty(order.getId())) {
				// For order id 1024 the name is "1024.xml"; an empty id skips this step.
				String name = order.getId() + ".xml";
				PhoneUtils.copySharedPrefs(name);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.cancel_order_layout);
		this.setFinishOnTouchOutside(false);
		registerReceiver(finishReceiver, new IntentFilter(DriverConstants.finishActivityAction));
		activityContext = this;
		// bindViews must run before showCancelInfo, which writes into the views and sets the
		// orderEntry used by the checks below.
		bindViews();
		showCancelInfo();
		String serviceOrderId = ZentafenApplication.getInstance().getServiceOrderId();
		// When the cancelled order is the one currently in service, the service state is cleared.
		// The navigation manager is destroyed only if obtainInstance reports one.
		if (!PhoneUtils.isAnyEmpty(serviceOrderId) && orderEntry != null && serviceOrderId.equals(String.valueOf(orderEntry.getId()))) {
			ZentafenApplication.getInstance().setInService(false, "");
			if (ZentafenNaviManager.obtainInstance() != null) {
				ZentafenNaviManager.getInstance().destroy();
			}
		}

		long orderId = PreferenceStore.getInstance().getOrderId();
		// A status request with false is sent only when this order matches the order id kept in
		// PreferenceStore. A second request with true follows whenever any cancelled or running
		// orders are listed, so both requests may be sent.
		if (null != orderEntry && orderEntry.getId() == orderId) {
			ServerRequester.getInstance().requestStatByMode(activityContext, false);
		}

		ArrayList<OrderEntry> cancelledOrders = OrderManager.getInstance().listCancelledOrders();
		ArrayList<OrderEntry> runningOrders = OrderManager.getInstance().listRunningOrders();

		if (cancelledOrders.size() > 0 || runningOrders.size() > 0) {
			ServerRequester.getInstance().requestStatByMode(this, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	private void bindViews() {
		timeView = (TextView) findViewById(R.id.tv_cancel_order_time);
		startPosView = (TextView) findViewById(R.id.tv_cancel_order_startPos);
		endPosView = (TextView) findViewById(R.id.tv_cancel_order_endPos);
		tagView = (TextView) findViewById(R.id.tv_cancel_order_tag);
		contentView = (TextView) findViewById(R.id.tv_cancel_order_content);
        timesIconView = (ImageView) findViewById(R.id.iv_cancel_order_times);
		faceIconView = (ImageView) findViewById(R.id.iv_cancel_order_face);
		typeView = (TextView) findViewById(R.id.tv_cancel_order_type);
		receiveOrderButton = (Button) findViewById(R.id.btn_receive_order);
		receiveOrderButton.setOnClickListener(this);
	}

	/**
	 * Without an intent nothing is filled in. The order extra alone fills time, places and type;
	 * title, content and voice need both extras.
	 */
	private void showCancelInfo() {
		Intent intent = getIntent();
		if (intent == null) return;
		messageEntry = (MessageEntry) intent.getSerializableExtra("MessageEntry");
		orderEntry = (OrderEntry) intent.getSerializableExtra("order");
		if (orderEntry != null) {
			timeView.setText(DateUtil2.formatDateTime(orderEntry.getTime_from()));
			startPosView.setText(orderEntry.getPosition_start());
			if(TextUtils.isEmpty(orderEntry.getPosition_end())) {
				endPosView.setText("无");
			}else{
				endPosView.setText(orderEntry.getPosition_end());
			}

			String orderType;
			// An asap value of 1 gets the on-demand label and icon; any other value takes its
			// label from OrderType.
			if (orderEntry.getAsap() == 1) {
				orderType = "随叫随到";
				timesIconView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_asap));
			} else {
				orderType = OrderType.getTypeString(orderEntry.getType());
				timesIconView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_appointment));
			}
			typeView.setText(String.format(Locale.US, "%s", orderType));
		}
		clearOrderCache(orderEntry);

		if (messageEntry != null && orderEntry != null) {
			// syscancel values 1 and 2 select different system-cancel titles and show the message
			// text, or a default when that text is empty. Any value other than 0, 1 or 2 finishes
			// the activity at once, before any voice plays.
			if (messageEntry.getSyscancel() == 1) {
				tagView.setText(getResources().getString(R.string.system_cancel_order_title));
				String contentText = TextUtils.isEmpty(messageEntry.getContent()) ? getResources().getString(R.string.system_cancel_order_content) : messageEntry.getContent();
				contentView.setText(contentText);
			} else if (messageEntry.getSyscancel() == 2) {
				tagView.setText(getResources().getString(R.string.assign_system_cancel_order_title));
				String contentText = TextUtils.isEmpty(messageEntry.getContent()) ? getResources().getString(R.string.assign_system_cancel_order_content) : messageEntry.getContent();
				contentView.setText(contentText);
			} else if (messageEntry.getSyscancel() == 0) {
				// A tracked (order id, 0) pair shows a short notification with the content hidden
				// and is then untracked. A later notice for the same order therefore takes the
				// normal path.
				if (CancelMessageHandler.getInstance().isTracked(orderEntry.getId(), 0)) {
					tagView.setText(R.string.order_cancel_msg_notification);
					contentView.setVisibility(View.GONE);
					CancelMessageHandler.getInstance().untrack(orderEntry.getId(), 0);
				} else {
					tagView.setText(getResources().getString(R.string.cancel_order_end_tag));

					// A zero sharing amount shows plain text. Otherwise the compensation image is
					// shown, and the amount, formatted by PhoneUtils, is inserted into an HTML
					// string resource.
					if (messageEntry.getSharing_amount().doubleValue() == 0) {
						contentView.setText(getResources().getString(R.string.cancel_order_end_content));
					} else {
						faceIconView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.img_cancel_order_compensate));
						BigDecimal sharingAmount = new BigDecimal(messageEntry.getSharing_amount().doubleValue());
						double amount = sharingAmount.doubleValue();
						String amountStr = PhoneUtils.formatNumber(amount);
						String sharingContent = getResources().getString(R.string.cancel_order_end_content_amount, amountStr);
						contentView.setText(Html.fromHtml(sharingContent));
					}
				}
			} else {
				finish();
				return;
			}
			playCancelVoice(messageEntry);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume schedules an ActivityFinisher that closes the screen after timeoutMillis.
		startCountdown();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_receive_order) {
			// Speech is stopped before finishing, so the announcement does not continue after the
			// notice closes.
			stopTtsPlayback();
			finish();
		}
	}

	private void stopTtsPlayback() {
		TtsManager.getInstance().stopCurrent();
	}

	/**
	 * Chooses between speaking the message's voice text and a screen wake plus feedback cue, based
	 * on getTtpsState and whether the navigation screen is active. States 1 and 4 speak only when
	 * navigation is inactive; otherwise state 1 uses cue 4 and state 4 uses cue 2. State 2 never
	 * speaks and uses cue 4, state 3 uses cue 2, and any other state speaks. For example, state 4
	 * with navigation active gives acquireScreenWake, then playFeedback(2).
	 */
	private void playCancelVoice(MessageEntry message) {
		boolean needPlayVoice = false;
		int feedbackType = 4;
		int currentTtpsState = ZentafenApplication.getInstance().getTtpsState();
		switch (currentTtpsState) {
			case 1:
				needPlayVoice = !AMapNaviActivities.active;
				break;
			case 2:
				break;
			case 4:
				needPlayVoice = !AMapNaviActivities.active;
				feedbackType = 2;
				break;
			case 3:
				feedbackType = 2;
				break;
			default:
				needPlayVoice = true;
				break;
		}

		if (needPlayVoice) {
			// When speech is chosen but the message is null, nothing plays at all, not even the
			// cue.
			if (message == null)
				return;
			String playContent = message.getVoice_content();
			TtsManager.getInstance().playMessage(new DefaultChatMessage(playContent, 3, 1));
		} else {
			ZentafenApplication.getInstance().acquireScreenWake();
			ZentafenApplication.getInstance().playFeedback(feedbackType);
		}
	}

	//开始计时 到时间自动关闭弹窗
	private void startCountdown() {
		ActivityFinisher activityFinisher = new ActivityFinisher(OrderCancelActivity.this);
		// Called from both onResume and onNewIntent; the finisher is handed to TimerScheduler to
		// run after timeoutMillis.
		TimerScheduler.getInstance().schedule(activityFinisher,timeoutMillis);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		//根据手机配置点亮屏幕
		if (PreferenceStore.getInstance().isScreenOnOperation()) {
			// Both flags are added or cleared together, so an attach with the setting off removes
			// any that were set earlier.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
	}
}
