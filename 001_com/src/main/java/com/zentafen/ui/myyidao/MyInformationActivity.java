/*
 * Shows and edits the signed-in driver's profile, which is read from and written back to the
 * shared ZentafenApplication.driverCheckEntry. onResume fills the views from that entry if it
 * exists, otherwise getDriverInfo fetches it first and then calls initInfoData and setHeadPhoto.
 * Each profile row opens an editor screen, and any RESULT_OK from those screens triggers
 * getDriverInfo again instead of merging the returned data locally. The entry's status and
 * exame_result decide whether the right title button shows and which application screen it opens.
 * The head photo can be replaced through CheckPhoto and upLoadPhoto, but only when driver_type is
 * 5.
 */
package com.zentafen.ui.myyidao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.model.LatLng;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.DriverCheckEntry;
import com.zentafen.net.uploadservice.CommonUpLoadService;
import com.zentafen.net.uploadservice.IUploadCallback;
import com.zentafen.oauth.NR;
import com.zentafen.ui.join.ApplyStepThreeActivity;
import com.zentafen.ui.routeplanning.SelectAddressActivity;
import com.zentafen.ui.routeplanning.SelectAddressType;
import com.zentafen.ui.routeplanning.bean.AddressBean;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.FileManager;
import com.zentafen.util.IDCardUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;
import com.zentafen.util.camera.CheckPhoto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的信息
 */
public class MyInformationActivity extends NewBaseActivity implements View.OnClickListener {
	private static final String TAG = MyInformationActivity.class.getSimpleName();

	private static final int MSG_REQUEST_FAILED = 0;
	private static final int MSG_REQUEST_SUCCESS = 1;
	/**
	 * Request codes for the editor screens; onActivityResult treats all of them, plus the address
	 * picker's code, the same way by refetching the profile.
	 */
	public static final int REQUESTCODE_TRADE = 100;
	public static final int REQUESTCODE_JOB = 101;
	public static final int REQUESTCODE_AREA = 102;
	public static final int REQUESTCODE_LABLE = 103;
	/**
	 * Extra key passed as true to BaseCarDetailActivity; it is a mutable public static, so its
	 * value is whatever other code last assigned.
	 */
	public static String is_audit_fail = "is_audit_fail";
	
	private ViewGroup ll_myInfoTrade;
	private ViewGroup ll_myInfoJob;
	private ViewGroup ll_myInfoArea;
	private ViewGroup ll_myInfoOpenAddress;
	private ViewGroup ll_myInfoCloseAddress;
	private ViewGroup ll_myInfoCar;
	private ViewGroup ll_myInfoLabel;
	
	private TextView tv_myInfoName;
	private TextView tv_myInfoAge;
	private TextView tv_myInfoTrade;
	private TextView tv_myInfoJob;
	private TextView tv_myInfoArea;
	private TextView tv_myInfoOpenAddress;
	private TextView tv_myInfoCloseAddress;
	private TextView tv_myInfoLabel;
	
	private ImageView img_driverSex;
	private ImageView img_driverHeadPhoto;
	
	private CheckPhoto mCheckPhoto;
	/**
	 * Stays "" when no SD card is available; the head-photo click checks the card again before
	 * CheckPhoto writes head.png into this directory.
	 */
	private String driverHeadDir = "";

	private View line_myInfoOpenAddress;
	private View line_myInfoCloseAddress;
	
	// 司机车类型
	private int driver_type = -1;
	/**
	 * Known values of the entry's status; status keeps STATUS_UNDEFINED until initInfoData runs,
	 * so the right button's switch matches no case before the profile loads.
	 */
	private static final int STATUS_UNDEFINED = -1;
	private static final int STATUS_0 = 0;
	private static final int STATUS_5 =5;
	private static final int STATUS_10 =10;
	private static final int STATUS_30 = 30;
	private static final int STATUS_15 = 15;
	private static final int STATUS_20 = 20;
	private static final int STATUS_35 = 35;
	private int status = STATUS_UNDEFINED;
	
	/**
	 * Only "1" and "2" matter, and only together with STATUS_30, where they make the right button
	 * visible.
	 */
	private String exame_result;
	
