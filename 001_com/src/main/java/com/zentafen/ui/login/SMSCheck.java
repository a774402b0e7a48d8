/*
 * Screen where the user enters the SMS code sent to a phone number passed in the launch extras,
 * then logs in with it. onCreate reads the phone (and, when RegionEntry.isOverSeas() holds, a
 * prefilled code), masks the number in the alert text and starts a once-per-second handler loop.
 * The loop shows ZentafenService.getCount(0) on the resend button until that returns -1. Resending
 * goes through CommonService, whose success callback restarts the countdown. Committing calls
 * LoginService, whose callbacks close the progress dialog and either open the main screen or show
 * the error, while SMS text passed to getSmsText is posted to a second handler that fills the code
 * field.
 */
package com.zentafen.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.navisdk.util.common.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.SMSContentObserver;
import com.zentafen.model.RegionEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.net.service.LoginService;
import com.zentafen.service.ZentafenService;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 短信验证，通过手机号和验证码登录
 */
public class SMSCheck extends BaseActivity implements View.OnClickListener,CommonService.ICommonGetCallback,LoginService.ILoginCallback, SMSContentObserver.SmsBody{
	/**
	 * What-value for messages that carry an SMS body from getSmsText to handler.
	 */
	private static final int UPDATE_UI = 1001;
	private static final String TAG = SMSCheck.class.getSimpleName();
	
	private Button btnBack;
	private Button btnResend;
	private Button btnCommit;
	private TextView title;
	private TextView tvAlert;
	private EditText etPassWord;
	private String phone = null;
	/**
	 * Starts as "" so the isEmpty check in onCreate skips prefilling when the region is not
	 * overseas.
	 */
	private String verificationCode = "";
	
