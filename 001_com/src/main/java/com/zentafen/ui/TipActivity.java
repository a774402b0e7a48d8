/*
 * Shows a pop-up tip from a JSON payload and reports the driver's answer to an order reminder to
 * the server. onCreate sizes the dialog window, parses the "data" extra into text, an order id and
 * a reminder id, and schedules an automatic answer after 15 minutes. Either button cancels that
 * timer and sends its result code. respondTip checks the network and the ids, then postTipResult
 * signs and posts the answer on a pool thread and passes the outcome to the handler, which closes
 * the screen on success.
 */
package com.zentafen.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.BaseActivity;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DensityUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.OAuthRequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TipActivity extends BaseActivity implements View.OnClickListener {

	private Button leftButton;
	private Button rightButton;
	private TextView contentView;
	private String content;
	/**
	 * Created in the constructor so its messages run on the thread that builds the activity;
	 * postTipResult uses it to get back from the pool thread.
	 */
	private Handler handler;
	private Runnable delayedCloseTask;
	private long orderId;
	private long remindId;

	private String dataJson;
	private boolean assignToFlag;

	/**
	 * 1 when the right button was pressed; only then is a confirmation toast shown on success.
	 */
	private int resultCode = 0;

	public TipActivity() {
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 198 reports a failed or unreadable reply; 199 reports success.
				case 198:
					LoadingDialogHelper.dismissLoading();
					showToast("网络不给力");
					break;
				case 199:
					LoadingDialogHelper.dismissLoading();
					if(resultCode == 1){
						showToast("已经告知运控,我们会尽快与您联系");
					}
					TipActivity.this.finish();
					break;
				}
			}
		};
	}

	/**
	 * Any JSON or number error stops parsing where it happens; ids not yet read stay 0, and
	 * respondTip then refuses to send.
	 */
	private void parseContent(String eventContent) {
		String str = "";
		Log2.debug("TipActivity","弹窗提示："+eventContent);
		try {
			JSONObject jsonObject = new JSONObject(eventContent);
			
			 if(jsonObject.isNull("content")){
		        	str = "";
		        }else{
		        	str = jsonObject.getString("content");
		        }
			 Log2.debug("TipActivity","jsonContent:--"+str);
			// The text may carry a time prefix split by "$$$": the first part, in seconds, is
			// multiplied by 1000 and formatted as month/day, then the second part is appended; any
			// parts after the second are dropped.
			String[] strArr = str.split("\\$\\$\\$");
			
			Log2.debug("TipActivity","strArr.length--"+strArr.length);
			if(strArr.length == 1){
	        	content = str;
	        }else{
	        	content = DateUtil2.formatMonthDaySlash(Long.parseLong(strArr[0]) * 1000)+ strArr[1];
	        }
			
			Log2.debug("TipActivity","content:--"+content);
			
			if(jsonObject.isNull("order_id")){
	        	orderId = 0;
	        }else{
	        	orderId = jsonObject.getLong("order_id");
	        }
			if(jsonObject.isNull("remind_id")){
	        	remindId = 0;
	        }else{
	        	remindId = jsonObject.getLong("remind_id");
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home key events are consumed here, so back does not dismiss the tip.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.handler.removeCallbacks(delayedCloseTask);
		Log2.debug("tag", "key");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside the window does not close it either.
		this.setFinishOnTouchOutside(false);
		setContentView(R.layout.custom_tip);
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT); // 设置自定义的宽窄

		Window window = TipActivity.this.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		// The width is the screen width less 56 dp, which replaces the wrap-content width set
		// above.
		params.width = display.getWidth()
				- DensityUtils.dipToPx(this, 56.0F);
		window.setAttributes(params);

		if (getIntent() != null) {
			dataJson = getIntent().getStringExtra("data");
			assignToFlag = getIntent().getBooleanExtra(
					"assign_to_flag", false);
			parseContent(dataJson);
		}
		leftButton = (Button) findViewById(R.id.custom_btn_left);
		rightButton = (Button) findViewById(R.id.custom_btn_right);

		contentView = (TextView) findViewById(R.id.custom_text);
		contentView.setText(content);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		delayedCloseTask = new Runnable() {
			@Override
			public void run() {
				respondTip(30);
			}
		};
		// After 15 minutes without an answer, result 30 is sent automatically; both buttons and
		// onDestroy cancel this.
		this.handler.postDelayed(delayedCloseTask, 1000 * 60 * 15);
	}

	@Override
	protected void onResume() {
		super.onResume();
        ZentafenApplication.getInstance().onTipDialogResumed();
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.custom_btn_left:
			PhoneUtils.sendUmengEvent(this, "v3_5_page_service_order_getready_service");
			this.handler.removeCallbacks(delayedCloseTask);
			resultCode = 0;
			// The left button sends result 10 and the right sends 20; resultCode only decides the
			// success toast.
			respondTip(10);
			break;
		case R.id.custom_btn_right:
			this.handler.removeCallbacks(delayedCloseTask);
			resultCode = 1;
			respondTip(20);
			break;
		}
	}

	private void respondTip(final long result) {
		// With no network or missing ids, the screen stays open with a toast and the answer is not
		// retried.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast("请检查当前网络");
			return;
		}
		if (orderId == 0 || remindId == 0) {
			showToast("数据错误,请重新发送!");
			return;
		} else {
			LoadingDialogHelper.showLoadingWithText(this, "加载中...");
			// The request runs off the main thread; the handler closes the loading dialog shown
			// above.
			ThreadPoolManager.getInstance().getCachedExecutor().execute(new Runnable() {

				@Override
				public void run() {
					postTipResult(result);
				}

			});
		}
	}

	private void postTipResult(final long resultid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order_id", orderId);
		params.put("remind_id", remindId);
		params.put("result", resultid);
		String token = ZentafenApplication.getInstance().getAccessToken();
		String url = DriverConstants.remindFeedbackUrl;
		// Signs and sends order_id, remind_id and result together with the access token.
		String jsonString = OAuthRequestHelper.signAndBroadcast(ZentafenApplication.getInstance(), url, params, token);
		Log2.debug("TipActivity", "tip_result: " + jsonString);
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				int code = new JSONObject(jsonString).getInt("code");
				// Codes 200 and 499 both count as success and close the screen; any other code, an
				// empty reply or a parse error shows the network toast and keeps it open.
				if (code == 200 || code == 499) {
					handler.sendEmptyMessage(199);
				} else
					handler.sendEmptyMessage(198);
				Log2.debug("TipActivity", " tip... 回传服务器code.. ： "+ code);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(198);
				Log2.debug("TipActivity", " tip... 回传服务器code..:"+ e.toString());
			}
		} else {
			Log2.debug("TipActivity", " tip...... 回传服务器失败");
			handler.sendEmptyMessage(198);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every finish plays the dialog animations, including when the handler closes the screen.
		overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
	}

}