	/**
	 * Null when the stored coordinates are unset; otherwise holds the coordinates after
	 * updateAddressBeanLatLng, and is sent to SelectAddressActivity as the current selection.
	 */
	private AddressBean startAddress;
	private AddressBean endAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no SD card driverHeadDir keeps "", so no directory is created here.
		if(FileManager.sdCardIsAvailable())
		{
			driverHeadDir = FileManager.newDir(this, true, "dirverPhoto").toString();
		}
		mCheckPhoto = new CheckPhoto(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// When the entry is cached it is shown without setHeadPhoto, so the photo shown is the one
		// loaded by initView or by the last fetch or upload.
		if(null != ZentafenApplication.driverCheckEntry)
		{
			initInfoData();
		}else
		{
			//重新获取司机数据
			getDriverInfo();
		}
	}
	
	@Override
	public void onRightBtnClickListener(View v) {
		// STATUS_0 opens the upgrade tip; STATUS_5 and STATUS_15 reopen the car details with
		// is_audit_fail; STATUS_10, 20, 30 and 35 all open ApplyStepThreeActivity. STATUS_35
		// reaches default by falling through, which does nothing more.
		switch (status) {
		case STATUS_0: {
			Intent intent = new Intent(this, SpecialCarApplyTipActivity.class);
			startActivity(intent);
		}
			break;
		case STATUS_5: {
			Intent intent = new Intent(this,BaseCarDetailActivity.class);
			intent.putExtra(is_audit_fail, true);
			// Request code 18 is not one of the REQUESTCODE values, so its result goes to the
			// default branch of onActivityResult, which redraws the head photo.
			startActivityForResult(intent, 18);
		}
			break;
		case STATUS_10:
		case STATUS_20: {
			Intent intent = new Intent(this, ApplyStepThreeActivity.class);
			MyInformationActivity.this.startActivity(intent);
		}
			break;
		case STATUS_15: {
			Intent intent = new Intent(this, BaseCarDetailActivity.class);
			intent.putExtra(is_audit_fail, true);
			startActivityForResult(intent, 18);
		}
			break;
		case STATUS_30: {
			Intent intent = new Intent(this, ApplyStepThreeActivity.class);
			MyInformationActivity.this.startActivity(intent);
		}
			break;
		case STATUS_35:{
			Intent intent = new Intent(this, ApplyStepThreeActivity.class);
			MyInformationActivity.this.startActivity(intent);
		}
		default:
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.my_infomation);
	}

	@Override
	public void initTitle() {
		btnBack.setText("返回");
		tvTitle.setText("我的信息");
		// Hidden until initInfoData checks status; the label is set now so the button is ready
		// when it is shown.
		btnNext.setVisibility(View.GONE);
		btnNext.setText("升级为专车");
	}

	@Override
	public void initView() {
		img_driverHeadPhoto = (ImageView)findViewById(R.id.img_driverHeadPhoto);
		// The default avatar stays visible until setHeadPhoto or an upload loads a real one.
		img_driverHeadPhoto.setImageBitmap(ImageLoadMessage.getImage(R.drawable.default_davatar));
		img_driverHeadPhoto.setOnClickListener(this);
		
		img_driverSex = (ImageView)findViewById(R.id.img_driverSex);
		tv_myInfoName = (TextView)findViewById(R.id.tv_myInfoName);
		tv_myInfoAge = (TextView)findViewById(R.id.tv_myInfoAge);
		
		ll_myInfoTrade = (ViewGroup)findViewById(R.id.ll_myInfoTrade);
		tv_myInfoTrade = (TextView)findViewById(R.id.tv_myInfoTrade);
		ll_myInfoTrade.setOnClickListener(this);
		
		ll_myInfoJob = (ViewGroup)findViewById(R.id.ll_myInfoJob);
		tv_myInfoJob = (TextView)findViewById(R.id.tv_myInfoJob);
		ll_myInfoJob.setOnClickListener(this);
		
		ll_myInfoLabel = (ViewGroup)findViewById(R.id.ll_myInfoLabel);
		tv_myInfoLabel = (TextView)findViewById(R.id.tv_myInfoLabel);
		ll_myInfoLabel.setOnClickListener(this);
		
		ll_myInfoArea = (ViewGroup)findViewById(R.id.ll_myInfoArea);
		tv_myInfoArea = (TextView)findViewById(R.id.tv_myInfoArea);
		ll_myInfoArea.setOnClickListener(this);
		
		ll_myInfoOpenAddress = (ViewGroup)findViewById(R.id.ll_myInfoOpenAddress);
		tv_myInfoOpenAddress = (TextView)findViewById(R.id.tv_myInforOpenAddress);
		line_myInfoOpenAddress = findViewById(R.id.line_myInfoOpenAddress);
		ll_myInfoOpenAddress.setOnClickListener(this);
		
		ll_myInfoCloseAddress = (ViewGroup)findViewById(R.id.ll_myInfoCloseAddress);
		tv_myInfoCloseAddress = (TextView)findViewById(R.id.tv_myInfoCloseAddress);
		line_myInfoCloseAddress = findViewById(R.id.line_myInfoCloseAddress);
		ll_myInfoCloseAddress.setOnClickListener(this);
		
		ll_myInfoCar = (ViewGroup)findViewById(R.id.ll_myInfoCar);
		ll_myInfoCar.setOnClickListener(this);
		
		// Draws the stored photo only when the entry is already cached and has a photo id;
		// otherwise getDriverInfo draws it after the fetch.
		setHeadPhoto();
	}
	