	private SMSContentObserver smsContent;
	private LoginService service;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sms_check_two);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
		
		btnBack = (Button) findViewById(R.id.back);
		btnBack.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("短信验证信息");
		findViewById(R.id.next).setVisibility(View.GONE);
		btnResend = (Button)findViewById(R.id.btn_sms_resend);
		btnResend.setOnClickListener(this);
		// Resend starts disabled and greyed; the countdown handler enables it once the count
		// reaches -1.
		btnResend.setClickable(false);
		btnResend.setBackgroundDrawable(getResources().getDrawable(R.drawable.accept_can_not));
		btnCommit = (Button)findViewById(R.id.btn_sms_commit);
		btnCommit.setOnClickListener(this);
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		// finish() does not stop onCreate here; phone stays null, so the null check below returns
		// before any view that needs the number is touched.
		if(bundle == null)
			finish();
		else{
			phone = bundle.getString("phone");
			if(RegionEntry.isOverSeas()){
				verificationCode = bundle.getString("verification_code");
			}
		}
		if(phone == null) {
			finish();
			return;
		}
		tvAlert = (TextView) findViewById(R.id.tv_sms_alert2);
		// Keeps the first three and last four characters, e.g. 13812345678 becomes "138****5678".
		tvAlert.setText("密码已通过短信发送到"+phone.substring(0, 3)+"****"+phone.substring(phone.length()-4, phone.length()));
		etPassWord = (EditText) findViewById(R.id.et_sms_password);
		if(!TextUtils.isEmpty(verificationCode))
			etPassWord.setText(verificationCode);
		// Starts the countdown display right away, so the button shows the seconds left from the
		// send made before this screen opened.
		mHandler.sendEmptyMessage(MSGFLAG);
	}
	
	/**
	 * Message code for the countdown loop; onDestroy removes queued messages with this value.
	 */
	private final int MSGFLAG = 45;
	// 每秒刷新重发按钮的倒计时，倒计时结束后恢复可点击
    private Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {
	        	// A count of -1 means the countdown is over: the button is restyled and enabled
	        	// and nothing is reposted, so the loop stops. Otherwise the number is shown and
	        	// handlePosition, posted 1000 ms later, sends MSGFLAG back here.
	        	if (ZentafenService.getCount(0) == -1) {
	    			btnResend.setClickable(true);
	    			btnResend.setBackgroundDrawable(getResources().getDrawable(R.drawable.xml_common_only));
	    			btnResend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    			btnResend.setTextColor(Color.BLACK);
	    			btnResend.setText("重新发送");
	    		} else {
	    			btnResend.setText(""+ZentafenService.getCount(0));
	    			btnResend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	    			btnResend.setTextColor(Color.WHITE);
	    			mHandler.postDelayed(handlePosition, 1000);
	    		}
	        }
    };
    
    private Runnable handlePosition = new Runnable() {
        public void run() {
            mHandler.sendEmptyMessage(MSGFLAG);
        }
    };
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_sms_resend:
			// GET to URL_GET_CHECK_SMS with the phone as "cellphone"; the result arrives in
			// onCommonGetSuccess or onCommonGetFail. This local service hides the LoginService
			// field of the same name.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("cellphone", phone);
			CommonService service = new CommonService(this, this, "GET");
			service.setRequestParams(ZentafenConfig.URL_GET_CHECK_SMS, params);
			service.execute();
			break;
		case R.id.btn_sms_commit:
			//登录
			login();
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		// The network is checked first, then the trimmed code must be non-empty before the
		// progress dialog and request start.
		if(!NetworkUtils.isNetworkAvailable(this))
			toastMsg("没有可用的网络");
		else{
			String passwd = etPassWord.getText().toString().trim();
			if(!"".equals(passwd)){
				ZentafenProgress.showProgress(this, "登录中..请稍等");
				// A failure while hiding the keyboard is only printed, so it cannot stop the login
				// request.
				try {
	                InputMethodManager imm = (InputMethodManager) getSystemService(SMSCheck.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(etPassWord.getWindowToken(), 0);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
				
				String osName = android.os.Build.BRAND+"-" + android.os.Build.MODEL;
				String osVersion = android.os.Build.VERSION.RELEASE;
				service = new LoginService(this,this);
				// LoginService receives, in this order, phone, code, BRAND-MODEL and the release
				// string; the result comes back through onLoginSuccess or onLoginFail.
				service.execute(new String[]{phone,passwd,osName,osVersion});
				Logger.d("osInformation", "os_name:"+osName+"  os_version:"+osVersion);
			}else{
				toastMsg("验证码不能为空");
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning without calling super for the back key keeps the default back handling
			// from running, so this screen cannot be left that way.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLoginSuccess() {
		Logger.d(TAG, "onLoginSuccess");
		ZentafenProgress.closeProgress();
		startActivity(ZentafenConfig.ACTION_MAIN, null);
		// Finishing removes this screen, so it is not returned to after the main screen opens.
		finish();
	}

	@Override
	public void onLoginFail(int errorCode, String errorMsg) {
		ZentafenProgress.closeProgress();
		toastMsg(errorMsg);//登录失败
	}

	/**
	 * 重发验证码成功
	 */
	@Override
	public void onCommonGetSuccess(JSONObject obj) {
		toastMsg("重发成功");
		btnResend.setClickable(false);
		btnResend.setBackgroundDrawable(getResources().getDrawable(R.drawable.accept_can_not));
		// Restarts the service countdown, then restarts the handler loop, which had stopped when
		// the count reached -1.
		ZentafenService.startCountDownThread(0);
		mHandler.sendEmptyMessage(MSGFLAG);
	}

	/**
	 * 重发验证码失败
	 */
	@Override
	public void onCommonGetFail(int errorCode, String errorMsg) {
		toastMsg("重发失败");
	}

	@Override
	public void getSmsText(String body) {
		// The body goes through handler instead of being set directly, so the EditText is changed
		// on the thread that created the activity's handlers.
		Message msg = new Message();
		msg.what = UPDATE_UI;
		msg.obj = body;
		handler.sendMessage(msg);
		
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				etPassWord.setText(String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Removing both the pending runnable and any queued MSGFLAG stops the countdown loop from
		// touching views after the activity is destroyed.
		mHandler.removeCallbacks(handlePosition);
		mHandler.removeMessages(MSGFLAG);
		super.onDestroy();
	}

}
