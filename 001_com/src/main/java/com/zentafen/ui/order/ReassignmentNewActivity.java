/*
 * Shows a prompt asking the driver to confirm reassigning a service order, with the fee, score or
 * fine details and a 30-second countdown beside two spinning views. The view lookups, listener
 * binding and intent extras run in one chain, and updateUi then fills the texts and starts both
 * the animations and the timer. Confirming, or letting the timer run out, sends one of two POST
 * requests. The non-roll path posts the fee details to reassignAcceptUrl, and the roll path posts
 * a "confirm" option to reassignChoiceUrl. Success opens ReassignmentingActivity and closes this
 * screen. The fields read from the extras feed both request bodies and the forwarded bundle, and
 * the "reassignment_remind" preferences are written or cleared depending on the server's ret_code.
 */
package com.zentafen.ui.order;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.oauth.NR;
import com.zentafen.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReassignmentNewActivity extends NewBaseActivity implements View.OnClickListener {
	private Button confirmButton, cancelButton;
	private ImageView apertureImage;

	/* UI各组件的赋值 */
	private TextView countdownTextView, costTextView, dispatchRemindTextView, assessScoreTextView, statusDesTextView, titleTextView, rollTextView;
	private LinearLayout textLayout;
	private RelativeLayout rotateLayout;

	/* 旋转动画 */
	private ObjectAnimator rotateAnimator, countdownAnimator;

	/**
	 * Sent as price_spread to the accept endpoint and as reassign_fee to the choice endpoint and
	 * the next screen; a value above 0 selects the "have cost" status text.
	 */
	private double priceSpread; // 改派费用
	private int assessScore; // 扣除分数
	private int freeReassignCount; // 免责改派次数
	private double deductFine; // 扣除罚款
	private String dispatchRemind; // 派单提醒
	private Long orderId; // 订单号
	private long biddingId;
	private double commission;
	/**
	 * Compared only with 200 by isNoResponsibility; the -1 default read when the preference is
	 * absent counts as a responsible reassignment.
	 */
	private int responsibility;//200：无责
	/**
	 * When true, the back key and back layout are disabled, and confirm, cancel and timeout go
	 * through sendReassignOption instead of reassignOrder.
	 */
	private boolean isRoll;

	/**
	 * 倒计时
	 */
	private CountDownTimer countdownTimer = new CountDownTimer(30 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 29,400 ms left shows as 29''.
			countdownTextView.setText((millisUntilFinished / 1000) + "''");
		}

		@Override
		public void onFinish() {
			countdownTextView.setText("0''");
			// 停止旋转动画
			stopRotateAnimations();
			// A timeout acts as an automatic confirm, taking the same branch the confirm button
			// takes, but without its network or double-click checks.
			if (!isRoll) {
				// 发送改派请求
				reassignOrder(orderId);
			} else {
				// 接口通知确认
				sendReassignOption(orderId, "confirm");
			}

		}
	};

	@Override
	public void initParams() {
		setContentView(R.layout.activity_reassignment_new);
	}

	@Override
	public void initView() {
		// This must be loaded before updateUi runs, since isNoResponsibility picks which set of
		// texts is shown.
		responsibility = PreferenceUtils.getIntFromPrefs("reassignment_remind", "reassignment_query_is_noresponsibility", -1);
        titleText.setText(getString(R.string.reassignment_query_title));
	}

	@Override
	public void initData() {
		cancelButton = (Button) findViewById(R.id.btn_reassign_cancel);
		confirmButton = (Button) findViewById(R.id.btn_reassign_confirm);
		apertureImage = (ImageView) findViewById(R.id.iv_aperture_rotate);

		countdownTextView = (TextView) findViewById(R.id.tv_reassignment_countdown_time);
		costTextView = (TextView) findViewById(R.id.tv_reassignment_cost);
		dispatchRemindTextView = (TextView) findViewById(R.id.tv_reassignment_dispatch_remind);
		assessScoreTextView = (TextView) findViewById(R.id.tv_reassignment_assess_score);
		statusDesTextView = (TextView) findViewById(R.id.tv_reassignment_status_des);
		titleTextView = (TextView) findViewById(R.id.tv_reassignment_title);
		
		rollTextView = (TextView) findViewById(R.id.tv_reassignment_roll);
		textLayout = (LinearLayout) findViewById(R.id.ll_reassignment_text);
		rotateLayout = (RelativeLayout) findViewById(R.id.rl_reassignment_rotate);
        
		// All views must be found before this call, because it leads straight into
		// readIntentExtras and updateUi, which write to them.
		bindListeners();
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		readIntentExtras();
	}

	/**
	 * 接受传递过来的赋值
	 */
	private void readIntentExtras() {
		// Without extras, updateUi never runs, so neither the animations nor the countdown start
		// and the fields keep their defaults.
		if (IntentUtils.hasExtras(this)) {
			Bundle bundle = getIntent().getExtras();
			priceSpread = bundle.getDouble("price_spread"); // 改派费用
			assessScore = bundle.getInt("assess_score");// 扣除分数
			freeReassignCount = bundle.getInt("count");// 免责改派次数
			deductFine = bundle.getDouble("deduct_fine"); // 罚款
			dispatchRemind = bundle.getString("dispatch_remind"); // 派单提醒
			// A missing key yields 0, which both request methods treat as a signal to close the
			// screen without calling the server.
			orderId = bundle.getLong("order_id");// 服务订单号
			biddingId = bundle.getLong("bidding_id");
			commission = bundle.getDouble("commission");
			isRoll = bundle.getBoolean("roll");
			
			//改派数据展示
			updateUi();
		}
	}

    private void updateUi() {
        if (isRoll) { // 改派屏蔽返回键
            backLayout.setVisibility(View.GONE);
        }
        // Responsible case: the cost line is always shown; the detail texts are shown only outside
        // roll mode.
        if (!isNoResponsibility()) {
  			if (priceSpread > 0) {
  				statusDesTextView
  						.setText(getString(R.string.reassignment_new_status_des_have_cost));
  			} else {
  				statusDesTextView
  						.setText(getString(R.string.reassignment_new_status_des_no_cost));
  			}
  	
  			// Two fixed decimals, for example 12.5 becomes "12.50" and 0 becomes "0.00".
  			costTextView.setText(new DecimalFormat("0.00").format(priceSpread));
  			// 改派文字
  						if (!isRoll) {
  							rollTextView.setVisibility(View.GONE);
  							textLayout.setVisibility(View.VISIBLE);
  							dispatchRemindTextView.setText(dispatchRemind);
  				            if (freeReassignCount > 0) {
  				            	// The prefix before %s is four characters long, so the span 4 to 5
  				            	// colours the count. For a count of 3 it colours "3"; with a
  				            	// two-digit count it colours only the first digit.
  				            	String str = String.format("本月还剩%s次无责改派机会，本次改派不扣除服务分", freeReassignCount);
  				            	SpannableString spannableString = new SpannableString(str);
  				            	spannableString.setSpan(new ForegroundColorSpan(
  			          					ContextCompat.getColor(this,R.color.main_tab_text_color_selected)),
  			          					4, 5,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
  				            	assessScoreTextView.setText(spannableString);
  				            } else {
  				            	// The text before %s is 21 characters, so the span 21 to 22
  				            	// colours the first digit of the score. When assessScore is 0 or
  				            	// less, the text view is left unchanged.
  				            	String str = String.format("本月已无免责改派机会，本次改派将扣除服务分%s分", assessScore);
  				            	if (assessScore > 0) {
  				            		SpannableString spannableString = new SpannableString(str);
  				            		spannableString.setSpan(new ForegroundColorSpan(
  				            				ContextCompat.getColor(this,R.color.main_tab_text_color_selected)),
  				            				21, 22,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
  				            		assessScoreTextView.setText(spannableString);
  				            	}
  				            }
  				        }else{
  	    					// Roll mode replaces the detail texts with a single fixed tip.
  	    					textLayout.setVisibility(View.GONE);
  	    					rollTextView.setVisibility(View.VISIBLE);
  	    					rollTextView.setText(getString(R.string.reassignment_new_roll_tips));
  	    				}
  		}else{
        	// The no-responsibility case swaps in fixed title, score, remind and status strings,
        	// and shows the status in red.
        	textLayout.setVisibility(View.VISIBLE);
        	titleTextView.setText(getString(R.string.reassignment_new_title_no_responsibility));
            assessScoreTextView.setText(getString(R.string.reassignment_new_title_assess_score_no_responsibility));
            dispatchRemindTextView.setText(getString(R.string.reassignment_new_dispatch_remind_no_responsibility));
            statusDesTextView.setTextColor(ContextCompat.getColor(this, R.color.corff5252));
            statusDesTextView.setText(getString(R.string.reassignment_new_status_des_no_responsibility));
        }

        // This is the only first start of the animations and timer, so they begin only after the
        // texts are filled.
        startRotateAnimations();
		if (countdownTimer != null) {
			countdownTimer.start();
		}
    }

	/**
	 * 发送改派请求
	 * 
	 */
	private void reassignOrder(final long orderId) {

		// An order id of 0 comes from a missing extra; the screen closes without sending anything.
		if (orderId == 0) {
			finish();
			return;
		}
		LoadingDialogHelper.showLoadingWithText(this, "");

		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {

			@Override
			public void onResultWithBody(JSONObject body, String convertObject) {
				LoadingDialogHelper.dismissLoading();
				try {
					// The reply is checked at two levels: the outer code must be 200, then
					// msg.ret_code decides the outcome. A missing msg object fails inside the try
					// and shows the network tip.
					int code = body.optInt("code", 0);
					if (code == 200) {
						JSONObject jsonObject = body.optJSONObject("msg");
						int ret_code = jsonObject.optInt("ret_code");
						String ret_msg = jsonObject.optString("ret_msg");
						if (ret_code == 200) {
							// The ids and commission (stored as a string) are kept under
							// "reassignment_remind" only when both ids are non-zero, then the next
							// screen opens.
							if (orderId != 0 && biddingId != 0) {
								SharedPreferences.Editor editor = PreferenceUtils.getPreferencesEditor("reassignment_remind");
								editor.putLong("order_id", orderId);
								editor.putLong("bidding_id", biddingId);
								editor.putString("commission", String.valueOf(commission));
								PreferenceUtils.EditorCompat.applyEditor(editor);
							}
							navigateToReassigning();
						} else if (ret_code == 203) {
							showToast(ret_msg);
							PreferenceUtils.clearPreferences("reassignment_remind");
							finish();
						} else if (ret_code == 599) {
							showToast(ret_msg);
							startRotateAnimations();
							if (countdownTimer != null) {
								// Cancelling first clears any pending tick messages, so only one
								// countdown runs after the restart.
								countdownTimer.cancel();
								countdownTimer.start();
							}
						}
					} else {
						showToast(getString(R.string.reassignment_new_network_status_tips));
					}
				} catch (Exception e) {
					showToast(getString(R.string.reassignment_new_network_status_tips));
				}
			}

			@Override
			public void onErrorWithMessage(String errorMessage) {
				LoadingDialogHelper.dismissLoading();
				showToast(getString(R.string.reassignment_new_network_status_tips));
				startRotateAnimations();
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer.start();
				}
			}
		}.setUrl(DriverConstants.reassignAcceptUrl).setMethod(NR.Method.POST)
				.addParam("service_order_id", orderId).addParam("bidding_id", biddingId).addParam("commission", commission)
				.addParam("deduct_marks", assessScore).addParam("price_spread", priceSpread).addParam("deduct_fine", deductFine).addParam("is_disclaimer", isNoResponsibility()?1:0)
				.start();
	}

	/**
	 * 发送取消/确定改派接口
	 * 
	 */
	private void sendReassignOption(final Long orderId, final String option) {
		// Same guard as reassignOrder: an order id of 0 closes the screen at once.
		if (orderId == 0) {
			finish();
			return;
		}

		LoadingDialogHelper.showLoadingWithText(this, "");

		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {

			@Override
			public void onResultWithBody(JSONObject body, String convertObject) {
				LoadingDialogHelper.dismissLoading();
				try {
					int code = body.optInt("code", 0);
					if (code == 200) {
						JSONObject jsonObject = body.optJSONObject("msg");
						int ret_code = jsonObject.optInt("ret_code");
						String ret_msg = jsonObject.optString("ret_msg");
						if (ret_code == 200) {
							// A successful cancel clears the saved reassignment state and closes;
							// a successful confirm moves on to the waiting screen.
							if (option.equals("cancel")) {
								PreferenceUtils.clearPreferences("reassignment_remind");
								showToast(ret_msg);
								finish();
							} else if (option.equals("confirm")) {
								navigateToReassigning();
							}
						} else if (ret_code == 203) {
							showToast(ret_msg);
							PreferenceUtils.clearPreferences("reassignment_remind");
							finish();
						} else if (ret_code == 599) {
							showToast(ret_msg);
							PreferenceUtils.clearPreferences("reassignment_remind");
							finish();
						} else {
							PreferenceUtils.clearPreferences("reassignment_remind");
							finish();
							
							showToast(ret_msg);
						}
					} else {
						showToast(getString(R.string.reassignment_new_network_status_tips));
					}
				} catch (Exception e) {
					showToast(getString(R.string.reassignment_new_network_status_tips));
				}
			}

			@Override
			public void onErrorWithMessage(String errorMessage) {
				LoadingDialogHelper.dismissLoading();
				showToast(getString(R.string.reassignment_new_network_status_tips));
			}
		}.setUrl(DriverConstants.reassignChoiceUrl).setMethod(NR.Method.POST)
				.addParam("service_order_id", orderId).addParam("bidding_id", biddingId).addParam("option", (Object) option).addParam("reassign_fee", priceSpread)
				.start();
	}

	/**
	 * 跳转到等待改派页面
	 */
	private void navigateToReassigning() {

		// The bundle carries the ids, fee, score and responsibility forward, and finish() keeps
		// back navigation from returning to this prompt.
		Intent intent = new Intent(this, ReassignmentingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("bidding_id", biddingId);
		bundle.putLong("order_id", orderId);
		bundle.putDouble("reassign_fee", priceSpread); // 改派金额
		bundle.putInt("assess_score", assessScore); // 免责改派扣分
		bundle.putInt("responsibility", responsibility);//200：无责
		
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reassign_cancel: // 取消改派操作
			
			// Rapid repeated taps are dropped so only one request or close happens.
			if(PhoneUtils.isDoubleClick()){
				return;
			}
			PhoneUtils.sendUmengEvent(this, "Service_Reassignmentremind_cancel_click");
			
			// Outside roll mode, cancel just closes the screen, and onDestroy stops the timer. In
			// roll mode the timer is cancelled first so a timeout confirm cannot race the cancel
			// request.
			if (!isRoll) { // 非跟单
				finish();
			} else {
				countdownTimer.cancel();
				sendReassignOption(orderId, "cancel");
			}
			break;
		case R.id.btn_reassign_confirm: // 确认改派操作
			
			if(PhoneUtils.isDoubleClick()){
				return;
			}
			PhoneUtils.sendUmengEvent(this, "Service_Reassignmentremind_confirm_click");
			
			// The network is checked only before confirming; cancel does not check it.
			if(!PhoneUtils.isNetworkConnected(this)){
				ToastUtils.showShortResOnce(this, R.string.network_tip);
				return;
			}
			
			if (!isRoll) {
				reassignOrder(orderId);
			} else {
				sendReassignOption(orderId, "confirm");
			}
			break;
		}
	}

	/**
	 * 旋转动画
	 */
	private void startRotateAnimations() {

		AnimatorSet animatorSet = new AnimatorSet();
		List<Animator> animatorList = new ArrayList<Animator>();

		// The animators are built once and reused by later calls, such as the restart after a 599
		// reply.
		if (rotateAnimator == null || countdownAnimator == null) {

			// 中间旋转图片动画
			rotateAnimator = ObjectAnimator.ofFloat(rotateLayout, "rotation", 0f, 360f);
			rotateAnimator.setDuration(30000);
			rotateAnimator.setInterpolator(new LinearInterpolator());
			rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			animatorList.add(rotateAnimator);

			// 倒计时文字动画
			countdownAnimator = ObjectAnimator.ofFloat(countdownTextView, "rotation", 360f, 0f);
			countdownAnimator.setDuration(30000);
			countdownAnimator.setInterpolator(new LinearInterpolator());
			countdownAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			animatorList.add(countdownAnimator);
		}

		// Stopping before starting makes a repeated call restart both rotations from their first
		// angle.
		stopRotateAnimations();
		
		rotateAnimator.start();
		countdownAnimator.start();
		
	}

	/**
	 * 停止旋转动画
	 */
	private void stopRotateAnimations() {
		if (rotateAnimator != null && rotateAnimator.isRunning()) {
			rotateAnimator.cancel();
		}
		if (countdownAnimator != null && countdownAnimator.isRunning()) {
			countdownAnimator.cancel();
		}
		
	}

	private boolean isNoResponsibility(){
		return (responsibility == 200);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer here keeps onFinish from sending a request after the screen is
		// gone.
		stopRotateAnimations();
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// 跟单过程，屏蔽物理返回键
		if (!isRoll) {
			super.onBackPressed();
		}
	}
}
