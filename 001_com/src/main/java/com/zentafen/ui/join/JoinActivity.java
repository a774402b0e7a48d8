/*
 * Collects a driver's name, phone number, vehicle model and plate, checks them, and posts them to
 * the driver-registration URL. initView wires the clicks and pre-fills the phone, plate and plate
 * region from the launching intent's extras. The model row opens SelectVehicleTypeActivity and the
 * plate row opens LicensePlateActivity, each for a result, and onActivityResult stores the chosen
 * ModelEntry and plate region. regist checks fields in a fixed order and stops at the first
 * failure with a toast. The reply reaches onCommonPostSuccess, which on code 200 opens
 * JoinCompleteActivity with the phone number and a success status, then closes this screen.
 */
package com.zentafen.ui.join;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.ZentafenButton;
import com.zentafen.model.ModelEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.FromUtils;
import com.zentafen.util.Logger;
import com.zentafen.util.cache.ImageLoadMessage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 车主注册页面
 */
public class JoinActivity extends NewBaseActivity implements View.OnClickListener, CommonService.ICommonPostCallback {

	/****************
	 * 容器对象
	 ***************/
	// 车型
	private RelativeLayout carTypeRelLayout = null;
	// 姓名输入框
	private EditText edit_name = null;
	// 手机号码输入框
	private EditText edit_phoneNum = null;
	// 车牌类型按钮
	private ZentafenButton btn_license_plate = null;
	// 车牌号输入框
	private EditText edit_license_plate = null;
	// 车型标题
	private TextView tv_cartype = null;

	// 车型icon
	private ImageView ivCartype_icon = null;
	// 完成注册按钮
	private ZentafenButton commit_btn = null;

	// 车牌地区
	private TextView tv_plateArea = null;
	// 车型对象
	private ModelEntry modelEntry = null;

	// 区号
	private String area_code = "";

	

	// 车牌类型
	public static final String PLATE_RESULT = "102000";
	// 车牌类型 返回码
	public static final int PLATE_RESULT_CODE = 1000000;
	// 车牌类型 请求码
	public static final int PLATE_REQUEST_CODE = 1000001;

	// 选择汽车类型
	public static final String SELECT_VEHICLE_TYPE_RESULT = "202000";
	// 选择汽车类型 请求码
	public static final int SELECT_VEHICLE_TYPE_REQUEST_CODE = 2000001;
	// 选择汽车类型 返回码
	public static final int SELECT_VEHICLE_TYPE_RESULT_CODE = 2000001;

	//注册结果常量
	//注册成功
	public static final int JOIN_SUCCES = 3000001;
	//正在审核
	public static final int JOIN_RUNING = 3000002;
	//错误码
	public static final int JOIN_FAIL = 3000003;
	//手机号码
	public static final String JOIN_PHONE_NUMBER = "phoneNum";
	//注册状态
	public static final String JOIN_STATUS = "STATUS";
	//区号
	public static final String JOIN_PHONE_AREA_CODE = "area_code";


	/**
	 * 设置窗口显示
	 */
	@Override
	public void setContentView() {
		// 设置输入法选择模式
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The soft input mode is set on the window before the layout is inflated, so the keyboard
		// is not raised automatically when the form opens.
		setContentView(R.layout.join);
	}
 
	/**
	 * 初始化TitleBar
	 */
	@Override
	public void initTitle() {
		tvTitle.setText(getResources().getString(R.string.welcome_to_yidao));
		// The back button shares this activity's listener and is handled by the R.id.back case in
		// onClick, which finishes the screen.
		btnBack.setOnClickListener(this);
	}

