/*
 * Collects six document photos for a driver application and then submits them with form values
 * taken from the launching intent. On start it fetches any photos already stored on the server,
 * shows them, and records their ids in the application-wide photo map. Tapping an item opens
 * SaveSpecialPhotoActivity with that item's request code, and onActivityResult stores the returned
 * photo id and bitmap. The next-step button is enabled only when the photo map holds six entries.
 * Pressing it posts all fields, and a success refreshes the cached driver info and moves on to
 * ApplyStepThreeActivity.
 */
package com.zentafen.ui.join;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.UploadSpecialPhotoItem;
import com.zentafen.model.DriverCheckEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.oauth.NR;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专车申请 资料上传
 */
public class UploadSpecialPhotoActivity extends NewBaseActivity implements
		UploadSpecialPhotoItem.IClickOption, View.OnClickListener, CommonService.ICommonPostCallback {
	private static final String TAG = UploadSpecialPhotoActivity.class.getSimpleName();
	/**
	 * Request codes 16 to 21, one per photo item. Each is sent both as the activity request code
	 * and as the "flag" extra, and onActivityResult matches on it to pick the view and the map
	 * keys.
	 */
	public static final int USPI_CARD_CODE = 16;
	public static final int USPI_CAR_CODE = 17;
	public static final int USPI_PERSION_LICENCE_CODE = 18;
	public static final int USPI_DRIVING_LICENCE_CODE = 19;
	public static final int USPI_TRAFFIC_CODE = 20;
	public static final int USPI_CBD_CODE = 21;
	/**
	 * Value of the "code" field that marks a successful response, both for the photo fetch and for
	 * the final submit.
	 */
	private static final int SUCCESS = 200;
	
	/**
	 * The six items map to the keys card, car, person_licence, driving_licence, traffic and cbd in
	 * photoIdMap and urls.
	 */
	private UploadSpecialPhotoItem uspi_card, uspi_car, uspi_persion_licence,
			uspi_driving_licence, uspi_traffic, uspi_cbd;
	/**
	 * Overwritten in clickLayout with the name for the tapped item and sent as the "filename"
	 * extra; it keeps whatever item was tapped last.
	 */
	private String fileName = "";// 图片存储的文件名
	private Button nextStep;
	/**
	 * Launching intent holding the form values from the previous step; uploadAllInfo reads them at
	 * submit time.
	 */
	private Intent mIntent = null;
	/**
	 * The same map object the application returns from getPhotoMap, so every put here changes the
	 * application's map. The values are the ids sent to the server.
	 */
	private HashMap<String, String> photoIdMap = null;
	/**
	 * Server URL per item key, filled by the fetch. It is passed as "photoId" to the save screen,
	 * and a key is removed once a new photo replaces it, so that screen then gets null.
	 */
	private HashMap<String, String> urls = new HashMap<String, String>();

	@Override
	public void setContentView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_upload_special_photo);
	}

	@Override
	public void initTitle() {
		tvTitle.setText("专车申请");
		btnBack.setOnClickListener(this);
	}

	@Override
	public void initView() {
		uspi_card = (UploadSpecialPhotoItem) findViewById(R.id.upload_view_card);
		uspi_car = (UploadSpecialPhotoItem) findViewById(R.id.upload_view_car);
		uspi_persion_licence = (UploadSpecialPhotoItem) findViewById(R.id.upload_view_persion_licence);
		uspi_driving_licence = (UploadSpecialPhotoItem) findViewById(R.id.upload_view_driving_licence);
		uspi_traffic = (UploadSpecialPhotoItem) findViewById(R.id.upload_view_traffic);

		uspi_cbd = (UploadSpecialPhotoItem) findViewById(R.id.upload_view_driving_cbd);
		nextStep = (Button) findViewById(R.id.btn_next_step);
		// The button starts disabled, with the disabled background, until all six photo ids are
		// known.
		nextStep.setBackgroundResource(R.drawable.btn_next_step_enable);
		nextStep.setEnabled(false);
		mIntent = getIntent();
		photoIdMap = ZentafenApplication.getApplication().getPhotoMap();
		setListener();
		// Runs after the views are found and listeners set, because the response callback writes
		// into the item views and the button.
		getReadyForPhoto();
	}

	private void setListener() {
		uspi_card.setClickInterface(this);
		uspi_car.setClickInterface(this);
		uspi_persion_licence.setClickInterface(this);
		uspi_driving_licence.setClickInterface(this);
		uspi_traffic.setClickInterface(this);
		uspi_cbd.setClickInterface(this);
		nextStep.setOnClickListener(this);
	}

	/**
	 * 获取图片数据 图片: "{\"identity_img\":\"\",\"driver_img\":\"\",\"driver_license_img\":\"\","+ 
	 * "\"car_license_img\":\"\",\"insurance_img\":\"\",\"business_insurance_img\":\"\"},"
	 */
	private void getReadyForPhoto() {
		new NR<JSONObject>(new TypeReference<JSONObject>() {}) {

			@Override
			public void success(JSONObject result, String resultStr) {
				try {
					Logger.e(TAG, "result:" + result);
					// Any code other than 200 only shows the network toast and leaves every item
					// empty.
					if (result.getInt("code") == SUCCESS) {
						JSONObject photoMaps = result.getJSONObject("msg");
						// 身份证
						String identity_img = photoMaps.getString("identity_img");
						// The URL is stored even when empty, so clickLayout can always pass
						// something for this key.
						urls.put("card", identity_img);
						if (!TextUtils.isEmpty(identity_img) && identity_img.contains("http") && identity_img.contains("g1")) {
							uspi_card.showUploadLayout(identity_img);
							photoIdMap.put("card", identity_img.substring(
									identity_img.lastIndexOf("g1"),
									identity_img.lastIndexOf("?")));
						}
						// 司机与车
						String driver_img = photoMaps.getString("driver_img");
						urls.put("car", driver_img);
						if (!TextUtils.isEmpty(driver_img) && driver_img.contains("http") && driver_img.contains("g1")) {
							uspi_car.showUploadLayout(driver_img);
							photoIdMap.put("car", driver_img.substring(
									driver_img.lastIndexOf("g1"),
									driver_img.lastIndexOf("?")));
						}
						// 驾驶证
						String driver_license_img = photoMaps.getString("driver_license_img");
						urls.put("person_licence", driver_license_img);
						if (!TextUtils.isEmpty(driver_license_img) && driver_license_img.contains("http") && driver_license_img.contains("g1")) {
							uspi_persion_licence
									.showUploadLayout(driver_license_img);
							photoIdMap.put("person_licence",
									driver_license_img.substring(
											driver_license_img.lastIndexOf("g1"),
											driver_license_img.lastIndexOf("?")));
						}
						// 行驶证
						String car_license_img = photoMaps.getString("car_license_img");
						urls.put("driving_licence", car_license_img);
						if (!TextUtils.isEmpty(car_license_img) && car_license_img.contains("http") && car_license_img.contains("g1")) {
							uspi_driving_licence
									.showUploadLayout(car_license_img);
							photoIdMap.put("driving_licence",
									car_license_img.substring(
											car_license_img.lastIndexOf("g1"),
											car_license_img.lastIndexOf("?")));
						}
						// 交通
						String insurance_img = photoMaps.getString("insurance_img");
						urls.put("traffic", insurance_img);
						if (!TextUtils.isEmpty(insurance_img) && insurance_img.contains("http") && insurance_img.contains("g1")) {
							uspi_traffic.showUploadLayout(insurance_img);
							photoIdMap.put("traffic", insurance_img.substring(
									insurance_img.lastIndexOf("g1"),
									insurance_img.lastIndexOf("?")));
						}
						// 商业保险
						String business_insurance_img = photoMaps.getString("business_insurance_img");
						urls.put("cbd", business_insurance_img);
						if (!TextUtils.isEmpty(business_insurance_img) && business_insurance_img.contains("http") && business_insurance_img.contains("g1")) {
							uspi_cbd.showUploadLayout(business_insurance_img);
							photoIdMap.put("cbd", business_insurance_img
									.substring(
											business_insurance_img.lastIndexOf("g1"),
											business_insurance_img.lastIndexOf("?")));
						}
						// Enables the button only when all six stored photos were found on the
						// server.
						if(photoIdMap.size() == 6) {
							nextStep.setBackgroundResource(R.drawable.xml_btn_next_step);
							nextStep.setEnabled(true);
						}
					} else {
						Toast.makeText(UploadSpecialPhotoActivity.this,
								"网络不给力请检查网络", Toast.LENGTH_SHORT).show();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UploadSpecialPhotoActivity.this,
							"网络不给力请检查网络", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void fail(String resultStr) {
				Toast.makeText(UploadSpecialPhotoActivity.this, "网络不给力请检查网络", Toast.LENGTH_SHORT).show();
			}
		}.url(ZentafenConfig.URL_GET_DRIVER_BASE).method(NR.Method.GET).doWork();
	}

	@Override
	public void clickLayout(int viewId, String content) {
		Bundle bundle = new Bundle();
		// A view id outside the six cases keeps -1, an empty text and zero drawables, and the
		// screen is still launched with them.
		int requestCode = -1;
		String defaultText = "";
		String photoId = "";
		int exampleId = 0;
		int defaultId = 0;
		switch (viewId) {
		case R.id.upload_view_card:
			requestCode = USPI_CARD_CODE;
			defaultText = "人与身份证合照，本人五官与身份证号清晰可见";
			fileName = "pic_card";

			exampleId = R.drawable.id_example_person_card;
			defaultId = R.drawable.id_default_person_card;
			// Either the server URL from the fetch, or null if a local photo replaced it or the
			// fetch never filled it.
			photoId = urls.get("card");
			break;
		case R.id.upload_view_car:
			requestCode = USPI_CAR_CODE;
			defaultText = "人与车正面合照:人在车前,45度合照,必须清晰看到车牌与车身全部";
			fileName = "pic_car";

			exampleId = R.drawable.id_example_person_car;
			defaultId = R.drawable.id_default_person_car;
			photoId = urls.get("car");
			break;
		case R.id.upload_view_persion_licence:
			requestCode = USPI_PERSION_LICENCE_CODE;
			defaultText = "驾驶证照片:正副本,内容清晰可辨认";
			fileName = "pic_person_licence";

			exampleId = R.drawable.id_example_person_licence;
			defaultId = R.drawable.id_default_person_licence;
			photoId = urls.get("person_licence");
			break;
		case R.id.upload_view_driving_licence:
			requestCode = USPI_DRIVING_LICENCE_CODE;
			defaultText = "行驶证照片:正副本,内容清晰可辨认";
			fileName = "pic_driving_licence";

			exampleId = R.drawable.id_example_driving_licence;
			defaultId = R.drawable.id_default_driving_licence;
			photoId = urls.get("driving_licence");
			break;
		case R.id.upload_view_traffic:
			requestCode = USPI_TRAFFIC_CODE;
			defaultText = "交通险保单:内容清晰可辨认";
			fileName = "pic_traffic";

			exampleId = R.drawable.id_example_traffic;
			defaultId = R.drawable.id_default_traffic;
			photoId = urls.get("traffic");
			break;
		case R.id.upload_view_driving_cbd:
			requestCode = USPI_CBD_CODE;
			defaultText = "商业险保单:内容清晰可辨认";
			fileName = "pic_cbd";

			exampleId = R.drawable.id_example_cbd;
			defaultId = R.drawable.id_default_cbd;
			photoId = urls.get("cbd");
			break;
		}
		bundle.putString("title", content);
		bundle.putString("default_text", defaultText);
		bundle.putString("filename", fileName);
		bundle.putString("photoId", photoId);
		bundle.putInt("flag", requestCode);
		bundle.putInt("exampleId", exampleId);
		bundle.putInt("defaultId", defaultId);
		// The result comes back through onActivityResult under the same request code.
		startActivityForResult(UploadSpecialPhotoActivity.this,
				SaveSpecialPhotoActivity.class, bundle, requestCode);
	}

	/**
	 * Wraps extras into an explicit intent for cls. When extras is null, an intent with no extras
	 * is started.
	 */
	private void startActivityForResult(Context packageContext,
			Class<?> cls, Bundle extras, int reqCode) {
		Intent intent = new Intent(packageContext, cls);
		if (extras != null)
			intent.putExtras(extras);
		startActivityForResult(intent, reqCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.v("LM", "uploadSpecialPhoto  requestCode  " + requestCode
				+ "  resultCode " + resultCode);
		// A result without an intent is ignored, whatever the result code.
		if(data == null) {
			return ;
		}
		if (resultCode == RESULT_OK) {
			// The chosen bitmap arrives through a static application field rather than through the
			// intent. Without it the result is dropped.
			Bitmap targetImage = ZentafenApplication.uploadImage;
			if (targetImage == null) {
				return;
			}
			switch (requestCode) {
			case USPI_CARD_CODE:
				uspi_card.showUploadLayout(targetImage);
				if (photoIdMap.containsKey("card")) {
					photoIdMap.remove("card");
				}
				// 从服务器上传回的照片，直接将id给给服务器
				photoIdMap.put("card", data.getStringExtra("photo_id"));
				// Dropping the URL means reopening this item passes no server photo to the save
				// screen.
				urls.remove("card");

				// uploadImageMap uses the server's field names as keys, unlike photoIdMap.
				if (ZentafenApplication.uploadImageMap != null && 
						ZentafenApplication.uploadImageMap.containsKey("identity_img")) {
					ZentafenApplication.uploadImageMap.remove("identity_img");
				}
				ZentafenApplication.uploadImageMap.put("identity_img",
						targetImage);
				break;
			case USPI_CAR_CODE:
				uspi_car.showUploadLayout(targetImage);
				if (photoIdMap.containsKey("car")) {
					photoIdMap.remove("car");
				}
				urls.remove("car");
				photoIdMap.put("car", data.getStringExtra("photo_id"));

				if (ZentafenApplication.uploadImageMap != null && 
						ZentafenApplication.uploadImageMap.containsKey("driver_img")) {
					ZentafenApplication.uploadImageMap.remove("driver_img");
				}
				ZentafenApplication.uploadImageMap.put("driver_img", targetImage);
				break;
			case USPI_PERSION_LICENCE_CODE:
				uspi_persion_licence.showUploadLayout(targetImage);
				if (photoIdMap.containsKey("person_licence")) {
					photoIdMap.remove("person_licence");
				}
				urls.remove("person_licence");
				photoIdMap.put("person_licence",
						data.getStringExtra("photo_id"));

				if (ZentafenApplication.uploadImageMap != null && 
						ZentafenApplication.uploadImageMap.containsKey("driver_license_img")) {
					ZentafenApplication.uploadImageMap.remove("driver_license_img");
				}
				ZentafenApplication.uploadImageMap.put("driver_license_img",
						targetImage);
				break;
			case USPI_DRIVING_LICENCE_CODE:
				uspi_driving_licence.showUploadLayout(targetImage);
				if (photoIdMap.containsKey("driving_licence")) {
					photoIdMap.remove("driving_licence");
				}
				urls.remove("driving_licence");
				photoIdMap.put("driving_licence",
						data.getStringExtra("photo_id"));

				if (ZentafenApplication.uploadImageMap != null && 
						ZentafenApplication.uploadImageMap.containsKey("car_license_img")) {
					ZentafenApplication.uploadImageMap.remove("car_license_img");
				}
				ZentafenApplication.uploadImageMap.put("car_license_img",
						targetImage);
				break;
			case USPI_TRAFFIC_CODE:
				uspi_traffic.showUploadLayout(targetImage);
				if (photoIdMap.containsKey("traffic")) {
					photoIdMap.remove("traffic");
				}
				urls.remove("traffic");
				photoIdMap.put("traffic", data.getStringExtra("photo_id"));

				if (ZentafenApplication.uploadImageMap != null && 
						ZentafenApplication.uploadImageMap.containsKey("insurance_img")) {
					ZentafenApplication.uploadImageMap.remove("insurance_img");
				}
				ZentafenApplication.uploadImageMap.put("insurance_img",
						targetImage);
				break;
			case USPI_CBD_CODE:
				uspi_cbd.showUploadLayout(targetImage);
				if (photoIdMap.containsKey("cbd")) {
					photoIdMap.remove("cbd");
				}
				urls.remove("cbd");
				photoIdMap.put("cbd", data.getStringExtra("photo_id"));

				if (ZentafenApplication.uploadImageMap != null && 
						ZentafenApplication.uploadImageMap.containsKey("business_insurance_img")) {
					ZentafenApplication.uploadImageMap.remove("business_insurance_img");
				}
				ZentafenApplication.uploadImageMap.put(
						"business_insurance_img", targetImage);
				break;
			default:
				break;
			}
			// Rechecked after each result, so the sixth distinct item to arrive enables the
			// button.
			if (photoIdMap.size() == 6) {
				nextStep.setBackgroundResource(R.drawable.xml_btn_next_step);
				nextStep.setEnabled(true);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Records the click for the tracing library before handling it.
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.back) {
			showTipDialog();
		} else if (v.getId() == R.id.btn_next_step) {
			// Without a network, only a tip is shown and nothing is submitted.
			if(!CommonUtil.isNetAvaliable(this)) {
				toastMsg(R.string.network_tip);
			} else {
				uploadAllInfo();
			}
		}
	}

	/**
	 * 提交专车申请信息
	 */
	private void uploadAllInfo() {
		// The progress dialog is closed in both onCommonPostSuccess and onCommonPostFail.
		ZentafenProgress.showProgress(this, "信息上传中,请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		mIntent.getStringExtra("photo_id");
		// Defaults to the current time in seconds when the extra is absent.
		params.put("license_start_date", mIntent.getLongExtra("license_start_date", System.currentTimeMillis()/1000));// 初领日期
		params.put("vehicle_owner", getOwnerType(mIntent.getStringExtra("vehicle_owner")));// 车辆所有者类型
		String ownName = mIntent.getStringExtra("vehicle_owner_name");
		// The optional owner name, backup phone and invite code are sent only when non-empty.
		if(!TextUtils.isEmpty(ownName)) {
			params.put("vehicle_owner_name", ownName);// 车辆所有者姓名
		}
		String phone = mIntent.getStringExtra("standby_cellphone");
		if(!TextUtils.isEmpty(phone)) {
			params.put("standby_cellphone", phone);// 备用电话
		}
		params.put("license_type", mIntent.getStringExtra("license_type"));// 驾驶证类型
		String inviteCode = mIntent.getStringExtra("invite_code");
		if(!TextUtils.isEmpty(inviteCode)) {
			params.put("invate_code", inviteCode);
		}
		// 以上为信息部分
		params.put("drive_license", mIntent.getStringExtra("drive_license"));//驾龄时长-初领日期
		// Defaults to 0 when the extra is absent.
		params.put("car_age", mIntent.getIntExtra("car_age", 0));
		//图片部分 -- 字段需要一一对应
		params.put("identity_img", photoIdMap.get("card"));
		params.put("driver_license_img", photoIdMap.get("person_licence"));
		params.put("driver_img", photoIdMap.get("car"));
		params.put("car_license_img", photoIdMap.get("driving_licence"));
		params.put("insurance_img", photoIdMap.get("traffic"));
		params.put("business_insurance_img", photoIdMap.get("cbd"));

		// This activity is both the context and the callback, so the response arrives in
		// onCommonPostSuccess or onCommonPostFail.
		CommonService service = new CommonService(this, this, "POST");
		service.setRequestParams(ZentafenConfig.URL_POST_SET_DRIVER_INFO, params);
		service.execute();
	}

	@Override
	public void onCommonPostSuccess(JSONObject obj) {
		ZentafenProgress.closeProgress();
		try {
			// On success it refreshes the cached driver info, opens the next step and finishes, so
			// the back stack skips this screen.
			if (obj.getInt("code") == SUCCESS) {
				updateDriverInfo();
				toastMsg("上传成功");
				startActivity(new Intent(this, ApplyStepThreeActivity.class));
				finish();
			} else {
				// The failure text comes from msg.ret_message. If parsing throws, only the stack
				// trace is printed and no toast appears.
				toastMsg("上传失败 " +obj.getJSONObject("msg").getString("ret_message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCommonPostFail(int errorCode, String errorMsg) {
		ZentafenProgress.closeProgress();
		// Every transport failure shows the same timeout message, and the code and text go only to
		// the log.
		toastMsg("上传超时，请检查您的网络后重试");
		Logger.v("LM", "专车申请信息上传:  errorCode " + errorCode + " errorMsg  "
				+ errorMsg);
	}

	private void updateDriverInfo() {
		// Sets status 10 on the cached entry right away. A successful fetch then replaces the
		// whole entry, and a failed fetch leaves the local status in place.
		if (ZentafenApplication.driverCheckEntry != null) {
			ZentafenApplication.driverCheckEntry.setStatus(10);
		}
		new NR<DriverCheckEntry>(new TypeReference<DriverCheckEntry>() {}) {

			@Override
			public void success(DriverCheckEntry result, String resultStr) {
				ZentafenApplication.driverCheckEntry = result;
			}

			@Override
			public void fail(String resultStr) { }
		}.url(ZentafenConfig.URL_GET_ACCOUNT_INFOMATION).addKeys("msg", "member_info")
				.method(NR.Method.GET).doWork();
	}

	/**
	 * Maps the owner label to a code: 本人→1, 租赁公司→2, 直系亲属→3, 朋友→4, and any other label→5. For
	 * example, "朋友" gives 4.
	 */
	private int getOwnerType(String str) {
		int types = 5;
		if (str.equals("本人")) {
			types = 1;
		} else if (str.equals("租赁公司")) {
			types = 2;
		} else if (str.equals("直系亲属")) {
			types = 3;
		} else if (str.equals("朋友")) {
			types = 4;
		}
		return types;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the confirmation dialog and is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showTipDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showTipDialog() {
		// Uses the context field inherited from the base activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage("返回后本页内容将不会保存,是否继续?");
		dialog.setPositiveButton("继续", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming finishes the activity, and onDestroy then clears the shared photo
				// maps.
				finish();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Clears the application-wide maps so a later visit starts with no photo ids or bitmaps.
		if (ZentafenApplication.getApplication().getPhotoMap() != null) {
			ZentafenApplication.getApplication().getPhotoMap().clear();
		}
		if(ZentafenApplication.uploadImageMap != null) {
			ZentafenApplication.uploadImageMap.clear();
		}
		// Drops this screen's references to both maps after the shared ones are cleared.
		photoIdMap = null;
		urls = null;
		
		System.gc();
	}
}