	// 填充数据
	private void initInfoData()
	{
		// Status, driver_type and exame_result are cached in fields here because onClick and
		// onRightBtnClickListener read them later.
		status = ZentafenApplication.driverCheckEntry.getStatus();
		driver_type = ZentafenApplication.driverCheckEntry.getDriver_type();
		exame_result = ZentafenApplication.driverCheckEntry.getExame_result();
		
		// The button shows for every listed status, and for STATUS_30 only when exame_result is
		// "1" or "2"; for example, status 30 with exame_result "0" hides it.
		if(status == STATUS_0
				|| status == STATUS_5
				|| status == STATUS_10
				|| status == STATUS_15
				|| status == STATUS_20
				|| status == STATUS_35
				|| (status == STATUS_30
						&& "1".equals(exame_result))
				|| (status == STATUS_30
						&& "2".equals(exame_result)) ) {
			// 出现按钮
			btnNext.setVisibility(View.VISIBLE);
		} else {
			// 不出现按钮
			btnNext.setVisibility(View.GONE);
		}
		// Both address rows and their dividers are forced visible each time the data is filled in.
		ll_myInfoOpenAddress.setVisibility(View.VISIBLE);
		line_myInfoOpenAddress.setVisibility(View.VISIBLE);

		ll_myInfoCloseAddress.setVisibility(View.VISIBLE);
		line_myInfoCloseAddress.setVisibility(View.VISIBLE);
		String sex = ZentafenApplication.driverCheckEntry.getSex();
		
		// A sex that is neither empty, "M" nor "F" falls through all branches and leaves the icon
		// as it was.
		if(checkEmpty(sex))
		{
			img_driverSex.setVisibility(View.GONE);
		}else if("M".equals(sex))
		{
			img_driverSex.setVisibility(View.VISIBLE);
			img_driverSex.setImageBitmap(ImageLoadMessage.getImage(R.drawable.ic_male));
		}else if("F".equals(sex))
		{
			img_driverSex.setVisibility(View.VISIBLE);
			img_driverSex.setImageBitmap(ImageLoadMessage.getImage(R.drawable.ic_female));
		}
		// color1 marks placeholder or blank text, color2 marks a real value; each row below picks
		// one depending on checkEmpty.
		int color1 = getResources().getColor(R.color.information_text_color1);
		int color2 = getResources().getColor(R.color.information_text_color2);
		if(checkEmpty(ZentafenApplication.driverCheckEntry.getName()))
		{
			tv_myInfoName.setTextColor(color1);
			tv_myInfoName.setText("");
		}else
		{
			tv_myInfoName.setTextColor(color2);
			tv_myInfoName.setText(ZentafenApplication.driverCheckEntry.getName());
		}
		
		boolean isOk =false;
		String IDCardNum =  ZentafenApplication.driverCheckEntry.getCardNum();
		
		// IDCardSimpleValidate reports success with the string "ok"; any other result leaves the
		// age blank.
		if( IDCardUtil.IDCardSimpleValidate(IDCardNum).equals("ok") ){
			isOk=true;
		}
		
		if(isOk)
		{
			tv_myInfoAge.setTextColor(color2);
			tv_myInfoAge.setText( IDCardUtil.getIDCardTime(IDCardNum));
		}else
		{
			tv_myInfoAge.setTextColor(color1);
			tv_myInfoAge.setText("");
		}
		
		if(checkEmpty(ZentafenApplication.driverCheckEntry.getIndustry()))
		{
			tv_myInfoTrade.setTextColor(color1);
			tv_myInfoTrade.setText("请选择您从事的行业");
		}else
		{
			tv_myInfoTrade.setTextColor(color2);
			tv_myInfoTrade.setText(ZentafenApplication.driverCheckEntry.getIndustry());
		}
		
		if(checkEmpty(ZentafenApplication.driverCheckEntry.getPosition()))
		{
			tv_myInfoJob.setTextColor(color1);
			tv_myInfoJob.setText("请输入您的职位名称");
		}else
		{
			tv_myInfoJob.setTextColor(color2);
			tv_myInfoJob.setText(ZentafenApplication.driverCheckEntry.getPosition());
		}
		
		if(checkEmpty(ZentafenApplication.driverCheckEntry.getLabel()))
		{
			tv_myInfoLabel.setTextColor(color1);
			tv_myInfoLabel.setText("请选择适合您的个性标签");
		}else
		{
			tv_myInfoLabel.setTextColor(color2);
			tv_myInfoLabel.setText(ZentafenApplication.driverCheckEntry.getLabel());
		}
		
		if(checkEmpty(ZentafenApplication.driverCheckEntry.getHaunt()))
		{
			tv_myInfoArea.setTextColor(color1);
			tv_myInfoArea.setText("请选择常活动区域");
		}else
		{
			tv_myInfoArea.setTextColor(color2);
			tv_myInfoArea.setText(ZentafenApplication.driverCheckEntry.getHaunt());
		}
		
		// A zero latitude or longitude counts as "not set": the row is blanked and the field is
		// cleared, so the picker opens without a preset address.
		if(ZentafenApplication.driverCheckEntry.getStart_latitude() == 0.0 || ZentafenApplication.driverCheckEntry.getStart_longitude() == 0.0) {
			startAddress = null;
			tv_myInfoOpenAddress.setTextColor(color1);
			tv_myInfoOpenAddress.setText("");
		} else {
			tv_myInfoOpenAddress.setTextColor(color2);
			tv_myInfoOpenAddress.setText("已选");
			startAddress = new AddressBean();
			startAddress.setLatitude(ZentafenApplication.driverCheckEntry.getStart_latitude());
			startAddress.setLongitude(ZentafenApplication.driverCheckEntry.getStart_longitude());
			// The stored pair is converted in place before it is passed to the picker as the
			// current address.
			updateAddressBeanLatLng(startAddress);
		}
		
		if(ZentafenApplication.driverCheckEntry.getEnd_latitude() == 0.0 || ZentafenApplication.driverCheckEntry.getEnd_longitude() == 0.0) {
			endAddress = null;
			tv_myInfoCloseAddress.setTextColor(color1);
			tv_myInfoCloseAddress.setText("");
		} else {
			tv_myInfoCloseAddress.setTextColor(color2);
			tv_myInfoCloseAddress.setText("已选");
			endAddress = new AddressBean();
			endAddress.setLatitude(ZentafenApplication.driverCheckEntry.getEnd_latitude());
			endAddress.setLongitude(ZentafenApplication.driverCheckEntry.getEnd_longitude());
			updateAddressBeanLatLng(endAddress);
		}
	}
	
