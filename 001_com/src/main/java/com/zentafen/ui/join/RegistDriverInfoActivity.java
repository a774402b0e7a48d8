/*
 * Collects the driver's personal and vehicle details for registration and hands them to the
 * licence photo step. On creation it fetches the city and car colour lists in one GET request
 * behind a progress dialog. The network callbacks post message 1 (lists loaded) or 0 (any failure)
 * through ycHandler, and onUiWorkerSuccess then closes the dialog or, on failure, toasts and
 * finishes. Choosing a city, car type, plate area or colour opens a picker for a result, and
 * onActivityResult writes the choice into the views and, for city and colour, into the RegistBean
 * from the intent. The next button validates every field and forwards the filled bean to
 * RegistLicencePhotoActivity.
 */
package com.zentafen.ui.join;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.model.ModelEntry;
import com.zentafen.model.PlateModel;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.FromUtils;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistDriverInfoActivity extends NewBaseActivity implements
		View.OnClickListener, CommonService.ICommonGetCallback, ZentafenHandler.IHandlerCallback {

	/**
	 * Request and result codes are matched in pairs in onActivityResult, and a picker result is
	 * applied only when both match: plate area needs result 1000000, while city and colour need
	 * Activity.RESULT_OK.
	 */
	private static final int REQUEST_PLATE_AREA = 1000001;
	private static final int RESULT_PLATE_AREA = 1000000;
	private static final int SELET_CITY = 1;
	private static final int REQUEST_CAR_TYPE = 2000001;
	private static final int RESULT_CAR_TYPE = 2000001;
	private static final int GET_COLOR = 5;

	private RelativeLayout rlSelectMale;
	private RelativeLayout rlSelectFemale;
	private EditText etNickName;
	private EditText etId;
	private EditText etLicenceId;
	private ImageView ivSelectMale;
	private ImageView ivSelectFemale;
	private Button btnNextStep;

	/**
	 * Codes held in gender; onClick maps 1 to "M" and any other value to "F".
	 */
	private static final int MALE = 1;
	private static final int FEMALE = 2;
	/**
	 * Both lists are assigned as soon as the response parses, but the screen stays open only when
	 * each holds at least one entry; otherwise it is finished.
	 */
	private List<CarColorBean> colors;
	private List<CityBean> citys;
	private ZentafenHandler ycHandler = null;
	/**
	 * Received through the "registBean" extra; this screen fills it and forwards the same object
	 * to the next step.
	 */
	private RegistBean mRegistBean;

	private RelativeLayout rlSelectCity;
	private RelativeLayout rlSelectColor;
	private TextView tvCity;
	private RelativeLayout rlSelectCarType;
	private RelativeLayout rlSelectCarNumber;
	private ImageView ivBrandIcon;
	private TextView tvCarName;
	private TextView tvPlateArea;
	private EditText etCarNumber;
	private ModelEntry modelEntry = null;
	private TextView tvCarColor;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_regist_driver_info);
	}

	@Override
	public void initTitle() {
		tvTitle.setText(getResources().getString(R.string.regist_title_info));
		btnBack.setOnClickListener(this);
	}

	/**
	 * Starts as MALE; selectMale and selectFemale change it, and the check marks, only when the
	 * other gender is set.
	 */
	private int gender = MALE;

	@Override
	public void initView() {
		// Every network callback posts its result through ycHandler, so the handler must exist
		// before the city and colour request completes; onDestroy quits its looper.
		ycHandler = ZentafenHandler.getInstance().nextTask(this);
		rlSelectMale = (RelativeLayout) findViewById(R.id.info_layout_male);
		rlSelectFemale = (RelativeLayout) findViewById(R.id.info_layout_female);
		rlSelectColor = (RelativeLayout) findViewById(R.id.infor_layout_color);
		etNickName = (EditText) findViewById(R.id.info_name_edit);

		rlSelectCity = (RelativeLayout) findViewById(R.id.info_layout_city);
		tvCity = (TextView) findViewById(R.id.info_city);

		etId = (EditText) findViewById(R.id.info_id_edit);
		etLicenceId = (EditText) findViewById(R.id.info_licence_id_edit);
		ivSelectMale = (ImageView) findViewById(R.id.info_male_select);
		ivSelectFemale = (ImageView) findViewById(R.id.info_female_select);

		rlSelectCarType = (RelativeLayout) findViewById(R.id.infor_layout_car);
		rlSelectCarNumber = (RelativeLayout) findViewById(R.id.info_layout_number);
		ivBrandIcon = (ImageView) findViewById(R.id.info_brand_icon);
		tvCarName = (TextView) findViewById(R.id.info_car_type);
		tvPlateArea = (TextView) findViewById(R.id.info_number_head);
		etCarNumber = (EditText) findViewById(R.id.info_number_edit);
		btnNextStep = (Button) findViewById(R.id.info_btn_next);

		tvCarColor = (TextView) findViewById(R.id.info_color_type);

		rlSelectMale.setOnClickListener(this);
		rlSelectFemale.setOnClickListener(this);
		rlSelectCity.setOnClickListener(this);
		rlSelectCarType.setOnClickListener(this);
		rlSelectCarNumber.setOnClickListener(this);
		rlSelectColor.setOnClickListener(this);
		btnNextStep.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Later steps call mRegistBean setters directly, so the launching intent is expected to
		// carry this extra.
		mRegistBean = (RegistBean) getIntent().getSerializableExtra("registBean");
		// Starts loading cities and colours at once; the pickers have data only after
		// onUiWorkerSuccess receives message 1.
		initColorAndCity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != ycHandler) {
			ycHandler.quitLooper();
		}
	}

	private void initColorAndCity() {
		// Both getColorCitysSuccess and getColorCitysFailed close this dialog, so every outcome of
		// the request ends it.
		ZentafenProgress.showProgress(this, "");
		CommonService httpService = new CommonService(this, this, "GET");
		httpService.setRequestParams(ZentafenConfig.URL_GET_CITYS_COLORS,
				httpService.getParams());
		httpService.execute();
	}

	@Override
	public void onCommonGetSuccess(JSONObject obj) {
		try {
			int code = 0;
			if (obj.isNull("code")) {
				code = 0;
			} else {
				code = obj.getInt("code");
			}
			if (200 == code) {
				JSONObject msg = obj.getJSONObject("msg");
				if (null != msg) {
					JSONObject colorObj = msg.getJSONObject("color");
					JSONArray cityArray = msg.getJSONArray("city");
					citys = CityBean.parseJson(cityArray);
					colors = CarColorBean.parseJson(colorObj);
					if (null != colors && colors.size() > 0 && null != citys
							&& citys.size() > 0) {
						Message message = new Message();
						message.what = 1;
						ycHandler.executeUiTask(message);
					} else {
						Message message = new Message();
						message.what = 0;
						ycHandler.executeUiTask(message);
					}
				} else {
					Message message = new Message();
					message.what = 0;
					ycHandler.executeUiTask(message);
				}
			} else {
				Message message = new Message();
				message.what = 0;
				ycHandler.executeUiTask(message);
			}
		} catch (JSONException e) {
			Message message = new Message();
			message.what = 0;
			ycHandler.executeUiTask(message);
			e.printStackTrace();
		}
	}

	@Override
	public void onCommonGetFail(int errorCode, String errorMsg) {
		// Any transport error, whatever its code, takes the failure path that toasts and finishes
		// the screen.
		Message message = new Message();
		message.what = 0;
		ycHandler.executeUiTask(message);
	}

	private void getColorCitysSuccess() {
		ZentafenProgress.closeProgress();
	}

	private void getColorCitysFailed() {
		ZentafenProgress.closeProgress();
		toastMsg("网络异常,请检查您的网络!");
		// Without the city and colour lists the pickers have nothing to show, so the screen is
		// closed rather than left half usable.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择车牌地区
		if (requestCode == REQUEST_PLATE_AREA
				&& resultCode == RESULT_PLATE_AREA) {
			if (null != data) {
				tvPlateArea.setVisibility(View.VISIBLE);
				PlateModel plateModel = (PlateModel) data
						.getSerializableExtra(JoinActivity.PLATE_RESULT);
				tvPlateArea.setText(plateModel.popName);
			}
		}
		//选择城市
		if (requestCode == SELET_CITY && resultCode == Activity.RESULT_OK) {
			if (null != data) {
				tvCity.setVisibility(View.VISIBLE);
				CityBean bean = (CityBean) data.getSerializableExtra("extraBean");
				mRegistBean.setCity(bean.getShortName());
				tvCity.setText(bean.getName());
			}
		}
		//选择车型
		if (requestCode == REQUEST_CAR_TYPE && resultCode == RESULT_CAR_TYPE) {
			if (null != data) {
				modelEntry = (ModelEntry) data.getExtras().getSerializable(JoinActivity.SELECT_VEHICLE_TYPE_RESULT);
				ivBrandIcon.setVisibility(View.VISIBLE);
				tvCarName.setVisibility(View.VISIBLE);
				if (null != modelEntry.iconUrl) {
					ImageLoadMessage.loadImageCompression(ivBrandIcon, modelEntry.iconUrl);
				} else {
					ivBrandIcon.setImageResource(R.drawable.default_brand_logo);
				}
				tvCarName.setText(modelEntry.getName());
			}
		}
		//选择车颜色
		if (requestCode == GET_COLOR && resultCode == Activity.RESULT_OK) {
			if (null != data) {
				CarColorBean carColorBean = (CarColorBean) data.getExtras()
						.getSerializable("color");
				mRegistBean.setColor(carColorBean.getId());
				tvCarColor.setVisibility(View.VISIBLE);
				tvCarColor.setText(carColorBean.getName());
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.info_layout_male:
			selectMale();
			break;
		case R.id.info_layout_female:
			selectFemale();
			break;
		case R.id.info_layout_city:
			selectCity();
			break;
		case R.id.infor_layout_car:
			// Uses the local helper overload, which also attaches the colour list.
			startActivityForResult(this, SelectVehicleTypeActivity.class, null, REQUEST_CAR_TYPE);
			break;
		case R.id.info_layout_number:
			Bundle bundle = new Bundle();
			// Passes the bean's area code and request type 1 to the plate picker.
			bundle.putString("area_code",mRegistBean.getArea_code());
			bundle.putInt(LicensePlateActivity.REQUST_FOR_WHAT, 1);
			startActivityForResult(this, LicensePlateActivity.class, bundle,
					REQUEST_PLATE_AREA);
			break;
		case R.id.infor_layout_color:
			startActivityForResult(this, SelectCarColor.class, null, GET_COLOR);
			break;
		case R.id.info_btn_next:
			// Fields are checked in screen order and only the first empty one is reported. Nothing
			// is written to the bean until every check passes.
			String name = etNickName.getEditableText().toString();
			if (TextUtils.isEmpty(name)) {
				toastMsg("名字不能为空");
				return;
			}
			String city = tvCity.getText().toString();
			if(TextUtils.isEmpty(city)){
				toastMsg("服务城市不能为空");
				return;
			}
			String id = etId.getEditableText().toString();
			if (TextUtils.isEmpty(id)) {
				toastMsg("身份证号不能为空");
				return;
			}
			String licenceId = etLicenceId.getEditableText().toString();
			if (TextUtils.isEmpty(licenceId)) {
				toastMsg("驾驶证编号不能为空");
				return;
			}
			String carName = tvCarName.getText().toString();
			if (TextUtils.isEmpty(carName)) {
				toastMsg("请选择爱车品牌");
				return;
			}
			String colorStr = tvCarColor.getText().toString();
			if (TextUtils.isEmpty(colorStr)) {
				toastMsg("请选择爱车颜色");
				return;
			}
			String number = etCarNumber.getEditableText().toString();
			if (TextUtils.isEmpty(number)) {
				toastMsg("车牌号不能为空");
				return;
			}
			String plate_area = tvPlateArea.getText().toString();
			// The area prefix and typed number are checked as one string. A null result from
			// checkLicensePlate is the accepted case, and any returned string shows the format
			// error. An empty area is rejected even when the check returns null.
			String plate = FromUtils.checkLicensePlate(plate_area+number);
			if (null == plate && !TextUtils.isEmpty(plate_area)) {
				mRegistBean.setNickName(name);
				mRegistBean.setIdentity_card(id);
				mRegistBean.setDrive_license(licenceId);
				mRegistBean.setCar_model_id(modelEntry.getId());
				mRegistBean.setGender(gender == 1?"M":"F");
				mRegistBean.setCarNumber(number);
				mRegistBean.setPlateArea(plate_area);
				Intent intent = new Intent(this, RegistLicencePhotoActivity.class);
				intent.putExtra("registBean", mRegistBean);
				startActivity(intent);
			} else {
				toastMsg("车牌号格式不对");
				return;
			}
			break;
		}
	}

	private void selectFemale() {
		// Acting only when the other gender is set makes repeated taps on the same option do
		// nothing.
		if (gender == MALE) {
			ivSelectMale.setVisibility(View.INVISIBLE);
			ivSelectFemale.setVisibility(View.VISIBLE);
			gender = FEMALE;
		}
	}

	private void selectMale() {
		if (gender == FEMALE) {
			ivSelectMale.setVisibility(View.VISIBLE);
			ivSelectFemale.setVisibility(View.INVISIBLE);
			gender = MALE;
		}
	}

	private void selectCity() {
		Bundle bundle = new Bundle();
		// Hands the loaded city list to the picker, which returns the chosen CityBean as
		// "extraBean".
		bundle.putSerializable("extraBeans", (Serializable)citys);
		startActivityForResult(this, SelectCityActivity.class, bundle, SELET_CITY);
	}

	/**
	 * Helper used by every picker on this screen: it copies the optional extras and always adds
	 * the colour list under "colors", which is still null if the lists never loaded.
	 */
	private void startActivityForResult(Context packageContext,
			Class<?> cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(packageContext, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra("colors", (Serializable)colors);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onWorkerSuccess(Message msg) {
		
	}

	/**
	 * Handles the what values 1 and 0 posted by the network callbacks; any other value is ignored.
	 */
	@Override
	public void onUiWorkerSuccess(Message msg) {
		switch (msg.what) {
		case 1:
			getColorCitysSuccess();
			break;
		case 0:
			getColorCitysFailed();
			break;
		}
	}
}