	/*
	 *初始化UI控件对象
	 */
	@Override
	public void initView() {
		// 车型框
		carTypeRelLayout = (RelativeLayout) findViewById(R.id.join_car_type_id);
		// 姓名输入框
		edit_name = (EditText) findViewById(R.id.join_name_edittext_id);
		// 手机号码输入框
		edit_phoneNum = (EditText) findViewById(R.id.join_phone_num_edittext_id);
		// 车牌输入框
		edit_license_plate = (EditText) findViewById(R.id.join_license_plate_edittext_id);
		// 车型icon
		ivCartype_icon = (ImageView) findViewById(R.id.cartype_icon_id);
		// 车型标题
		tv_cartype = (TextView) findViewById(R.id.cartype_textview_id);

		// 车牌区域
		tv_plateArea = (TextView) findViewById(R.id.join_plate_area_text_id);
		// Only a click listener is needed on the whole plate row, so its container is kept local;
		// the row and the arrow button inside it both open the plate picker.
		LinearLayout btn_license_plate_layout = (LinearLayout) findViewById(R.id.join_license_plate_parent_view_id);
		// 车牌框
		btn_license_plate = (ZentafenButton) findViewById(R.id.join_license_plate_btn_id);
		// The same drawable is used for the normal and pressed states, so the arrow does not
		// change look when tapped.
		btn_license_plate.setNormalBkResid(R.drawable.down_arrow_press);
		btn_license_plate.setPressedBkResid(R.drawable.down_arrow_press);

		// 完成按钮
		commit_btn = (ZentafenButton) findViewById(R.id.join_btn_complate_id);
		commit_btn.setNormalBkResid(R.drawable.btn_common_blue_normal);
		commit_btn.setPressedBkResid(R.drawable.btn_common_blue_pressed);

		// All four views share this activity as listener, and onClick tells them apart by view id.
		carTypeRelLayout.setOnClickListener(this);
		btn_license_plate_layout.setOnClickListener(this);
		btn_license_plate.setOnClickListener(this); 
		commit_btn.setOnClickListener(this);

		// 取得Intent中的数据
		Intent intent = getIntent();
		// Without extras the fields stay empty and area_code keeps its initial empty string. If a
		// bundle exists but lacks the key, area_code becomes null, and that value is what gets
		// forwarded to the plate picker.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// 传入的车牌信息
				String carPlate = bundle.getString("carPlate");
				// 传入的手机号码信息
				String phoneNumber = bundle.getString("phone");

				// 区号
				area_code = bundle.getString(JoinActivity.JOIN_PHONE_AREA_CODE);
				
				// Only these two codes preset the plate region, "+852" to 港 and "+86" to 京; any
				// other code leaves the layout's default text.
				if (area_code != null) {
					if (area_code.equals("+852"))
						tv_plateArea.setText("港"); 
					else if (area_code.equals("+86"))
						tv_plateArea.setText("京");
				}

				if (phoneNumber != null)
					edit_phoneNum.setText(phoneNumber);
				if (carPlate != null)
					edit_license_plate.setText(carPlate);
			}
		}
	}

	/**
	 * 监听控件事件
	 */
	@Override
	public void onClick(View v) {

		// The click is handed to the instrumentation tracer before the switch dispatches it.
		NBSEventTrace.onClickEvent(v);
		
		switch (v.getId()) {
		// 点击车型选择栏
		case R.id.join_car_type_id:

			// 跳转到车型选择页面 携带回调参数到车型选择页面
			startActivityForResult(this, SelectVehicleTypeActivity.class, null,
					SELECT_VEHICLE_TYPE_REQUEST_CODE);

			break;

		// The current area_code is forwarded so the picker lists plate regions for that phone
		// region.
		case R.id.join_license_plate_parent_view_id:
		case R.id.join_license_plate_btn_id:
			Bundle bundle = new Bundle();
			bundle.putString(JoinActivity.JOIN_PHONE_AREA_CODE,area_code);
			
			// 跳转到车牌选择页面 并回调
			startActivityForResult(this, LicensePlateActivity.class, bundle,
					PLATE_REQUEST_CODE);
			break;

		case R.id.join_btn_complate_id:
			// 提交注册
			regist();

			break;

		case R.id.back:
			finish();
			break;

		}
	}

	/**
	 * 校验并提交注册信息
	 */
	private void regist() {

		// 取出姓名
		String name = edit_name.getText().toString().trim();

		// 检测姓名是否符合
		if (TextUtils.isEmpty(name) || name.length() < 2) {
			// After trimming, a name must have at least two characters, so a one-character name
			// such as "李" is rejected here.
			toastMsg("姓名不能为空，并且长度不能小于两位");
			return;
		}

		// 取出手机号码
		String phoneNum = edit_phoneNum.getText().toString().trim();

		// checkPhoneNumber returns null for a number that passes and an error text otherwise. The
		// empty check runs first, so an empty field gets its own message.
		String checkPhone = FromUtils.checkPhoneNumber(phoneNum);

		// 检测手机号码是否符合
		if (TextUtils.equals(phoneNum, "")) {
			toastMsg("手机号码不能为空");
			return;
		} else if (checkPhone != null) {
			toastMsg(checkPhone);
			return;
		}

		// 取出车型
		String carType = tv_cartype.getText().toString().trim();
		// 检测车型
		if (TextUtils.isEmpty(carType)) {
			toastMsg("车型不能为空");
			return;
		} else if (modelEntry == null) {
			toastMsg("车型不能为空");
			return;
		}

		// 取出车牌号
		String licensePlate = edit_license_plate.getText().toString().trim();
		// 取出车牌号区域
		String plateArea = tv_plateArea.getText().toString().trim();

		// 检测车牌号
		if (TextUtils.isEmpty(licensePlate)) {

			toastMsg("车牌号不对");
			return;

		} else { // 如果不为空的处理

			// 车牌号码的判断
			String plate = FromUtils.checkLicensePlate(plateArea
					+ licensePlate);
			// The check runs on the region plus the typed number, e.g. 京 + "A12345" gives
			// "京A12345". A non-null return is the error text shown to the user.
			if (plate != null) {
				toastMsg(plate);
				return;
			}
		}
		
				// 上传服务器
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("name", name);
				params.put("car_model_id", modelEntry.getId());// 车型ModelId
				// The same concatenated plate that passed the check above is sent as
				// vehicle_number.
				params.put("vehicle_number", plateArea + licensePlate);
				params.put("cellphone", phoneNum);

				// This activity is both the context and the callback, so the reply arrives in
				// onCommonPostSuccess or onCommonPostFail.
				CommonService postPriceService = new CommonService(this, this,
						"POST");
				postPriceService.setRequestParams(
						ZentafenConfig.URL_POST_DRIVER_REGISTER, params);
				postPriceService.execute();
	}

	/**
	 * 普通跳转封装
	 * @param context 上下文对象
	 * @param cls 目标Activity
	 * @param b 数据
	 */
	private void startActivity(Context context, Class<?> cls, Bundle b) {
		Intent intent = new Intent(context, cls);
		// Extras are copied only when a bundle is given; JoinCompleteActivity is started this way
		// with the phone and status.
		if (b != null) {
			intent.putExtras(b);
		}
		this.startActivity(intent);
	}

	/**
	 * 请求跳转封装
	 * @param context 上下文对象
	 * @param cls 目标Activity
	 * @param b 数据
	 * @param code 请求码
	 */
	private void startActivityForResult(Context context, Class<?> cls,
			Bundle b, int code) {
		Intent intent = new Intent(context, cls);
		if (b != null) {
			intent.putExtras(b);
		}
		// The request code comes back in onActivityResult together with the picker's result code,
		// and both must match there.
		this.startActivityForResult(intent, code);
	}

	/**
	 * 回调处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		Log.i("onActivityResult", "requestCode : " + requestCode
				+ "    resultCode : " + resultCode);
		// 车牌地区回调
		if (requestCode == PLATE_REQUEST_CODE
				&& resultCode == PLATE_RESULT_CODE) {
			// The plate picker returns its popName under PLATE_RESULT with PLATE_RESULT_CODE. Any
			// other result, such as a back press, leaves the region text unchanged.
			if (data != null) {
				tv_plateArea.setText(data.getStringExtra(PLATE_RESULT));
			}
		}
		// 车型选择回调
		if (requestCode == SELECT_VEHICLE_TYPE_REQUEST_CODE && resultCode == SELECT_VEHICLE_TYPE_RESULT_CODE) {
			if (data != null) {
				// Request and result codes are the same number for the vehicle-type picker.
				// modelEntry is overwritten with whatever the extra holds, including null.
				modelEntry = (ModelEntry) data.getExtras().getSerializable(SELECT_VEHICLE_TYPE_RESULT);
				// 判断图片是否为空
				if (modelEntry != null && modelEntry.iconUrl != null) {
					// The remote icon is loaded only when a model with an icon URL came back;
					// otherwise the default brand logo is shown.
					ImageLoadMessage.loadImage(ivCartype_icon, modelEntry.iconUrl);
				} else {
					ivCartype_icon.setImageResource(R.drawable.default_brand_logo);
				}

				// The label is replaced only for a non-null model; regist still checks modelEntry
				// itself before sending.
				if (modelEntry != null) {
					tv_cartype.setText(modelEntry.getName());
				}
			}
		}
	}

	
	/********************************* Http请求回调方法 ************************************/

	@Override
	public void onCommonPostSuccess(JSONObject jsonr)  {
		// 输出返回结果
		Logger.d("JoinActivity", NBSJSONObjectInstrumentation.toString(jsonr));
		try {
			// A 200 code means success and 499 shows the server's own msg; any other code shows a
			// generic failure toast. A missing "code" throws, which the catch below only prints,
			// so no toast appears.
			int code = jsonr.getInt("code");
			if (code == 200) {
				 // The phone number is read again from the field when the reply arrives, not from
				 // the value sent.
				 String phoneNum = edit_phoneNum.getText().toString().trim();
					 	
					 	//跳转到注册成功界面
					 	Bundle bundle = new Bundle();
					 	bundle.putString(JoinActivity.JOIN_PHONE_NUMBER, phoneNum);
					 	bundle.putInt(JoinActivity.JOIN_STATUS, JoinActivity.JOIN_SUCCES);
						startActivity(this, JoinCompleteActivity.class,bundle);
						// Finishing here means back from the result screen does not return to the
						// filled-in form.
						this.finish(); 

					}else if(jsonr.getInt("code") == 499){
						toastMsg(jsonr.getString("msg"));
					}else{
						 toastMsg("注册失败");
					}

		 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}

	@Override
	public void onCommonPostFail(int errorStatus, String msg) {
		 
		
	}

}