	/**
	 * Treats null, "" and the literal text "null" as empty; for example, a label of "null" shows
	 * the placeholder prompt.
	 */
	private boolean checkEmpty(String temp)
	{
		return TextUtils.isEmpty(temp) || "null".equals(temp);
	}
	
	private void setHeadPhoto()
	{
		// The null check matters because initView calls this before any profile may have been
		// fetched.
		if(null != ZentafenApplication.driverCheckEntry
				&& !TextUtils.isEmpty(ZentafenApplication.driverCheckEntry.getPhoto_id()))
		{
			int width = getResources().getDimensionPixelSize(R.dimen.head_size);
			int height = width;
			ImageLoadMessage.clean();//首先清除已经加载的图片缓存
			ImageLoadMessage.loadImageRoundCorner(img_driverHeadPhoto, ZentafenApplication.driverCheckEntry.getPhoto_id(), width, height,360);
		}
	}
	
	private void upLoadPhoto(String attached)
	{
		// The progress dialog is closed on every exit path of the callback below: success, both
		// failure codes, the JSON exception and onFail.
		ZentafenProgress.showProgress(context, "头像上传中,请稍等");
		// The request carries no extra parameters; only the file named by attached is sent under
		// the "photo" field.
		Map<String, Object> params = new HashMap<>();
		CommonUpLoadService service = new CommonUpLoadService(context, "photo", attached);
		service.setRequestParams(ZentafenConfig.URL_UPLOAD_PHOTO, params);
		service.setCallback(new IUploadCallback() {

			@Override
			public void onSuccess(JSONObject obj) {
				Logger.e(TAG, obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString());
				try {
					// A missing code reads as 0 and is handled as a failure below.
					int code = 0;
					if (!obj.isNull("code"))
					{
						 code = obj.getInt("code");
					}else
					{
						code = 0;
					}
					// msg holds JSON text that is parsed a second time; a missing msg becomes "",
					// which is parsed the same way.
					JSONObject jsonMsg = NBSJSONObjectInstrumentation.init(obj.isNull("msg")?"":obj.getString("msg"));
					if(code == 200)
					{
						// A missing photo_id stores "", so a later setHeadPhoto skips loading
						// because the id is empty.
						String photoId = jsonMsg.isNull("photo_id")?"":jsonMsg.getString("photo_id");
						ZentafenApplication.driverCheckEntry.setPhoto_id(photoId);
						int width = getResources().getDimensionPixelSize(R.dimen.head_size);
						int height = width;
						ImageLoadMessage.clean();//首先清除已经加载的图片缓存
						ImageLoadMessage.loadImageRoundCorner(img_driverHeadPhoto, ZentafenApplication.driverCheckEntry.getPhoto_id(), width, height,360);
						ZentafenProgress.closeProgress();
						// Marks this activity's result as OK so the screen that opened it can tell
						// the head photo changed.
						MyInformationActivity.this.setResult(RESULT_OK);//头像修改成功，返回RESULT_OK
						Logger.d(TAG, "头像上传成功！！！！");
						toastMsg("头像上传成功！",3000);
					}else if(code == 555)
					{
						Logger.d(TAG, "555");
						toastMsg("修改头像失败,请重试!",3000);
						ZentafenProgress.closeProgress();
					}else
					{
						toastMsg("修改头像失败,请重试!",3000);
						ZentafenProgress.closeProgress();
					}
				} catch (JSONException e) {
					toastMsg("修改头像失败,请重试!",3000);
					ZentafenProgress.closeProgress();
					Logger.e(TAG, e.toString());
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(JSONObject response, Exception e) {
				// Logs the exception together with the raw response before showing the same retry
				// message as the other failure paths.
				Logger.e(TAG, e.toString() + ".." + (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(response) : response.toString()));
				toastMsg("修改头像失败,请重试!",3000);
				ZentafenProgress.closeProgress();
			}
			
		});
		// The empty argument only starts the task; the URL and parameters were set above.
		service.execute("");
	}
	
	private void getDriverInfo() {
		// The shared entry is replaced only on success; on failure it stays as it was, and if it
		// was null, the next onResume tries again.
		ZentafenProgress.showProgress(this, "");
		new NR<DriverCheckEntry>(new TypeReference<DriverCheckEntry>(){}) {

			@Override
			public void success(DriverCheckEntry result, String resultStr) {
				ZentafenProgress.closeProgress();
				// The result is stored even when null, which makes the next onResume fetch again
				// instead of filling the views.
				ZentafenApplication.driverCheckEntry = result;
				if (null != ZentafenApplication.driverCheckEntry) {
					initInfoData();
					setHeadPhoto();
				}
			}

			@Override
			public void fail(String resultStr) {
				// No message is shown on failure; the views keep their previous values or
				// placeholders.
				ZentafenProgress.closeProgress();
			}

		}.url(ZentafenConfig.URL_GET_ACCOUNT_INFOMATION)
				.addKeys("msg", "member_info").method(NR.Method.GET).doWork();

	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId())
		{
		case R.id.img_driverHeadPhoto:
			Logger.d(TAG, "onclick");
			// driver_type decides who may change the photo: -1 (profile not loaded) shows a
			// network message, 5 opens the photo picker, and any other type is refused.
			if(driver_type ==-1) {
				toastMsg("网络不给力", 2000);
			} else  if(driver_type ==5 ) {
				if(FileManager.sdCardIsAvailable())
				{
					try {
						mCheckPhoto.check(new CheckPhoto.PhotoResult() {
							
							@Override
							public void onPhotoResult(Bitmap b, ByteArrayOutputStream baos, File photo) {
								// The bitmap and file are not used; the upload is started with the
								// name "head", which matches the head.png file CheckPhoto writes.
								upLoadPhoto("head");
							}
						},this.driverHeadDir,"head.png");
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}else
				{
					toastMsg("SD卡不可用！",2000);
				}
			} else {
				toastMsg("专车司机不支持自主设置头像", 2000);
			}

			break;
		case R.id.ll_myInfoTrade:
			Intent intent = new Intent();
			intent.setClass(this, TradeActivity.class);
			// Each editor gets the current value as an extra when the entry exists, so it can open
			// with that value already filled in.
			if(null != ZentafenApplication.driverCheckEntry)
			{
				intent.putExtra("trade", ZentafenApplication.driverCheckEntry.getIndustry());
			}
			this.startActivityForResult(intent, REQUESTCODE_TRADE);
			break;
		case R.id.ll_myInfoJob:
			intent = new Intent();
			intent.setClass(this, JobActivity.class);
			if(null != ZentafenApplication.driverCheckEntry)
			{
				intent.putExtra("job", ZentafenApplication.driverCheckEntry.getPosition());
			}
			this.startActivityForResult(intent, REQUESTCODE_JOB);
			break;
		case R.id.ll_myInfoLabel:
			intent = new Intent(this, DriverPersonalityLabelActiviy.class);
			if(null != ZentafenApplication.driverCheckEntry)
			{
				intent.putExtra("lable", ZentafenApplication.driverCheckEntry.getLabel());
			}
			this.startActivityForResult(intent, REQUESTCODE_LABLE);
			break;
		case R.id.ll_myInfoArea:
			intent = new Intent();
			intent.setClass(this, MovementAreaActivity.class);
			if(null != ZentafenApplication.driverCheckEntry)
			{
				intent.putExtra("haunt", ZentafenApplication.driverCheckEntry.getHaunt());
			}
			this.startActivityForResult(intent, REQUESTCODE_AREA);
			break;
		case R.id.ll_myInfoOpenAddress:
			// The current start address is passed only if one was set; the type extra tells the
			// picker which end it edits.
			Intent startIntent = new Intent(this, SelectAddressActivity.class);
			if (startAddress != null) {
				startIntent.putExtra("address",startAddress);
			}
			startIntent.putExtra("selectAddressType", SelectAddressType.START);
			// Both pickers share one request code, so onActivityResult cannot tell start from end.
			// It needs no distinction because it just refetches.
			startIntent.putExtra(SelectAddressActivity.FROM_TYPE, SelectAddressActivity.FROM_MYINFORMATIONACTIVITY);
			startActivityForResult(startIntent, SelectAddressActivity.REQUEST_CODE);
			
			break;
		case R.id.ll_myInfoCloseAddress:
			Intent endIntent = new Intent(this, SelectAddressActivity.class);
			if (endAddress != null ) {
				endIntent.putExtra("address", endAddress);
			}
			// Same as the start picker but with SelectAddressType.END and the end address.
			endIntent.putExtra("selectAddressType", SelectAddressType.END);
			endIntent.putExtra(SelectAddressActivity.FROM_TYPE, SelectAddressActivity.FROM_MYINFORMATIONACTIVITY);
			startActivityForResult(endIntent, SelectAddressActivity.REQUEST_CODE);
			
			break;
		case R.id.ll_myInfoCar:
			intent = new Intent();
			intent.setClass(this, CarInformationActivity.class);
			// Started without a request code, so returning from the car screen refreshes nothing
			// here.
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Replaces the bean's coordinates with the result of CommonUtil.turnMars2Baidu, so the bean
	 * holds the converted pair, not the stored one.
	 */
	private void updateAddressBeanLatLng(AddressBean addressBean) {
		double latitude = addressBean.getLatitude();
		double longitude = addressBean.getLongitude();
		LatLng latLng = CommonUtil.turnMars2Baidu(Double.valueOf(latitude), Double.valueOf(longitude));
		addressBean.setLatitude(latLng.latitude);
		addressBean.setLongitude(latLng.longitude);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, including a cancelled photo pick.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUESTCODE_TRADE:
			case REQUESTCODE_JOB:
			case REQUESTCODE_AREA:
			case REQUESTCODE_LABLE:
			// Android delivers this result before onResume, so the cached entry is shown first and
			// replaced when the refetch returns.
			case SelectAddressActivity.REQUEST_CODE:
				getDriverInfo();
				break;
			default:
				// Every other request code goes to CheckPhoto, which handles its own camera or
				// gallery codes; code 18 from the car details screen also redraws the head photo.
				if(mCheckPhoto != null)
				{
					mCheckPhoto.onActivityResult(requestCode, resultCode, data);
					if(18 == requestCode)
					{
						setHeadPhoto();
					}
				}
				break;
			}
		}
	}
}
