/*
 * Shows a waiting screen while a server decides on an order's reassignment, polling it every few
 * seconds. Intent extras supply the order id, bidding id, fee, score and responsibility. A fixed
 * map is centred on the order's start point under a ripple animation, and a one-second counter
 * shows elapsed time. requestReassign posts to the roll URL, and handleReassignResult routes on
 * ret_code: it opens a success or new-offer page, closes, shows a dialog, or schedules message 1
 * on ActivityHandler to poll again after 3 seconds. When responsibility is 200, a new offer is
 * confirmed automatically through confirmReassign, which resumes polling on success.
 */
package com.zentafen.ui.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.oauth.NR;
import com.zentafen.ui.view.RippleBackground;
import com.zentafen.ui.view.WebAlertDialog;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ReassignmentingActivity extends NewBaseActivity implements View.OnClickListener {

	private MapView mapView;
	private BaiduMap baiduMap;
	private Overlay overlay;
	private RippleBackground rippleBackground;
	private TextView timeText;
	private OrderEntry order;
	/**
	 * Zoom used when centring the map on the order's start point.
	 */
	private static int ZOOM_LEVEL = 15;

	private long orderId;
	private long biddingId;
	private double reassignFee;
	private int assessScore;
	private int responsibility;
	/**
	 * Delivers the delayed message 1 that re-runs requestReassign; created in loadOrderAndStart
	 * before the orderId check.
	 */
	private ActivityHandler handler;

	@Override
	public void initParams() {
		setContentView(R.layout.activity_reassignmenting);
	}

	@Override
	public void initView() {
		titleText.setText(getString(R.string.reassignmenting_title));
		// Together with the empty onBackPressed, this leaves the screen closable only through a
		// server result or the dialog button.
		backLayout.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		timeText = (TextView) findViewById(R.id.tv_reassignmenting_time);
		// initMap ends in loadOrderAndStart, so reading extras and the first request both happen
		// inside initData.
		initMap();
	}

	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setClickable(true);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		// Rotation, zoom and scroll gestures are turned off so the map stays on the start point.
		baiduMap.getUiSettings().setRotateGesturesEnabled(false);
		baiduMap.getUiSettings().setZoomGesturesEnabled(false);
		baiduMap.getUiSettings().setScrollGesturesEnabled(false);
		baiduMap.getUiSettings().setRotateGesturesEnabled(false);
		rippleBackground = (RippleBackground) findViewById(R.id.content);
		loadOrderAndStart();
	}

	private void loadOrderAndStart() {
		if (IntentUtils.hasExtras(this)) {
			Bundle bundle = getIntent().getExtras();
			// Missing keys default to 0; an orderId of 0 finishes the activity below before any
			// request.
			orderId = bundle.getLong("order_id", 0);
			biddingId = bundle.getLong("bidding_id", 0);
			reassignFee = bundle.getDouble("reassign_fee", 0);
			assessScore = bundle.getInt("assess_score", 0);
			responsibility = bundle.getInt("responsibility", 0);
		} else {
			orderId = 0;
		}
		handler = new ActivityHandler(this);
		if (orderId == 0) {
			finish();
			return;
		}

		// The order is looked up by its id as a string; if none is found the map is simply not
		// moved.
		order = OrderManager.getInstance().findOrderByNo(
				String.valueOf(orderId));
		if (order != null && baiduMap != null && mapView != null
				&& overlay == null) {
			// Centres only when the trip has not started (is_starting 0, or status NOTSTARTED or
			// READY) and both coordinates are nonzero, a 0 coordinate being treated as absent.
			if ((order.getIs_starting() == 0
					|| OrderStatus.NOTSTARTED.getValue() == order.getStatus() 
					|| OrderStatus.READY.getValue() == order.getStatus())
					&& (order.getPosition_start_lat()!= 0 && order.getPosition_start_lng() != 0)) { // 移动到约单起始位置
				LatLng start = new LatLng(order.getPosition_start_lat(),
						order.getPosition_start_lng());
				MapStatusUpdate status = MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().target(start)
								.zoom(ZOOM_LEVEL).build());
				mapView.getMap().animateMapStatus(status);
				rippleBackground.startRippleAnimation();
			}
		}
		// timer is null once cancelTimer ran; a 0 delay shows "00:00" at once, then the value
		// grows every 1000 ms.
		if(timer != null){
			timer.schedule(countdownTask, 0l, 1000);
		}
		requestReassign();
	}

	private TimerTask countdownTask = new TimerTask() {

		// Seconds elapsed since scheduling; incremented after each display.
		private int val = 0;

		@Override
		public void run() {
			// Timer callbacks run off the UI thread, so the text change is posted to it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					timeText.setText(onItemUnchecked(val ++));
				}
			});
		}
	};

	/**
	 * Posts the order id, bidding id and current fee; on a transport error or thrown exception a
	 * retry is scheduled 3000 ms later through message 1.
	 */
	private void requestReassign() {

		if (orderId == 0) {
			finish();
			return;
		}

		try {
			new NR<JSONObject>(new TypeReference<JSONObject>() {
			}) {

				@Override
				public void onResultWithBody(JSONObject result, String msg) {
					LoadingDialogHelper.dismissLoading();
					Log2.info("ReassignmentingActivity",result);
					try {
						// Outer code 200 means the call succeeded; the inner "msg" object carries
						// ret_code, ret_msg and result.
						if (result.optInt("code", 0) == 200) {
							JSONObject response = result.optJSONObject("msg");
							int retCode = response.optInt("ret_code");
							String retMsg = response.optString("ret_msg");
							JSONObject reassignCheckResult = response.optJSONObject("result");
							
							handleReassignResult(retCode,reassignCheckResult,retMsg);

						} else {
							// A non-200 outer code only shows a toast and schedules no retry, so
							// polling stops here.
							showToast(getString(R.string.reassignment_new_network_status_tips));
						}
					} catch (Exception e) {
						// A parse failure, such as a missing "msg" object, schedules the same
						// 3-second retry.
						handler.sendEmptyMessageDelayed(1,3000);
						showToast(getString(R.string.reassignment_new_network_status_tips));
					}

				}

				@Override
				public void onErrorWithMessage(String err) {
					LoadingDialogHelper.dismissLoading();
					handler.sendEmptyMessageDelayed(1,3000);
					showToast(getString(R.string.reassignment_new_network_status_tips));
				}

			}
			.setUrl(DriverConstants.reassignRollUrl)
			.setMethod(NR.Method.POST)
			.addParam("service_order_id", orderId)
			.addParam("bidding_id", biddingId)
			.addParam("reassign_fee",reassignFee)
			.start();

		} catch (Exception e) {
			handler.sendEmptyMessageDelayed(1,3000);
			e.printStackTrace();
		}

	}

	/**
	 * 202 opens the success page, 203 toasts and closes, 204 handles a new fee offer, 205 means
	 * still pending and polls again in 3 seconds, 599 shows the dialog; any other code does
	 * nothing and polling ends.
	 */
	private void handleReassignResult(int retCode,JSONObject result,String msg) {

		switch (retCode) {
		case 202:
			double newPriceSpread = result.optDouble("reassign_fee");
			// The "reassignment_remind" preference is cleared on each path that leaves this screen
			// for good.
			PreferenceUtils.clearPreferences("reassignment_remind");
			openNextPage(0, newPriceSpread);
			break;
		case 203:
			showToast(msg);
			PreferenceUtils.clearPreferences("reassignment_remind");
			finish();
			break;
		case 204:
			double priceSpread = result.optDouble("reassign_fee");
			
			// With responsibility 200 the offered fee replaces reassignFee and is confirmed
			// without asking; otherwise the driver decides on ReassignmentNewActivity.
			if(isAccepted()){
				reassignFee = priceSpread;
				confirmReassign();
			}else{
				openNextPage(1, priceSpread);
			}
			break;
		case 205:
			handler.sendEmptyMessageDelayed(1, 3000);
			break;
		case 599:
			showAlertDialog(this, getString(R.string.reassignmenting_alert_des));
			break;
		}
	}

	/**
	 * Sends option "confirm" with the current reassignFee; ret_code 200 restarts polling, while
	 * every other ret_code clears the preference, toasts and closes. Transport errors only toast,
	 * with no retry.
	 */
	private void confirmReassign() {
		new NR<JSONObject>(new TypeReference<JSONObject>() {}) {
					
					@Override
					public void onResultWithBody(JSONObject result, String msg) {
						try {
							if(result.optInt("code", 0) == 200){
								JSONObject response = result.optJSONObject("msg");
								int retCode = response.optInt("ret_code");
								String retMsg = response.optString("ret_msg");
								if (retCode == 200) {
									requestReassign();
								} else if (retCode == 203) {
									showToast(retMsg);
									PreferenceUtils.clearPreferences("reassignment_remind");
									finish();
								}else if (retCode == 599) {
									showToast(retMsg);
									PreferenceUtils.clearPreferences("reassignment_remind");
									finish();
								}else {
									PreferenceUtils.clearPreferences("reassignment_remind");
									finish();
									showToast(retMsg);
								}
							}else {
								showToast(getString(R.string.reassignment_new_network_status_tips));
							}
						} catch (Exception e) {
							showToast(getString(R.string.reassignment_new_network_status_tips));
						}
					}

					@Override
					public void onErrorWithMessage(String err) {
						showToast(getString(R.string.reassignment_new_network_status_tips));
					}
				}.setUrl(DriverConstants.reassignChoiceUrl)
				.setMethod(NR.Method.POST)
				.addParam("service_order_id", orderId)
				.addParam("bidding_id", biddingId)
				.addParam("option", "confirm")
				.addParam("reassign_fee", reassignFee)
				.start();
	}

	/**
	 * 提示对话框
	 */
	private void showAlertDialog(Context context, String message) {
		WebAlertDialog.Builder builder = new WebAlertDialog.Builder(context);
		builder.setTitle(getString(R.string.reassignmenting_alert_title));
		builder.setMessage(message);
		builder.setPositiveTextColor(Color.parseColor(getString(R.string.reassignmenting_alert_positive_color)));
		builder.setPositiveButton(getString(R.string.reassignmenting_alert_positive_button_name), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ignores a rapid second tap so finish runs once.
				if (PhoneUtils.isDoubleClick()) {
					return;
				}
				PreferenceUtils.clearPreferences("reassignment_remind");
				finish();
			}
		});

		builder.create().show();
	}

	/**
	 * Type 0 opens the success page, type 1 the new-offer page; the fee travels as "price_spread"
	 * with "roll" true, and finish removes this waiting screen from the back stack.
	 */
	private void openNextPage(int type, double pricespread) {
		Intent intent = null;
		if(0 == type)
			intent = new Intent(this, ReassignmentSuccessActivity.class);
		else if(1 == type)
			intent = new Intent(this,ReassignmentNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("bidding_id", biddingId);
		bundle.putLong("order_id", orderId);
		bundle.putDouble("price_spread", pricespread);
		bundle.putInt("assess_score", assessScore);
		bundle.putBoolean("roll", true);
		bundle.putInt("responsibility", responsibility);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the counter so no more UI updates are posted after destruction.
		cancelTimer();
		if(rippleBackground != null && rippleBackground.isRippleAnimationRunning())
			rippleBackground.stopRippleAnimation();
		if(mapView != null){
			mapView.onDestroy();
			baiduMap = null;
			mapView = null;
		}
		if(handler != null){
			// Drops a pending retry; a request already in flight may still call back.
			handler.removeMessages(1);
		}
		
	}

	/**
	 * Formats elapsed seconds, e.g. 125 gives "02:05" and 3725 gives "01:02:05" (1 hour, 2
	 * minutes, 5 seconds).
	 */
	private String onItemUnchecked(int seconds) {
		int hour = seconds / 3600;
		int min = seconds % 3600 / 60;
		int sec = seconds % 60;
		if (seconds >= 3600) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, sec);
		} else {
			return String.format(Locale.CHINA, "%02d:%02d", min, sec);
		}
	}

	/**
	 * Created with the activity and scheduled once in loadOrderAndStart.
	 */
	private Timer timer = new Timer();

	/**
	 * Cancels and purges the timer, then nulls it so repeat calls do nothing and later scheduling
	 * is skipped.
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while waiting for the server.
		return;
	}

	private boolean isAccepted(){
		return (responsibility == 200);
	}
	
	/**
	 * Holds the activity weakly so delayed retry messages do not keep a destroyed activity alive.
	 */
	static class ActivityHandler extends Handler {
		WeakReference<ReassignmentingActivity> activityRef;

		public ActivityHandler(ReassignmentingActivity activity) {			
			activityRef = new WeakReference<ReassignmentingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ReassignmentingActivity activity = activityRef.get();
			// The activity has been collected, so the message is dropped.
			if( activity == null){
				return;
			}
			switch (msg.what) {
			case 1:
				activity.requestReassign();
				break;
			}
		}

	}
}
