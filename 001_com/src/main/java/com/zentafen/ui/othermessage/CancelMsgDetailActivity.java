/*
 * Shows the details of a cancelled order notice and lets the user add the order to a blacklist.
 * onCreate reads order_id, obtains ycHandler and starts getCancelInfo on a new thread. That thread
 * fetches the data over HTTP and posts message codes back through ycHandler's UI handler, where
 * onUiWorkerSuccess fills the views, shows or closes progress, or shows a toast. The blacklist
 * button opens a confirm dialog whose OK button starts postAddBlacklist on another thread, which
 * reports back through the same message codes. The shared params map is rebuilt per request, and
 * the handler's looper is quit in onDestroy.
 */
package com.zentafen.ui.othermessage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.oauth.OAuthHttpClient;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.HashMap;

import org.json.JSONObject;

public class CancelMsgDetailActivity extends BaseActivity implements
		View.OnClickListener, ZentafenHandler.IHandlerCallback {

	private Button btn_back;
	private TextView tv_title;

	private TextView tv_cancel_date;
	private TextView tv_cancel_reason;

	private TextView tv_order_start_date;
	private TextView tv_order_start_address;
	private TextView tv_order_end_address;
	private Button btn_add_to_blacklist;
	private LinearLayout linearlayout_add_blacklist;

	/**
	 * Message codes that onUiWorkerSuccess switches on; both worker runnables post them to the UI
	 * handler.
	 */
	private final int MSG_UPDATE_CANCEL_INFO = 1;
	private final int MSG_SHOW_PROGRASS = 2;
	private final int MSG_CLOSE_PROGRASS = 3;
	private final int MSG_NETWORK_ERROR = 4;
	private final int MSG_BLACKLIST_ADD_SUCCESS = 5;
	private final int MSG_BLACKLIST_ADD_FAILED = 6;

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private final int DIALOG_ADD_TO_BLACKLIST = 1;

	/**
	 * In milliseconds: 50 * 1000 = 50 000 ms, so a progress dialog is closed after 50 seconds even
	 * if the request never returns.
	 */
	private int timeOut = 50 * 1000; // 超时时间
	/**
	 * Read from the launching intent, 0 when the extra is absent, and sent as order_id in both
	 * requests.
	 */
	private long order_id;
	/**
	 * Replaced with a new map at the start of each request, so the two requests never share
	 * leftover entries.
	 */
	private HashMap<String, Object> params = new HashMap<String, Object>();
	private String TAG = "CancelMsgDetailActivity";
	private ZentafenHandler ycHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.cancel_msg_details);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		order_id = getIntent().getLongExtra("order_id", 0);
		// Must be assigned before the worker thread starts, because getCancelInfo uses ycHandler
		// straight away.
		ycHandler = ZentafenHandler.getInstance().nextTask(this);
		findView();
		// The HTTP call runs off the main thread; its results come back as messages to
		// onUiWorkerSuccess.
		new Thread(getCancelInfo).start();
	}

	private void findView() {
		btn_back = (Button) this.findViewById(R.id.back);
		btn_add_to_blacklist = (Button) this
				.findViewById(R.id.btn_add_to_blacklist);
		btn_back.setText(this.getString(R.string.back));
		btn_back.setOnClickListener(this);
		btn_add_to_blacklist.setOnClickListener(this);

		tv_order_start_date = (TextView) this
				.findViewById(R.id.tv_order_start_date);
		tv_order_start_address = (TextView) this
				.findViewById(R.id.tv_order_start_address);
		tv_order_end_address = (TextView) this
				.findViewById(R.id.tv_order_end_address);
		tv_cancel_date = (TextView) this.findViewById(R.id.tv_cancel_date);
		tv_cancel_reason = (TextView) this.findViewById(R.id.tv_cancel_reason);
		tv_title = (TextView) this.findViewById(R.id.title);
		tv_title.setText("通知详情");
		linearlayout_add_blacklist = (LinearLayout) this
				.findViewById(R.id.linearlayout_add_blacklist);
	}

	/**
	 * Called on the UI thread with the "msg" object from getCancelOrderByHttp. Times arrive in
	 * seconds and are multiplied by 1000 for DateUtil, e.g. "1500" becomes 1 500 000 ms.
	 */
	private void fillContent(JSONObject data) {
		Logger.e(TAG, data.toString());
		if (data != null && !data.equals("")) {
			tv_cancel_date.setText(DateUtil.secondToStringDT(Long
					.parseLong(data.optString("end_time")) * 1000));
			tv_cancel_reason.setText(data.optString("reason"));
			tv_order_start_date.setText(DateUtil.secondToStringDT(Long
					.parseLong(data.optString("start_time")) * 1000));
			tv_order_start_address.setText(data.optString("start_position"));
			String end_address_str = data.optString("end_position");
			// A missing or empty end position shows the placeholder "无" instead of a blank field.
			if (TextUtils.isEmpty(end_address_str)) {
				end_address_str = "无";
			}
			tv_order_end_address.setText(end_address_str);
			// The add-to-blacklist row is hidden when status is 2 or when in_black_list is 1;
			// otherwise it keeps its layout visibility.
			if (data.optInt("status") == 2) {
				linearlayout_add_blacklist.setVisibility(View.GONE);
			}
			if (data.optInt("in_black_list") == 1) {
				linearlayout_add_blacklist.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs on the worker thread. Sends device id, app version, client_auth mode and order_id with
	 * the app's auth token, and returns the "msg" object only when the reply's code is 200. Any
	 * other code, a null or empty reply, or a parse error posts MSG_NETWORK_ERROR and returns
	 * null.
	 */
	private JSONObject getCancelOrderByHttp() {
		String result = "";
		params = new HashMap<String, Object>();
		params.put("imei", ZentafenApplication.getApplication()
				.getTelephonyManager().getDeviceId());

		params.put("version", ZentafenConfig.VERSION);
		params.put("x_auth_mode", "client_auth");
		params.put("order_id", order_id);
		result = OAuthHttpClient.get(this,
				ZentafenConfig.URL_GET_CANCEL_ORDER, params, ZentafenApplication
						.getApplication().getAuthToken());
		Logger.e(TAG, "result" + result);
		if (result != null && !"".equals(result)) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.getInt("code") == 200) {
					return obj.getJSONObject("msg");
				}
				ycHandler.getUiHandler().sendEmptyMessage(MSG_NETWORK_ERROR);
			} catch (Exception e) {
				ycHandler.getUiHandler().sendEmptyMessage(MSG_NETWORK_ERROR);
				e.printStackTrace();
			}
		} else {
			ycHandler.getUiHandler().sendEmptyMessage(MSG_NETWORK_ERROR);
		}
		return null;
	}

	/**
	 * Sends the same parameters as the fetch, but as a POST to the blacklist URL. Code 200 posts
	 * MSG_BLACKLIST_ADD_SUCCESS, any other code MSG_BLACKLIST_ADD_FAILED, and a null or empty
	 * reply or a parse error MSG_NETWORK_ERROR; it returns null in every case.
	 */
	private JSONObject postBlacklistInfoByHttp() {
		String result = "";
		params = new HashMap<String, Object>();
		params.put("imei", ZentafenApplication.getApplication()
				.getTelephonyManager().getDeviceId());

		params.put("version", ZentafenConfig.VERSION);
		params.put("x_auth_mode", "client_auth");
		params.put("order_id", order_id);
		result = OAuthHttpClient.post(this, ZentafenConfig.URL_BLACKLIST,
				params, ZentafenApplication.getApplication().getAuthToken());
		Logger.e(TAG, "result:" + result);
		if (result != null && !"".equals(result)) {
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.getInt("code") == 200) {
					ycHandler.getUiHandler().sendEmptyMessage(
							MSG_BLACKLIST_ADD_SUCCESS);
				} else {
					ycHandler.getUiHandler().sendEmptyMessage(
							MSG_BLACKLIST_ADD_FAILED);
				}
			} catch (Exception e) {
				ycHandler.getUiHandler().sendEmptyMessage(MSG_NETWORK_ERROR);
				e.printStackTrace();
			}
		} else {
			ycHandler.getUiHandler().sendEmptyMessage(MSG_NETWORK_ERROR);
		}
		return null;
	}

	/**
	 * Started from onCreate. Shows progress, then fetches; a non-null result is handed to the UI
	 * thread as MSG_UPDATE_CANCEL_INFO through executeUiTask, and progress is closed right after.
	 */
	private Runnable getCancelInfo = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			ycHandler.getUiHandler().sendEmptyMessage(MSG_SHOW_PROGRASS);
			// Fallback close for a request that hangs; the direct close at the end covers the
			// normal path, so closeProgress can run twice.
			ycHandler.getUiHandler().sendEmptyMessageDelayed(MSG_CLOSE_PROGRASS,
					timeOut);
			JSONObject result = getCancelOrderByHttp();
			if (result != null) {
				Message msg = new Message();
				msg.what = MSG_UPDATE_CANCEL_INFO;
				msg.obj = result;
				ycHandler.executeUiTask(msg);
			}
			ycHandler.getUiHandler().sendEmptyMessage(MSG_CLOSE_PROGRASS);
		}
	};

	/**
	 * Same progress handling as getCancelInfo around the blacklist POST; the outcome reaches the
	 * UI only through the messages postBlacklistInfoByHttp sends.
	 */
	private Runnable postAddBlacklist = new Runnable() {
		@Override
		public void run() {
			Looper.prepare();
			ycHandler.getUiHandler().sendEmptyMessage(MSG_SHOW_PROGRASS);
			ycHandler.getUiHandler().sendEmptyMessageDelayed(MSG_CLOSE_PROGRASS,
					timeOut);
			postBlacklistInfoByHttp();
			ycHandler.getUiHandler().sendEmptyMessage(MSG_CLOSE_PROGRASS);
		}
	};

	/**
	 * Builds the blacklist confirmation: the positive button logs an event and starts
	 * postAddBlacklist on a new thread, the negative one only dismisses. Any other id returns
	 * null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ADD_TO_BLACKLIST:
			// show() is called on the builder here, so the dialog is already on screen when it is
			// returned to showDialog.
			dialog = new AlertDialog.Builder(CancelMsgDetailActivity.this)
					.setMessage(getString(R.string.add_blacklist_alert))
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									CommonUtil
									.MobclickAgentEvent(
											CancelMsgDetailActivity.this,
											"v36_page_service_order_cancel_2");
									new Thread(postAddBlacklist).start();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Logs an event and asks for confirmation before any request is sent.
		case R.id.btn_add_to_blacklist:
			CommonUtil.MobclickAgentEvent(CancelMsgDetailActivity.this,
					"v36_page_service_order_cancel_1");
			showDialog(DIALOG_ADD_TO_BLACKLIST);
			break;
		case R.id.back:
			this.finish();
			break;

		}
	}

	/**
	 * Runs on the UI thread for each message posted through ycHandler's UI handler, so all view
	 * and Toast work happens here.
	 */
	@Override
	public void onUiWorkerSuccess(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_CANCEL_INFO:
			JSONObject data = (JSONObject) msg.obj;
			fillContent(data);
			break;
		case MSG_SHOW_PROGRASS:
			ZentafenProgress.showProgress(this, "");
			break;
		case MSG_CLOSE_PROGRASS:
			ZentafenProgress.closeProgress();
			break;
		case MSG_NETWORK_ERROR:
			Toast.makeText(CancelMsgDetailActivity.this,
					this.getString(R.string.network_tip), Toast.LENGTH_SHORT)
					.show();
			break;
		case MSG_BLACKLIST_ADD_SUCCESS:
			Toast.makeText(CancelMsgDetailActivity.this,
					this.getString(R.string.blacklist_add_successfully),
					Toast.LENGTH_SHORT).show();
			this.finish();
			break;
		case MSG_BLACKLIST_ADD_FAILED:
			Toast.makeText(CancelMsgDetailActivity.this,
					this.getString(R.string.blacklist_add_failed),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	@Override
	public void onWorkerSuccess(Message msg) {

	}

	/**
	 * Quits ycHandler's looper when the screen is destroyed; the null check covers a destroy
	 * before onCreate assigned it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ycHandler != null) {
			ycHandler.quitLooper();
		}
	}
}
