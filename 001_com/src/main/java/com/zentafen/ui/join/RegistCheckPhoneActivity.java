/*
 * Runs the first registration step: the user enters a phone number, requests an SMS code, accepts
 * the agreement, and submits the code for checking. Requesting a code disables the get-code view
 * through a message handled in onUiWorkerSuccess. After a successful send, a 60-second
 * CountDownTimer re-enables it; every other outcome posts a message that re-enables it at once.
 * Submitting posts the phone and code to the same endpoint used for requesting. A true "result"
 * then carries a RegistBean, holding the intent's area code and the phone, to
 * RegistDriverInfoActivity.
 */
package com.zentafen.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.net.service.CommonService;
import com.zentafen.ui.WebActivity;
import com.zentafen.util.ZentafenProgress;

import java.util.Map;

import org.json.JSONObject;

/** 注册第一步，验证手机号 **/
public class RegistCheckPhoneActivity extends NewBaseActivity implements View.OnClickListener, ZentafenHandler.IHandlerCallback{
	
	private static final String TAG = RegistCheckPhoneActivity.class.getSimpleName();
	
	private TextView tvGetCode,tvProtocol;
	private EditText etPhone,etCode;
	private Button btnNextSetp;
	private ImageView ivAgree;
	private CountDownTimer mCountDownTimer;
	
	/**
	 * Obtained in initView and shut down in onDestroy; the messages posted through it are handled
	 * in onUiWorkerSuccess.
	 */
	private ZentafenHandler ycHandler=null;
	
	/**
	 * Created in onCreate with the incoming area code; the phone is added only after the server
	 * accepts the SMS code, and the bean is then handed to the next screen.
	 */
	private RegistBean mRegistBean;
    private String area_code = "";

