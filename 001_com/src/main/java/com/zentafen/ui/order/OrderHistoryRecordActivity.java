/*
 * Shows the details of one past order, which arrives as a HistoryOrderEntity in the intent extra
 * "PushMsgEntry": the start time, the id, the start and end addresses, and a block that depends on
 * the order state. onCreate binds the views through init, fills the plain fields, then calls
 * getMessageEntry. That method queues a message on ycHandler, and the handler fills either the
 * comparison table (state -1) or the other-info text (state 5) from the entity's JSON content. The
 * title bar's next button opens ReportActivity for this order.
 */
package com.zentafen.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zentafen.ui.report.ReportActivity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.FileManager;
import com.zentafen.util.Logger;
import com.zentafen.util.PhotoUtil;
import com.zentafen.util.cache.ImageLoadMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryRecordActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = OrderHistoryDetailsActivity.class
			.getSimpleName();

	private TextView tv_time;
	private TextView tv_order_id;
	private TextView tv_startAddress;
	private TextView tv_endAddress;
	private TextView tv_decision_content;
	private Button mBtnBack;

	private Button mBtnNext;
	private TextView textView_title;

	private LinearLayout layout_failure_analysis;
	private LinearLayout layout_other;
	private LinearLayout tableLayout;
	/**
	 * Set only by the failure branch of ycHandler. It stays null if reading "content" from the
	 * JSON throws.
	 */
	private String decision_content;
	/**
	 * Stays null when parsing "content" or "fault_detail" throws, and then no table rows are
	 * added.
	 */
	JSONArray jsonArray;
	private TextView tv_other_info;
	private ImageView tv_other_info_image;
	private Context context;
	/**
	 * Null when the intent has no extras. In that case the report button does nothing.
	 */
	private HistoryOrderEntity mPushMsgEntry;
	/**
	 * Path of the cached driver photo, built in getViewFailureAnalysis_head.
	 */
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView. The custom title layout is
		// installed by setFeatureInt after the content view is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_order_record);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		// These flags keep the screen on, turn it on, and show this screen over the lock screen.
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		context = OrderHistoryRecordActivity.this;
		// Must run before the bundle block, which writes into the text views that init looks up.
		init();

		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		if (bundle != null) {
			mPushMsgEntry = (HistoryOrderEntity) bundle
					.get("PushMsgEntry");

			// The start time is passed to DateUtil as seconds and shown as the date, a space, then
			// the time.
			long startTime = mPushMsgEntry.getFromTime();
			tv_time.setText(DateUtil.secondToStringD(startTime) + " "
					+ DateUtil.secondToStringT(startTime));
			tv_order_id.setText(mPushMsgEntry.getId() + "");
			String startAddress = mPushMsgEntry.getStartAddres();
			String endAddress = mPushMsgEntry.getEndAddres();
			tv_startAddress.setText(startAddress);
			// A null or empty end address is shown as "无".
			if (endAddress == null || endAddress.equals("")) {
				tv_endAddress.setText("无");
			} else {
				tv_endAddress.setText(endAddress);
			}

			// Only states -1 and 5 post a handler message. Any other state leaves both blocks as
			// the layout defines them.
			if (mPushMsgEntry.getOrderState() == -1) {
				layout_other.setVisibility(View.GONE);
				tv_other_info_image.setVisibility(View.GONE);
				getMessageEntry(-1);
			} else if (mPushMsgEntry.getOrderState() == 5) {
				layout_other.setVisibility(View.VISIBLE);
				 layout_failure_analysis.setVisibility(View.GONE);
				getMessageEntry(5);
				tv_other_info_image.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Looks up every view this screen uses and sets up the title bar, relabelling the next button
	 * as a report button.
	 */
	private void init() {
		mBtnBack = (Button) this.findViewById(R.id.back);
		mBtnBack.setText(getString(R.string.title_back_text));
		mBtnBack.setOnClickListener(this);
		mBtnNext = (Button) findViewById(R.id.next);
		mBtnNext.setText("举报  ");
		mBtnNext.setVisibility(View.VISIBLE);
		mBtnNext.setOnClickListener(this);
		textView_title = (TextView) findViewById(R.id.title);
		textView_title.setText("接单详情");

		tv_time = (TextView) findViewById(R.id.start_time);
		tv_order_id = (TextView) findViewById(R.id.order_id);
		tv_startAddress = (TextView) findViewById(R.id.start_address);
		tv_endAddress = (TextView) findViewById(R.id.end_address);

		layout_failure_analysis = (LinearLayout) findViewById(R.id.layout_failure_analysis);
		tv_decision_content = (TextView) findViewById(R.id.decision_content);

		layout_other = (LinearLayout) findViewById(R.id.layout_other);
		tv_other_info = (TextView) findViewById(R.id.tv_other_info);
		tv_other_info_image = (ImageView) findViewById(R.id.tv_other_info_image);
		tableLayout = (LinearLayout) findViewById(R.id.table_layout);
	}

	/**
	 * Back closes the screen. Next passes the order id and the order-history origin marker to
	 * ReportActivity.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			if (mPushMsgEntry != null) {
				long order_id = mPushMsgEntry.getId();
				Intent it = new Intent();
				it.putExtra("order_id", order_id);
				it.putExtra(ZentafenConfig.COME_KEY,
						ZentafenConfig.ORDERHISTORY_LIST_COME);
				it.setClass(OrderHistoryRecordActivity.this,
						ReportActivity.class);
				startActivity(it);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key finishes the screen. Repeated events from a held
		// key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Type 5 posts the success refresh, and any other value posts the failure refresh.
	 * sendEmptyMessage only queues the message, so the views are filled after onCreate returns.
	 */
	public void getMessageEntry(int type) {
		if (type == 5) {
			ycHandler.sendEmptyMessage(TYPE_SUCCESS_REFRESH_VIEW);
		} else {
			ycHandler.sendEmptyMessage(TYPE_FAILURE_REFRESH_VIEW);
		}
	}

	private final int TYPE_FAILURE_REFRESH_VIEW = 1000;
	private final int TYPE_SUCCESS_REFRESH_VIEW = 1001;
	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on the main thread's looper.
	 */
	private Handler ycHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TYPE_FAILURE_REFRESH_VIEW:
				tv_other_info_image.setVisibility(View.GONE);
				layout_failure_analysis.setVisibility(View.VISIBLE);
				// The content is expected to be a JSON object with a "content" string and a
				// "fault_detail" string that itself holds a JSON array.
				String content = mPushMsgEntry.getContent().toString();
				try {
					decision_content = NBSJSONObjectInstrumentation.init(content)
							.getString("content");
					// The object is parsed a second time. "fault_detail" is read as a string and
					// then parsed as an array.
					jsonArray = NBSJSONArrayInstrumentation.init(NBSJSONObjectInstrumentation.init(content)
							.getString("fault_detail"));

				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (decision_content == null || "".equals(decision_content)) {
					tv_decision_content.setVisibility(View.GONE);
				} else {
					tv_decision_content.setVisibility(View.VISIBLE);
					tv_decision_content.setText(decision_content);
				}
				
				// Adds the VS header row, then one row per array element. Only element 0 gets a
				// transparent background and an empty label. If an element fails to parse, the
				// loop stops and the rows already added stay.
				if (jsonArray != null) {
					if (jsonArray.length() > 0) {
						tableLayout.addView(getViewFailureAnalysis_head()); // 增加一行VS行
						try {
							// the first row is drawn without highlight and without a label
							for (int i = 0; i < jsonArray.length(); i++) {
								if (i == 0)
									tableLayout.addView(getViewFailureAnalysis(
											true, NBSJSONObjectInstrumentation.init(jsonArray.get(i)
													.toString()), true));
								else
									tableLayout.addView(getViewFailureAnalysis(
											false, NBSJSONObjectInstrumentation.init(jsonArray.get(i)
													.toString()), false));

							}
						} catch (Exception e) {
							Logger.e(TAG, e.toString());
						}
					}
				}

				break;
			// Puts the JSON's "content" string into tv_other_info. If parsing fails the error is
			// logged and the text is left unchanged.
			case TYPE_SUCCESS_REFRESH_VIEW:
				try {
					tv_other_info_image.setVisibility(View.VISIBLE);
					tv_other_info.setText(NBSJSONObjectInstrumentation.init(mPushMsgEntry
							.getContent()).getString("content"));
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
				}
				break;
			default:
				break;
			}
		}
	};

	// 判断是我变色，还是你变色
	/**
	 * @param row
	 *            参赛者内容，JSONObject依次格式化"winner_value","lable"，"my_value"，等字段
	 * @param empty_lable
	 *            lable中间填充字段控制
	 */
	private View getViewFailureAnalysis(boolean empty_background,
			JSONObject row, boolean empty_lable) {

		Logger.d(
				TAG,
				"content： "
						+ (row instanceof JSONObject ? NBSJSONObjectInstrumentation
								.toString(row) : row.toString()));

		// Inflated with a null parent, so the caller's addView attaches the row to tableLayout.
		View laout = LayoutInflater.from(context).inflate(
				R.layout.tablerow_layout, null);

		TextView text_left = (TextView) laout.findViewById(R.id.tv_left);
		TextView text_center = (TextView) laout.findViewById(R.id.tv_center);
		TextView text_right = (TextView) laout.findViewById(R.id.tv_right);
		// Taken from "score". 0 gives both sides the lost background, -1 gives the left side the
		// pressed background, and 1 gives the right side the pressed background. Any other value
		// keeps the inflated backgrounds.
		int state;
		try {
			// If any key is missing, getString or getInt throws. The catch then returns the row
			// with only the fields set before the failure.
			text_left.setText(row.getString("winner_value"));// 上方数据

			if (empty_lable)
				text_center.setText("");// 中间填空
			else
				text_center.setText(row.getString("lable"));// 中间填空
			text_right.setText(row.getString("my_value"));// 下方数据
			state = row.getInt("score");// 那方需要更新
			// A plain row, such as row 0, still reads "score", so that key must be present even
			// though it is not used here.
			if (empty_background) {
				text_left.setBackgroundResource(R.color.transparent);// 上方数据
				text_right.setBackgroundResource(R.color.transparent);// 下方数据
				text_left.setTextColor(getResources().getColor(R.color.black));
				text_right.setTextColor(getResources().getColor(R.color.black));
				text_left.setTextSize(15);
				text_right.setTextSize(15);
			} else {
				text_left.setTextColor(getResources().getColor(R.color.white));
				text_right.setTextColor(getResources().getColor(R.color.white));
				if (state == 0) {
					text_left.setBackgroundResource(R.drawable.left_normal_lost);
					text_right
							.setBackgroundResource(R.drawable.right_normal_lost);
				} else if (state == -1) {
					text_left
							.setBackgroundResource(R.drawable.left_pressed_double);
					text_right
							.setBackgroundResource(R.drawable.right_normal_lost);
				} else if (state == 1) {
					text_left.setBackgroundResource(R.drawable.left_normal_lost);
					text_right
							.setBackgroundResource(R.drawable.right_pressed_double);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return laout;
	}

	/**
	 * Builds the table's header row: the winner image on the left, "VS" in the middle, and the
	 * driver's photo or a default avatar on the right.
	 */
	private View getViewFailureAnalysis_head() {
		View laout = LayoutInflater.from(context).inflate(
				R.layout.tablerow_layout, null);

		TextView tv_left = (TextView) laout.findViewById(R.id.tv_left);
		TextView tv_center = (TextView) laout.findViewById(R.id.tv_center);
		TextView tv_right = (TextView) laout.findViewById(R.id.tv_right);

		// Width bands set the side views to a square in pixels. For example, a width of 1080 gives
		// 200 by 200, 800 gives 170 by 170, and anything under 720 keeps the size from the layout.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		if (width >= 1000) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
			tv_left.setLayoutParams(params);
			tv_right.setLayoutParams(params);
		} else if (width >= 720 && width < 1000) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(170, 170);
			tv_left.setLayoutParams(params);
			tv_right.setLayoutParams(params);
		}

		// The photo is tried only when the SD card is available and driverCheckEntry has a
		// non-empty photo id. Otherwise the default avatar is shown.
		if (FileManager.sdCardIsAvailable()
				&& ZentafenApplication.driverCheckEntry != null
				&& ZentafenApplication.driverCheckEntry.getPhoto_id() != null
				&& !ZentafenApplication.driverCheckEntry.getPhoto_id().equals(
						"")) {
			path = FileManager.newFile(this, true, "dirverPhoto",
					ZentafenApplication.driverCheckEntry.getPhoto_id())
					.toString();

			// A missing cached file falls back to the default avatar, and nothing is downloaded
			// here.
			boolean fileexists = FileManager.exists(path);
			if (fileexists) {
				try {
					// Screens narrower than 480 request the image at px2dip(70) on each side, and
					// wider screens at px2dip(150). Both branches share the same callbacks.
					if (width < 480) {
						Log.e(TAG, "callBackRoundCornerBitmap1");
						ImageLoadMessage.callBackRoundCornerBitmap(OrderHistoryRecordActivity.this,
								path, CommonUtil.px2dip(this, 70), CommonUtil.px2dip(this, 70),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										Log.e(TAG, "onLoadingFailed");
										ImageLoadMessage.loadImageById(context, tv_right, R.drawable.default_davatar);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
										Log.e(TAG, "onLoadingComplete");
										// The loaded bitmap is rounded with radius 360 and becomes
										// tv_right's background, not an image source.
										tv_right.setBackgroundDrawable(new BitmapDrawable(PhotoUtil.toRoundCorner(
												bmp, 360)));
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
					} else {
						Log.e(TAG, "callBackRoundCornerBitmap2");
						ImageLoadMessage.callBackRoundCornerBitmap(OrderHistoryRecordActivity.this,
								path, CommonUtil.px2dip(this, 150), CommonUtil.px2dip(this, 150),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										Log.e(TAG, "onLoadingFailed");
										ImageLoadMessage.loadImageById(context, tv_right, R.drawable.default_davatar);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
										Log.e(TAG, "onLoadingComplete");
										tv_right.setBackgroundDrawable(new BitmapDrawable(PhotoUtil.toRoundCorner(
												bmp, 360)));
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
					}
				} catch (Exception e) {
					// Also covers exceptions thrown while starting the load, which show the
					// default avatar.
					Logger.e(TAG, "头像加载报错:" + e.toString());
					ImageLoadMessage.loadImageById(context, tv_right, R.drawable.default_davatar);
				}
			} else {
				ImageLoadMessage.loadImageById(context, tv_right, R.drawable.default_davatar);
			}
		} else {
			ImageLoadMessage.loadImageById(context, tv_right, R.drawable.default_davatar);
		}

		// The left side always shows the fixed winner background, whatever the width or photo
		// state.
		ImageLoadMessage.loadImageById(context, tv_left, R.drawable.order_accept_winner_bg);
		tv_center.setText("VS");
		tv_center.setTextSize(22);

		return laout;
	}

	/**
	 * Resizes the view to a px2dip(70) square below a screen width of 480, or px2dip(150)
	 * otherwise, then loads resID into it. Resizing is skipped when the view is null, but
	 * loadImageById is still called.
	 */
	private void setResPic(TextView view, int resID) {
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();

		if (screenWidth < 480) {
			if (view != null)
				view.setLayoutParams(new LinearLayout.LayoutParams(
						CommonUtil.px2dip(this, 70), CommonUtil.px2dip(this, 70)));
			ImageLoadMessage.loadImageById(context, view, resID);
		} else {
			if (view != null)
				view.setLayoutParams(new LinearLayout.LayoutParams(
						CommonUtil.px2dip(this, 150), CommonUtil.px2dip(this, 150)));
			ImageLoadMessage.loadImageById(context, view, resID);
		}
	}
}
