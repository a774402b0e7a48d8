/*
 * Shows a dialog-style screen that summarizes a history order's outcome as a decision note plus a
 * comparison table of winner and own values. onCreate reads a HistoryOrderEntity from the intent
 * extras and calls getMessageEntry. That posts a message to ycHandler, which parses the entity's
 * content JSON into decision_content and jsonArray. It then adds a header row from
 * getViewFailureAnalysis_head and one row per fault_detail entry from getViewFailureAnalysis. The
 * screen closes on either button, the back key or an ACTION_FINISH_ACTIVITY broadcast, and the
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.zentafen.ui.order;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.HistoryOrderEntity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DipPx;
import com.zentafen.util.Logger;
import com.zentafen.util.PhotoUtil;
import com.zentafen.util.cache.ImageLoadMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryDetailsActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = OrderHistoryDetailsActivity.class.getSimpleName();
	private Context context;
	private TextView tv_decision_content;
	private Button btn_receive_order;
	private ImageView closeDialog;
	private HistoryOrderEntity mPushMsgEntry;
	private String decision_content;
	private LinearLayout tableLayout;
	/**
	 * The only message code ycHandler acts on; getMessageEntry sends it to start parsing and
	 * building the table.
	 */
	private final int TYPE_FAILURE_REFRESH_VIEW = 1000;
	/**
	 * Holds the parsed fault_detail list and stays null when parsing fails, which leaves the table
	 * empty.
	 */
	JSONArray jsonArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Android framework requires window features to be requested before setContentView, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_for_history_details);
		// Show over the lock screen and keep the screen on
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		// Any ACTION_FINISH_ACTIVITY broadcast closes this screen while it is alive.
		registerReceiver(finishReceiver, new IntentFilter(ZentafenConfig.ACTION_FINISH_ACTIVITY));
		init();
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		// Without extras, mPushMsgEntry stays null and no message is posted, so only the static
		// layout is shown.
		if (bundle != null) {
			// The "PushMsgEntry" key must match the extra the sender put into the intent.
			mPushMsgEntry = (HistoryOrderEntity) bundle.get("PushMsgEntry");
			getMessageEntry();
		}
	}

	private void init() {
		tv_decision_content = (TextView) findViewById(R.id.decision_content);
		closeDialog = (ImageView) findViewById(R.id.iv_close_history_dialog);
		btn_receive_order = (Button) findViewById(R.id.btn_receive_order);
		tableLayout = (LinearLayout) findViewById(R.id.table_layout);
		btn_receive_order.setOnClickListener(this);
		closeDialog.setOnClickListener(this);

		CommonUtil.setWindowStyle(OrderHistoryDetailsActivity.this);
	}

	@Override
	public void onClick(View v) {
		// Records the click with NBSEventTrace before the id is handled.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			// Both the button and the close icon fall through to the same finish call.
			case R.id.btn_receive_order:
			case R.id.iv_close_history_dialog:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen; auto-repeat events go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getMessageEntry() {
		// Sending a message defers the parsing and row building to a later pass of the handler's
		// looper, after onCreate has returned.
		ycHandler.sendEmptyMessage(TYPE_FAILURE_REFRESH_VIEW);
	}

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		if (finishReceiver != null) {
			// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
			// activity.
			unregisterReceiver(finishReceiver);
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler ycHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case TYPE_FAILURE_REFRESH_VIEW:

					// mPushMsgEntry is non-null here because the message is only sent after it is
					// read from the extras.
					String content =  mPushMsgEntry.getContent().toString();
					try {
						// content is expected to hold both keys, e.g.
						// {"content":"late。","fault_detail":"[...]"}, where fault_detail is itself
						// a JSON array string that is parsed a second time. A missing "content"
						// key throws before jsonArray is set, so both fields keep their earlier
						// values.
						decision_content = NBSJSONObjectInstrumentation.init(content).getString("content");
						jsonArray = NBSJSONArrayInstrumentation.init(NBSJSONObjectInstrumentation.init(content).getString("fault_detail"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A missing or empty decision hides the label entirely.
					if ((decision_content == null || "".equals(decision_content))) {
						tv_decision_content.setVisibility(View.GONE);
					} else {
						tv_decision_content.setVisibility(View.VISIBLE);
						// Every full-width period is removed and the text is wrapped in
						// parentheses, so "late。" is shown as "(late)".
						tv_decision_content.setText("(" + decision_content.replace("。", "") + ")");
					}
					if (jsonArray != null && jsonArray.length() > 0) {
						// The header row is added before the loop so it sits above every data row.
						tableLayout.addView(getViewFailureAnalysis_head());
						try{
							for (int i = 0; i < jsonArray.length(); i++) {
								// The first entry is drawn plainly with transparent backgrounds,
								// black text and no label. Later entries carry their label and get
								// coloured backgrounds chosen by score.
								if (i == 0) {
									tableLayout.addView(getViewFailureAnalysis(true,
											NBSJSONObjectInstrumentation.init(jsonArray.get(i).toString()), true));
								} else {
									tableLayout.addView(getViewFailureAnalysis(false,
											NBSJSONObjectInstrumentation.init(jsonArray.get(i).toString()), false));
								}
							}
						}catch(Exception e){
							// An exception stops further rows from being added, but rows already
							// added stay on screen.
							Logger.e(TAG,e.toString());
						}

					}

					break;

				default:
					break;
			}
		}
	};

	/**
	 * Inflates one table row with winner_value on the left, lable in the centre and my_value on
	 * the right. A missing key throws JSONException, which is caught, so the row is returned with
	 * only the fields set before the failure.
	 */
	private View getViewFailureAnalysis(boolean empty_background, JSONObject json, boolean empty_lable) {
		Logger.d(TAG,"content： " + (json instanceof JSONObject?NBSJSONObjectInstrumentation.toString(json):json.toString()));
		View laout = LayoutInflater.from(context).inflate(R.layout.tablerow_layout, null);
		TextView text_left = (TextView) laout.findViewById(R.id.tv_left);
		TextView text_center = (TextView) laout.findViewById(R.id.tv_center);
		TextView text_right = (TextView) laout.findViewById(R.id.tv_right);
		try {
			text_left.setText(json.getString("winner_value"));
			if (empty_lable) {
				text_center.setText("");
			} else {
				text_center.setText(json.getString("lable"));
			}
			text_right.setText(json.getString("my_value"));
			int state = json.getInt("score");
			if (empty_background) {
				text_left.setBackgroundResource(R.color.transparent);
				text_right.setBackgroundResource(R.color.transparent);
				text_left.setTextColor(getResources().getColor(R.color.black));
				text_right.setTextColor(getResources().getColor(R.color.black));
				// getDimension yields pixels, so the value goes through DipPx.px2dip before it is
				// applied with the DIP unit.
				int size = DipPx.px2dip(context,
						context.getResources().getDimension(R.dimen.accept_failure_normal_size));
				text_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
				text_right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
			} else {
				text_left.setTextColor(getResources().getColor(R.color.white));
				text_right.setTextColor(getResources().getColor(R.color.white));
				// The score picks the backgrounds: 0 uses the lost style on both sides, -1
				// highlights the left side and 1 highlights the right side. Any other score keeps
				// the layout's own backgrounds.
				if (state == 0) {
					text_left.setBackgroundResource(R.drawable.left_normal_lost);
					text_right.setBackgroundResource(R.drawable.right_normal_lost);
				} else if (state == -1) {
					text_left.setBackgroundResource(R.drawable.left_pressed_double);
					text_right.setBackgroundResource(R.drawable.right_normal_lost);
				} else if (state == 1) {
					text_left.setBackgroundResource(R.drawable.left_normal_lost);
					text_right.setBackgroundResource(R.drawable.right_pressed_double);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return laout;
	}

	/**
	 * Builds the header row with the left image, a "VS" label in the centre and the driver's
	 * avatar on the right.
	 */
	private View getViewFailureAnalysis_head() {
		View laout = LayoutInflater.from(context).inflate(R.layout.tablerow_layout, null);
		final TextView tv_left = (TextView) laout.findViewById(R.id.tv_left);
		final TextView tv_center = (TextView) laout.findViewById(R.id.tv_center);
		final TextView tv_right = (TextView) laout.findViewById(R.id.tv_right);
		Display display = getWindowManager().getDefaultDisplay();
		// The width is in pixels: 1080 gets 200x200 avatars, 720 to 999 gets 170x170, and anything
		// narrower keeps the layout's own size.
		int w = display.getWidth();
		if (w >= 1000) {
			LayoutParams params = new LayoutParams(200,200);
			tv_left.setLayoutParams(params);
			tv_right.setLayoutParams(params);
		} else if (w >= 720 && w < 1000) {
			LayoutParams params = new LayoutParams(170,170);
			tv_left.setLayoutParams(params);
			tv_right.setLayoutParams(params);
		}
		// A remote photo is requested only when a driver entry with a non-empty photo id exists;
		// otherwise the default avatar is shown.
		if (ZentafenApplication.driverCheckEntry != null
				&& !TextUtils.isEmpty(ZentafenApplication.driverCheckEntry.getPhoto_id())) {
			// Screens narrower than 480 px request the image with a size derived from 70; wider
			// ones use 150. Both sizes go through CommonUtil.px2dip.
			if(w < 480){
				ImageLoadMessage.callBackRoundCornerBitmap(OrderHistoryDetailsActivity.this,
				ZentafenApplication.driverCheckEntry.getPhoto_id(), CommonUtil.px2dip(OrderHistoryDetailsActivity.this, 70), CommonUtil.px2dip(OrderHistoryDetailsActivity.this, 70), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
						// A failed download falls back to the default avatar so the slot is never
						// left blank.
						ImageLoadMessage.loadImageById(context, tv_right, R.drawable.default_davatar);
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						// The loaded bitmap is rounded with radius 360 before it is set as the
						// right view's background.
						tv_right.setBackgroundDrawable(new BitmapDrawable(
								PhotoUtil.toRoundCorner(bitmap, 360)));
					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});
			}else{
				ImageLoadMessage.callBackRoundCornerBitmap(OrderHistoryDetailsActivity.this,
				ZentafenApplication.driverCheckEntry.getPhoto_id(), CommonUtil.px2dip(OrderHistoryDetailsActivity.this, 150), CommonUtil.px2dip(OrderHistoryDetailsActivity.this, 150), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
						ImageLoadMessage.loadImageById(context, tv_right, R.drawable.default_davatar);
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						tv_right.setBackgroundDrawable(new BitmapDrawable(
								PhotoUtil.toRoundCorner(bitmap, 360)));
					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});
			}

		}else {
			ImageLoadMessage.loadImageById(context, tv_right, R.drawable.default_davatar);
		}
		// The left side shows the same winner image whether or not the driver has a photo.
		ImageLoadMessage.loadImageById(context, tv_left, R.drawable.order_accept_winner_bg);
		tv_center.setText("VS");
		tv_center.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DipPx.px2dip(context,
				context.getResources().getDimension(R.dimen.accept_failure_size)));

		return laout;
	}
}