	/**
	 * Message what values posted through ycHandler: GET_CODE_ING disables the get-code view and
	 * GET_CODE_ED re-enables it.
	 */
	private static final int GET_CODE_ING = 1;
	private static final int GET_CODE_ED = 2;
	
	
	/**
	 * Starts true, so the agreement counts as accepted until the user taps the image;
	 * btn_next_step refuses to continue while it is false.
	 */
	private boolean isAgree=true;//是否勾选同意
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_regist_checkphone);
	}

	@Override
	public void initTitle() {
		tvTitle.setText(getResources().getString(R.string.regist_title));
		btnBack.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from writing to tvGetCode after the screen is gone.
		if(mCountDownTimer != null){
			mCountDownTimer.cancel();
		}
		if(ycHandler!=null){
			ycHandler.quitLooper();
		}
	}
	
	@Override
	public void initView() {
		ycHandler = ZentafenHandler.getInstance().nextTask(this);
		etPhone = (EditText)findViewById(R.id.et_phone);
		etCode = (EditText)findViewById(R.id.et_code);
		tvGetCode = (TextView)findViewById(R.id.tv_get_code);
		tvProtocol = (TextView) findViewById(R.id.regist_agree_protocol);
		ivAgree = (ImageView) findViewById(R.id.regist_agree_img);
		btnNextSetp = (Button)findViewById(R.id.btn_next_step);
		
		tvGetCode.setOnClickListener(this);
		btnNextSetp.setOnClickListener(this);
		ivAgree.setOnClickListener(this);
		
		String protocol = "《畅行搭车车主协议》";
		SpannableStringBuilder sb = new SpannableStringBuilder();
		SpannableString spStr = new SpannableString(protocol);
		spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.regist_chained_address_color)), 
				0, protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spStr.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.system_bg)), 
				0, protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Tapping the agreement title opens it in WebActivity with a fixed title and address.
		spStr.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Keeps the colours from the spans above but drops the default link underline.
				ds.setUnderlineText(false);
			}


			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(RegistCheckPhoneActivity.this, WebActivity.class);
	            intent.putExtra("PARAM_REQUIRED_STRING_TITLE", "畅行搭车车主协议");
	            intent.putExtra("PARAM_REQUIRED_STRING_URL", "http://www.carservice.example/cms/page/2015/01/05145728.html");
	            startActivity(intent);
			}
		}, 0, protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Only the appended title carries the spans, so the leading text is not clickable.
		sb.append("我已阅读并同意").append(spStr);
		tvProtocol.setText(sb);
		// A ClickableSpan receives taps only when the TextView uses a link movement method.
		tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRegistBean = new RegistBean();
        // Null when the launching intent has no area_code extra; the value is stored in the bean
        // as it is.
        area_code =  getIntent().getStringExtra("area_code");
        mRegistBean.setArea_code(area_code);
        
		// Counts 60 s in 1 s steps; each tick shows whole seconds left by integer division, e.g.
		// 45300 ms shows 45, and finishing restores the label and re-enables the view.
		mCountDownTimer = new CountDownTimer(60000,1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				long time = millisUntilFinished/1000;
				tvGetCode.setText(time+"");
			}

			@Override
			public void onFinish() {
				tvGetCode.setText("获取");
				tvGetCode.setEnabled(true);
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_get_code:
			String phone = etPhone.getEditableText().toString();
            if (TextUtils.isEmpty(phone)) {
            	toastMsg("手机号码不能为空");
                break;
            }

            // Only a minimum length is checked: fewer than 11 characters are rejected, while 11 or
            // more go on to the request.
            if (phone.length() < 11) {
            	toastMsg("手机号码不正确");
                break;
            }
            getSmsCode(phone);
			break;
		case R.id.regist_agree_img:{
			if(!isAgree){
				ivAgree.setImageDrawable(getResources().getDrawable(R.drawable.ic_agree));
				isAgree=true;
			} else {
				ivAgree.setImageDrawable(getResources().getDrawable(R.drawable.ic_disagree));
				isAgree=false;
			}
			
			break;
		}
		// Checks run in the order phone, code, agreement, and the first failure shows its message
		// and stops.
		case R.id.btn_next_step:
			String phone1 = etPhone.getEditableText().toString();
            if (TextUtils.isEmpty(phone1)) {
            	toastMsg("手机号码不能为空");
                break;
            }

            if (phone1.length() < 11) {
            	toastMsg("手机号码不正确");
                break;
            }
            String code = etCode.getEditableText().toString();
            if (TextUtils.isEmpty(code)) {
            	toastMsg("验证码不能为空");
                break;
            }

			if(!isAgree){
				toastMsg("请阅读并勾选同意协议");
				break;
			}
            
            sendInfo(phone1, code);
			break;
		}
	}
	
	/**
     * 获取验证码
     *
     * @param code 手机号码
     */
    private void getSmsCode(final String code) {

        {//标记正在获取验证码，禁用获取按钮
            // Posted before the request starts, so the view is disabled while the request is in
            // flight and cannot trigger repeated requests.
            Message message = new Message();
            message.what = GET_CODE_ING;
            ycHandler.executeUiTask(message);
        }
        CommonService.ICommonGetCallback iCommonPostCallback = new CommonService.ICommonGetCallback() {
            @Override
            public void onCommonGetSuccess(JSONObject obj) {

                // A missing code field becomes -1 and falls through to the generic failure below.
                int code = obj.optInt("code", -1);

                // Success needs both the outer code and msg.ret_code to be 200; the view then
                // stays disabled until the countdown finishes.
                if(200 == code){
                    JSONObject msgObj = obj.optJSONObject("msg");
                    Log.e(TAG, "msgObj:" + msgObj);
                    if(null != msgObj){
                        int ret_code = msgObj.optInt("ret_code");
                        if(200 == ret_code){
                            toastMsg("验证码已发送");
                            mCountDownTimer.start();
                            return;
                        } else if(499 == ret_code){
                            String msg = msgObj.optString("re_msg");
                            toastMsg(msg);
                            Message message = new Message();
                            message.what = GET_CODE_ED;
                            ycHandler.executeUiTask(message);
                            return;
                        }
                    }
                }

                // Reached for any other code, a missing msg object, or any other ret_code.
                toastMsg("获取验证码失败");

                Message message = new Message();
                message.what = GET_CODE_ED;
                ycHandler.executeUiTask(message);
            }

            @Override
            public void onCommonGetFail(int errorCode, String errorMsg) {
               // A failed request re-enables the view straight away, with no countdown.
               toastMsg("获取验证码请求失败,请检查您的网络");
                Message message = new Message();
                message.what = GET_CODE_ED;
                ycHandler.executeUiTask(message);
            }
        };

        //获取短信验证码
        CommonService commonService = new CommonService(context, iCommonPostCallback, "GET");

        Map<String, Object> params_map = commonService.getParams();
        // The phone number is sent as cellphone with GET; sendInfo posts to the same URL and adds
        // auth_code.
        params_map.put("cellphone", code);

        commonService.setRequestParams(ZentafenConfig.URL_CHECK_SMS_GREENCAR, params_map);
        commonService.execute();
    }
    
    /**
     * 验证验证码
     *
     */
    private void sendInfo(final String phone, final String smsCode) {
    	// The progress dialog is closed again in both callbacks.
    	ZentafenProgress.showProgress(this, "");
        CommonService.ICommonPostCallback iCommonPostCallback = new CommonService.ICommonPostCallback(){

            @Override
            public void onCommonPostSuccess(JSONObject obj) {
            	ZentafenProgress.closeProgress();
                JSONObject msgObj;
                // Without a code field this is 0, which is neither 200 nor 499, so it ends in the
                // incorrect-code message.
                int code = obj.optInt("code");
                boolean isJoinSuccess = false;
                Log.e(TAG, "验证码:" + obj);
                if(200 == code){
                    msgObj = obj.optJSONObject("msg");
                    if(null != msgObj){
                        isJoinSuccess = msgObj.optBoolean("result");
                    }
                } else if(499 == code){
                    toastMsg("网络不给力，请重新获取。");
                    return;
                }

                // False for a missing msg, a false result, or any code other than 200 and 499.
                if(isJoinSuccess){
                	// Set only after a successful check, so the bean passed on holds the verified
                	// number.
                	mRegistBean.setCellphone(phone);

                	Intent regist2 = new Intent(RegistCheckPhoneActivity.this,RegistDriverInfoActivity.class);
                	regist2.putExtra("registBean", mRegistBean);
                	startActivity(regist2);
                } else {
                    toastMsg("验证码不正确");
                }

            }

            @Override
            public void onCommonPostFail(int errorCode, String errorMsg) {
            	Log.e(TAG, "验证码:" + "errorMsg" + errorMsg);
            	ZentafenProgress.closeProgress();
            	toastMsg("网络不给力，请重试。");
            }
        };

        CommonService commonService = new CommonService(context, iCommonPostCallback, "POST");

        Map<String, Object> params_map = commonService.getParams();

        params_map.put("cellphone", phone);
        params_map.put("auth_code", smsCode);

        commonService.setRequestParams(ZentafenConfig.URL_CHECK_SMS_GREENCAR, params_map);
        commonService.execute();
    }

	@Override
	public void onUiWorkerSuccess(Message msg) {
		switch(msg.what){
		case GET_CODE_ING:{
			// Moves focus to the code field, ready for the SMS code.
			etCode.requestFocus();
			tvGetCode.setEnabled(false);
			break;
		}
		case GET_CODE_ED: {
			tvGetCode.setEnabled(true);
			break;
		}
		}
		
	}

	/**
	 * This screen posts no background work, so nothing is done here.
	 */
	@Override
	public void onWorkerSuccess(Message msg) {
		
	}
}
