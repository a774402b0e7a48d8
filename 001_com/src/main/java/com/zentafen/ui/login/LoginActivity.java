/*
 * Handles driver login. The user picks a country, enters a phone number and the last four
 * characters of a car plate, and accepts the terms. check() validates those inputs and sends a GET
 * status request through CommonService. The reply reaches onCommonGetSuccess, which branches on
 * its numeric code: it either stores a parsed DriverCheckEntry in the application-wide field and
 * moves on to SMS verification, audit or join-complete screens, or shows a toast. The selected
 * Country is shared state, filled by the country picker or by getCountry(), and dialogs and the
 * dial action read its service phone.
 */
package com.zentafen.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.ZentafenConfigBase_EDITABLE;
import com.zentafen.customview.ZentafenButton;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.model.Country;
import com.zentafen.model.DriverCheckEntry;
import com.zentafen.model.RegionEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.net.service.LoginService;
import com.zentafen.service.ZentafenService;
import com.zentafen.ui.WebActivity;
import com.zentafen.ui.join.DriverAuditActivity;
import com.zentafen.ui.join.JoinCompleteActivity;
import com.zentafen.ui.join.SelectRegistActivity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.FromUtils;
import com.zentafen.util.Logger;
import com.zentafen.util.NetUtil;
import com.zentafen.util.ZentafenProgress;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端用户登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginService.ILoginCallback, CommonService.ICommonGetCallback, ZentafenHandler.IHandlerCallback {

	private static final String TAG = LoginActivity.class.getSimpleName();

	/**
	 * Bundle key under which specialCarLogin hands the phone number, possibly prefixed with "00"
	 * and the area code, to SMSCheck.
	 */
	public static final String LOGIN_PHONE_NUMBER = "phone";
	public static final String LOGIN_CAR_PLATE = "carPlate";
	public static final int SPECIAL_CAR = 1;//专车司机
	public static final int SUN_FENG_CAR = 5;

	/**
	 * Request code for the country picker. onActivityResult checks only the result code
	 * COUNTRY_RESULT_CODE and reads the chosen Country as a Serializable extra under
	 * COUNTRY_RESULT.
	 */
	public static final int COUNTRY_REQUEST_CODE = 1000002;
	public static final int COUNTRY_RESULT_CODE = 1000003;
	public static final String COUNTRY_RESULT = "1000004";

	private static final String AUDITING = "";//正在审核中
	private static final String AUDIT_PASS = "";//审核通过
	private static final String AUDIT_NO_PASS = "";//审核失败

	/**
	 * 检测结果
	 */
	private static final String PHONE_BIND_STATE_1 = "1001";//已激活，可以登陆
	/**
	 * These codes, together with 1001 above, are compared with the "state" field of the JSON held
	 * in the response's msg. 1001 and 1003 both continue to SMS verification, while 1002 and 1004
	 * each show their own toast and stay on this screen.
	 */
	private static final String PHONE_BIND_STATE_2 = "1002";//手机号码被绑定
	private static final String PHONE_BIND_STATE_3 = "1003";//未激活
	private static final String PHONE_BIND_STATE_4 = "1004";//未绑定手机



	/**
	 * Message code handled in onUiWorkerSuccess. Its obj is expected to be an Integer.
	 */
	private static final int MSG_CONFIG_SUS = 10004;

	/**
	 * Ids passed to showDialog and built in onCreateDialog. Android creates a dialog only on the
	 * first showDialog call for an id and reuses it afterwards.
	 */
	private static final int DIALOG_TAG_ISJOIN = 9;
	private static final int DIALOG_TAG_UNABLE_TO_LOG = 10;
    private static final int DIALOG_TAG_OVERSEAS=12;//境外
	private static final int DIALOG_TAG_UNBIND = 11;
	private static final int DIALOT_TAG_ORERSEAS_UNABLE_LOGIN=13;

	private Button mBtnJoin;
	private ZentafenButton mBtnLogin;
	private Button mBtnUnableTLog;
	private CheckBox mCheckbox;
	private EditText mEtUserName;
	private EditText mEtPasswd;
	private TextView mTvTerms;
	private LinearLayout linearLayoutCountry = null;
	private TextView tv_area_code = null;
	private TextView tv_country_name = null;
	private TextView tv_web_guide;

	/**
	 * phone and carPlate are captured from the input fields when the status reply arrives.
	 * area_code is re-read from the area-code text view at several points, so that view is its
	 * real source.
	 */
	private String phone = null;
	private String carPlate = null;
	private String area_code = "";
	private Country country = null;
	/**
	 * Default service number dialled by the dialog's negative button until a resolved Country
	 * supplies service_phone in onCreateDialog.
	 */
	private String sphone = "400-0000-000";

	/**
	 * Handler obtained in onCreate, kept so onDestroy can quit its looper.
	 */
	private ZentafenHandler ycHandler = null;

	//新手指南

	private ZentafenButton mBtnGuide;



	@Override
	public void onUiWorkerSuccess(Message msg) {
		switch (msg.what) {

			case MSG_CONFIG_SUS:
				// A value of 1 opens registration for +86 or +852 and shows the overseas dialog
				// for any other area code. A value of -1, or any other value, does nothing.
				Integer obj = (Integer) msg.obj;
				if (obj.intValue() == 1) {

					area_code = tv_area_code.getText().toString();
					if (TextUtils.equals(area_code, "+86") || TextUtils.equals(area_code, "+852")) {
						// The area code goes to the registration screen in a Bundle under
						// "area_code", e.g. "+852".
						Intent it = new Intent(LoginActivity.this, SelectRegistActivity.class);
						Bundle bun = new Bundle();
						area_code = tv_area_code.getText().toString();
						bun.putString("area_code", area_code);
						it.putExtras(bun);
						startActivity(it);

					} else {
						showDialog(DIALOG_TAG_OVERSEAS);
					}
				} else if (obj.intValue() == -1) {
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onWorkerSuccess(Message msg) {

	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay first.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// Registers this activity as the handler callback, so worker results arrive in
		// onUiWorkerSuccess and onWorkerSuccess.
		ycHandler = ZentafenHandler.getInstance().nextTask(this);

		initView();

	}

	@SuppressWarnings("unchecked")
	private void initView() {
		// Tapping the country row opens the picker, and the area-code TextView filled from its
		// result is what check() later sends.
		linearLayoutCountry = (LinearLayout) findViewById(R.id.login_country_id);
		tv_country_name = (TextView) findViewById(R.id.login_country_text_id);
		tv_area_code = (TextView) findViewById(R.id.login_country_area_code_id);
		linearLayoutCountry.setOnClickListener(this);


		mEtUserName = (EditText) this.findViewById(R.id.username);
		mEtPasswd = (EditText) this.findViewById(R.id.password);
		mCheckbox = (CheckBox) this.findViewById(R.id.checkBox);
		mTvTerms = (TextView) this.findViewById(R.id.terms);
		// append keeps any text the layout already gives the terms view and adds the two coloured
		// HTML spans after it.
		mTvTerms.append(Html.fromHtml("<font color='#ffffff'>阅读并同意</font><font color='#00bff3'>《终端使用条款》</font>"));
		mTvTerms.setOnClickListener(this);
		mBtnLogin = (ZentafenButton) this.findViewById(R.id.btn_ok);
		mBtnLogin.setNormalBkResid(R.drawable.btn_common_blue_normal);
		mBtnLogin.setPressedBkResid(R.drawable.btn_common_blue_pressed);
		mBtnLogin.setOnClickListener(this);
		
		mBtnUnableTLog = (Button) this.findViewById(R.id.login_btn_unable_to_log_id);
		mBtnUnableTLog.setOnClickListener(this);
		
		mBtnJoin = (Button) findViewById(R.id.btn_join);
		mBtnJoin.setOnClickListener(this);
		//新手指南
		tv_web_guide = (TextView) findViewById(R.id.tv_web_guide);
		// Underlines the new-driver guide link by setting its paint flags.
		tv_web_guide.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_web_guide.setOnClickListener(this);


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// HOME opens the launcher in a new task and consumes the event. Every other key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLoginSuccess() {
		Logger.d(TAG, "onLoginSuccess");
		// A successful login closes this screen.
		this.finish();
	}

	@Override
	public void onLoginFail(int errorCode, String errorMsg) {
		// Any login failure shows the "not joined" prompt, whatever the error code.
		showDialog(DIALOG_TAG_ISJOIN);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown ids leave this null, so showDialog gets no dialog.
		AlertDialog dialog = null;
		switch (id) {
			case DIALOG_TAG_ISJOIN:{
				CommonUtil.MobclickAgentEvent(this, "v30_page_login_2");
				// Type 0 gives both buttons no action beyond dismissing.
				dialog = createDialog("未加盟提示", "你还没有加盟快驰，不能访\n问。现在要申请加盟吗？", "不加盟", "加盟快驰", 0);}
				break;

			case DIALOG_TAG_UNABLE_TO_LOG:
				// The message text is fixed when the dialog is first created. A later change to
				// sphone reaches the dial action, which reads the field at click time, but not the
				// text already shown. Without a picker result, the country is looked up from the
				// area-code text, and its service_phone replaces the default.
				if (country == null) {
					getCountry();
				}
				if (country != null) {
					sphone = country.service_phone;
					String msg = "1.输入信息确认无误 \t\n" + "2.如更换过手机,请拨打客服电话" + sphone + ".(工作时间,8:30-17:30)";
				}
				dialog = createDialog(getResources().getString(R.string.unable_to_log),
						"1.输入信息确认无误 \t\n" + "2.如更换过手机,请拨打客服电话" + sphone + ".(工作时间,8:30-17:30)",
						getResources().getString(R.string.cancel), getResources().getString(R.string.connect_to_service_client), 1);
				break;

			case DIALOG_TAG_UNBIND:
				dialog = createDialog(getResources().getString(R.string.phone_number_unbind), 
						getResources().getString(R.string.unable_to_log_dialog_msg_other), 
						getResources().getString(R.string.cancel), getResources().getString(R.string.connect_to_service_client), 1);
				break;
            // Type 2 makes the negative button only resolve the country, with no dialling.
            case DIALOG_TAG_OVERSEAS:
                dialog = createDialog(getResources().getString(R.string.overseas_login_tip),
                        getResources().getString(R.string.overseas_login_tip_message),
						getResources().getString(R.string.cancel), getResources().getString(R.string.connect_to_service_client), 2);
                break;
			case DIALOT_TAG_ORERSEAS_UNABLE_LOGIN:
				dialog = createDialog(getResources().getString(R.string.unable_to_log),
						getResources().getString(R.string.overseas_login_unable),
						getResources().getString(R.string.cancel), getResources().getString(R.string.connect_to_service_client), 2);
		}
		return dialog;
	};
	
	/**
	 * 创建提示对话框，type 为 1 时取消按钮拨打客服电话
	 * @param title
	 * @param message
	 * @return
	 */
	private AlertDialog createDialog(String title, String message, String posBtnText, String negBtnText, final int type){
		
		// The positive button only dismisses. The negative button resolves the country when none
		// is set and, for type 1, opens the dialer prefilled with sphone. ACTION_DIAL needs no
		// call permission because the user still confirms the call.
		return new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(posBtnText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).setNegativeButton(negBtnText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (country == null) {
					getCountry();
				}
				if (type == 1) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + sphone));
					startActivity(intent);
				}
			}
		}).create();
	}

	@Override
	public void onClick(View v) {
		// Reports the click to the analytics instrumentation before dispatching on the view id.
		NBSEventTrace.onClickEvent(v);
		Intent intent = null;
		switch (v.getId()) {
			case R.id.login_country_id:
				intent = new Intent(this, CountryActivity.class);
				startActivityForResult(intent, COUNTRY_REQUEST_CODE);
				break;
			case R.id.btn_ok:
				check();
				break;

			case R.id.login_btn_unable_to_log_id:
				// Area codes +86 and +852 get the dialog offering a call to the service number.
				// Every other code gets the overseas variant, which does not dial.
				area_code = tv_area_code.getText().toString();
				if (country == null) {
					getCountry();
				}
				if (TextUtils.equals(area_code, "+86") || TextUtils.equals(area_code, "+852")) {
					showDialog(DIALOG_TAG_UNABLE_TO_LOG);
				} else {
					showDialog(DIALOT_TAG_ORERSEAS_UNABLE_LOGIN);

				}
				break;
			case R.id.btn_join:
				// Opens the join page in whatever app handles a VIEW intent for the URL.
				Intent joinIntent = new Intent();
				joinIntent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri
						.parse("http://www.driver-portal.example/greencar?s=1");
				joinIntent.setData(content_url);
				startActivity(joinIntent);
				break;
			case R.id.terms:
				// Opens the terms screen by intent action through the BaseActivity helper, with no
				// extras.
				startActivity(ZentafenConfig.ACTION_TERMS,null);
				break;
			//新手指南
			case R.id.tv_web_guide: {
				goToGuide("司机新手指南", "http://www.driver-portal.example/app/driver_guide.html");
			}
			break;
		}
	}

	private void goToGuide(String title, String url) {
		// WebActivity receives the title, the URL and an isNewUser flag set to true.
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("PARAM_REQUIRED_STRING_TITLE", title);
		intent.putExtra("PARAM_REQUIRED_STRING_URL", url);
		intent.putExtra("isNewUser", true);
		startActivity(intent);
	}


	/**
	 * Validation runs in a fixed order and stops at the first failure with a toast: network, empty
	 * area code, phone format, empty plate, plate length of exactly 4, plate format, then the
	 * terms checkbox. FromUtils reports a problem as a non-empty message, so null or empty means
	 * the value passed.
	 */
	private void check() {
		if (!NetUtil.isNetConnected(this)) {
			toastMsg("没有可用的网络");
			return;
		}
		String userName = mEtUserName.getText().toString().trim();
		String passwd = mEtPasswd.getText().toString().trim();
		area_code = tv_area_code.getText().toString().trim();

		if (TextUtils.isEmpty(area_code)) {
			toastMsg("国家区号不能空");
			return;
		}
		String checkPhone = FromUtils.checkPhoneNumber(userName);
		if (checkPhone != null) {
			toastMsg(checkPhone);
			return;
		}
		if (TextUtils.isEmpty(passwd)) {
			toastMsg("车牌号不能为空");
			return;
		}
		if (!TextUtils.isEmpty(passwd)) {
			if (passwd.length() != 4) {
				toastMsg("车牌号长度为4位");
				return;
			}
		}
		String checkCarLastNum = FromUtils.checkLastFourLicensePlate(passwd);

		if (!TextUtils.isEmpty(checkCarLastNum)) {
			toastMsg(checkCarLastNum);
			return;
		}

		if (userName == null || passwd == null || "".equals(userName) || "".equals(passwd)) {
			toastMsg(getString(R.string.error_empty_username_or_carnumber));
		} else {
			if (mCheckbox.isChecked()) {
				area_code = tv_area_code.getText().toString().trim();
				// The progress indicator opened here is closed in both onCommonGetSuccess and
				// onCommonGetFail.
				ZentafenProgress.showProgress(LoginActivity.this, "");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("cellphone", userName);
				params.put("vehicle_number", passwd);
				// Drops the first character, the leading "+", so "+852" is sent as "852". This
				// relies on the area code text always starting with that one-character prefix.
				params.put("area_code", area_code.substring(1, area_code.length()));
				Logger.d(TAG, "area_code:" + area_code);
				// This activity serves as both context and callback, so the reply arrives at
				// onCommonGetSuccess or onCommonGetFail.
				CommonService service = new CommonService(this, this, "GET");
				service.setRequestParams(ZentafenConfig.URL_GET_CHECKING_STATUS, params);
				service.execute();
			} else {
				toastMsg(getString(R.string.error_reader_terms));
			}
		}
	}



	/**
	 * 专车专用登录接口 : 没有加盟审核的状况
	 * 
	 * @param obj
	 */
	private void specialCarLogin(JSONObject obj) {
		try {
			// Strips the "+" so the bare code can be compared with "86".
			String temp_area_code = area_code.substring(1, area_code.length());
				Intent it = new Intent(LoginActivity.this, SMSCheck.class);
				Bundle bundle = new Bundle();
				bundle.putString(LoginActivity.LOGIN_PHONE_NUMBER, phone);
				// Mainland numbers pass unchanged. Others get an international prefix: area +852
				// and phone 91234567 give "0085291234567", which overwrites the value put just
				// above.
				if (temp_area_code.equals("86")) {
					bundle.putString(LoginActivity.LOGIN_PHONE_NUMBER, phone);
				} else {
					bundle.putString(LoginActivity.LOGIN_PHONE_NUMBER,  "00" + temp_area_code + phone);
				}
				// The reply's msg field holds a JSON string that is parsed again here to read
				// state and the nested country data.
				org.json.JSONObject jSONObject = NBSJSONObjectInstrumentation.init(obj.getString("msg"));
				String state = jSONObject.getString("state");
			// For 1001 and 1003 the handling is the same. The region info is stored, and overseas
			// drivers also get the server's "password" value as verification_code. SMSCheck then
			// starts, a countdown starts with 0, and this screen finishes.
			if (state != null && state.equals(PHONE_BIND_STATE_1)) {
				getCountryInfo(jSONObject);
				if (RegionEntry.isOverSeas()) {
					bundle.putString("verification_code", jSONObject.optString("password"));
				}
				it.putExtras(bundle);
				startActivity(it);

				ZentafenService.startCountDownThread(0L);
				this.finish();
				} else if (state != null && state.equals(PHONE_BIND_STATE_3)) {
				getCountryInfo(jSONObject);
				if (RegionEntry.isOverSeas()) {
					bundle.putString("verification_code", jSONObject.optString("password"));
				}
				it.putExtras(bundle);
				startActivity(it);
					ZentafenService.startCountDownThread(0L);
					this.finish();
				} else if (state != null && state.equals(PHONE_BIND_STATE_2)) {
					toastMsg(getResources().getString(R.string.other_phone_number_bind));
				} else if (state!= null && state.equals(PHONE_BIND_STATE_4)) {
					toastMsg(getResources().getString(R.string.other_driver_phone_number_bind));
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onCommonGetSuccess(JSONObject obj) {
		// Closes the progress opened in check() before anything else, so it also closes when
		// parsing later fails.
		ZentafenProgress.closeProgress();

		// phone is read at reply time, so specialCarLogin and the join screens see the field's
		// current content.
		phone = mEtUserName.getText().toString().trim();
		carPlate = mEtPasswd.getText().toString().trim();
		area_code = tv_area_code.getText().toString().trim();

		Logger.d(TAG, "登陆返回JSON：" + (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()));
		ZentafenProgress.closeProgress();
		try {
			int code = obj.getInt("code");
			String errorMsg = obj.getString("msg");
			Intent it = null;
			Bundle bun = null;
			// Codes 200, 202, 203 and 204 parse the msg JSON into the application-wide
			// driverCheckEntry that later screens read. Codes 202 and 206 open
			// JoinCompleteActivity with STATUS 3000002, and codes 203 and 204 open it with
			// 3000003. Codes 201, 205 and 499 show the server msg as a toast.
			if (code == 200) {
				ZentafenApplication.driverCheckEntry = DriverCheckEntry.parseDriver(NBSJSONObjectInstrumentation.init(obj.getString("msg")));
				specialCarLogin(obj);
			} else if (code == 201) {
				area_code = tv_area_code.getText().toString();
				toastMsg(obj.getString("msg"));
			} else if (code == 202) {
				ZentafenApplication.driverCheckEntry = DriverCheckEntry.parseDriver(NBSJSONObjectInstrumentation.init(obj.getString("msg")));
				ZentafenApplication.driverCheckEntry.setCheckStatus("正在审核中");

				it = new Intent(LoginActivity.this, JoinCompleteActivity.class);
				bun = new Bundle();
				bun.putString("phoneNum", phone);
				bun.putInt("STATUS", 3000002);
				it.putExtras(bun);
				startActivity(it);
			} else if (code == 203) {
				ZentafenApplication.driverCheckEntry = DriverCheckEntry.parseDriver(NBSJSONObjectInstrumentation.init(obj.getString("msg")));
				ZentafenApplication.driverCheckEntry.setCheckStatus("司机审核失败");

				it = new Intent(LoginActivity.this, JoinCompleteActivity.class);
				bun = new Bundle();
				bun.putString("phoneNum", phone);
				bun.putInt("STATUS", 3000003);
				it.putExtras(bun);
				startActivity(it);
			} else if (code == 204) {
				ZentafenApplication.driverCheckEntry = DriverCheckEntry.parseDriver(NBSJSONObjectInstrumentation.init(obj.getString("msg")));
				ZentafenApplication.driverCheckEntry.setCheckStatus("司机已经过期");

				it = new Intent(LoginActivity.this, JoinCompleteActivity.class);
				bun = new Bundle();
				bun.putString("phoneNum", phone);
				bun.putInt("STATUS", 3000003);
				it.putExtras(bun);
				startActivity(it);
			} else if (code == 205) {
				toastMsg(errorMsg);
			} else if (code == 206) {
				toastMsg(getResources().getString(R.string.driver_not_review_not_orders));

				it = new Intent(LoginActivity.this, JoinCompleteActivity.class);
				bun = new Bundle();
				// Code 206 shows its toast and then still opens the join-complete screen, without
				// parsing a driver entry.
				bun.putString("phoneNum", phone);
				bun.putInt("STATUS", 3000002);
				it.putExtras(bun);
				startActivity(it);
			} else if (code == 207) {
				// Codes 207 and 208 start a fresh entry holding only the phone, and open the audit
				// screen with driverAuditState 0 or 2 respectively.
				ZentafenApplication.driverCheckEntry = new DriverCheckEntry();
				ZentafenApplication.driverCheckEntry.setPhoneNum(phone);
				int driverAuditState = 0;
				Intent intent = new Intent(this, DriverAuditActivity.class);
				intent.putExtra("driverAuditState", driverAuditState);
				startActivity(intent);
			} else if (code == 208) {
				ZentafenApplication.driverCheckEntry = new DriverCheckEntry();
				ZentafenApplication.driverCheckEntry.setPhoneNum(phone);
				int driverAuditState = 2;
				Intent intent = new Intent(this, DriverAuditActivity.class);
				intent.putExtra("driverAuditState", driverAuditState);
				startActivity(intent);
			} else if (code == 499) {
				toastMsg(obj.getString("msg"));
			} else {
				// For unlisted codes, the server msg is shown when present, and a generic retry
				// message when it is null or missing.
				toastMsg(obj.isNull("msg") ? "服务器未响应，请稍后再试" : obj.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A missing key or wrong type in the reply ends here with a generic login-failed
			// toast.
			toastMsg("登录失败");
		}
	}

	/**
	 * 保存 countryInfo
	 * 
	 * @param jSONObject
	 * @throws JSONException
	 */
	private void getCountryInfo(org.json.JSONObject jSONObject) throws JSONException {
		Logger.d(TAG, "jSonObject:---" + (jSONObject instanceof org.json.JSONObject ? NBSJSONObjectInstrumentation.toString(jSONObject) : jSONObject.toString()));
		// Reads the nested "cn" object. A missing key throws JSONException to specialCarLogin,
		// which then skips starting SMSCheck.
		org.json.JSONObject vjSONObject = jSONObject.getJSONObject("cn");
		// This local area_code shadows the field, so the field keeps the value taken from the UI.
		String area_code = vjSONObject.getString("area_code").trim();
		String countryCode = vjSONObject.getString("country");
		String timezone = vjSONObject.getString("timezone");
		ZentafenApplication.getApplication().getRegionEntry().setTimeZone(timezone);
		ZentafenApplication.getApplication().getRegionEntry().setAreaCode(area_code);
		ZentafenApplication.getApplication().getRegionEntry().setCountryCode(countryCode);
		if (country == null) {
			getCountry();
		}
		// The service phone is stored only if a Country could be resolved. Otherwise the region
		// entry keeps its previous value.
		if (country != null) {
			ZentafenApplication.getApplication().getRegionEntry().setServicePhone(country.service_phone);
		}
		Logger.i("getCountryInfo", "area_code : " + area_code + "   country :　" + country + "  timezone :  " + timezone);
	}

	@Override
	public void onCommonGetFail(int errorCode, String errorMsg) {
		ZentafenProgress.closeProgress();
		// The fallback text only feeds the log. The user always sees the same network toast,
		// whatever the error.
		if (errorMsg.trim().equals("")) {
			errorMsg = "认证失败，请重试。";
		}
		Logger.d(TAG, "LoginActivity onCommonGetFail erroCode:" + errorCode + " errorMsg:" + errorMsg);
		toastMsg("网络不稳定，请稍后再试");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker result replaces the country and updates both text views. The new area code is
		// then what check() and the dialogs use.
		if (resultCode == COUNTRY_RESULT_CODE && data != null) {
			country = (Country) data.getSerializableExtra(COUNTRY_RESULT);
			tv_country_name.setText(country.countryName);
			tv_area_code.setText(country.area_code);
		}
	}

	private void getCountry() {
		// Linear scan of the application's country list for the first entry whose area_code equals
		// the area-code text. With no match, country keeps its current value, possibly null, and
		// callers check for null afterwards.
		for (int i = 0; i < ZentafenApplication.getApplication().getCountryList().size(); i++) {
			if (tv_area_code.getText().equals(ZentafenApplication.getApplication().getCountryList().get(i).area_code)) {
				country = ZentafenApplication.getApplication().getCountryList().get(i);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quits the handler's looper so it stops once the activity is gone.
		if (ycHandler != null) {
			ycHandler.quitLooper();
		}
	}

	/**
	 * When an item is selected, its string is saved as the backend type through
	 * ZentafenConfigBase_EDITABLE, and a long toast names the newly chosen server environment.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			ZentafenConfigBase_EDITABLE.saveBackEndtype(parent.getItemAtPosition(pos)
						.toString(), parent.getContext());
			Toast.makeText(parent.getContext(),
					"已切换服务器连接环境为 "
							+ parent.getItemAtPosition(pos).toString(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}
}
