/*
 * Lets a driver review the registration record kept for audit, and correct and resubmit it when
 * the audit state is the rejected one. initView finds the widgets and attaches listeners. It
 * prepares a photo folder and a blank RegistBean, reads the audit state from the starting Intent
 * and locks or unlocks the form to match it. It then fetches the saved record for the current
 * phone number and fills the form and both license thumbnails from it. Brand, colour and
 * plate-prefix pickers return through onActivityResult into mRegistBean, while photo captures go
 * through CheckPhoto and set the license Uris. Submitting validates the form with checkMessage,
 * copies the typed values into mRegistBean and uploads it with the two license image files, while
 * isFetching and isUploading let onResume keep the blocking progress dialog in step with whichever
 * request is still running.
 */
package com.zentafen.ui.join;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.model.ModelEntry;
import com.zentafen.net.HttpCommentUtils;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.FileManager;
import com.zentafen.util.FileUtil;
import com.zentafen.util.FromUtils;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;
import com.zentafen.util.camera.CheckPhoto;

import java.io.File;
import java.io.IOException;

public class DriverAuditActivity extends NewBaseActivity implements View.OnClickListener{
	private static final String TAG = "DriverAuditActivity";
	//例图dialog提示
	class ExampleMap extends AlertDialog implements android.view.View.OnClickListener {
		private Context context;
		private ImageView imageView;
		private int mapId;
		/**
		 * Dialog that shows one example drawable, given as a resource id, and closes on a tap
		 * outside it. The image view is built here but only attached and filled in onCreate, which
		 * runs when show() is first called.
		 */
		protected ExampleMap(Context context,int id) {
			super(context);
			this.context = context;
			mapId = id;
			imageView = new ImageView(context);
			// Padding is in pixels, so 86 on each side narrows the image by 172 pixels in total
			// whatever the screen density.
			imageView.setPadding(86, 0, 86, 0);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setCanceledOnTouchOutside(true);
			setContentView(imageView);
			imageView.setImageResource(mapId);
		}

		/**
		 * Only reports the click to the tracing hook and does nothing else.
		 */
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
		}
	}
	
	/**
	 * Each photo Uri is null until a photo is taken or a saved image path is loaded, and
	 * checkMessage refuses submission while either license Uri is null. carPhogtoUri is set and
	 * cleared here but neither checked nor uploaded.
	 */
	private Uri driverLicenseUri;//驾驶证URi
	private Uri drivingLicenseUri;//行驶证URi
	private Uri carPhogtoUri;//车辆照片Uri
	
	private CheckPhoto mCheckPhoto;
    /**
     * Folder, filled in initDate, where CheckPhoto writes captured images under a fixed file name
     * per slot.
     */
    private String driverHeadDir;
    
	private ImageView iv_driver_license;//驾驶证点击添加图片
	private ImageView iv_driver_license_cancel;//驾驶证取消
	private ImageView iv_driving_license;//行驶证点击添加图片
	private ImageView iv_driving_license_cancel;//行驶证图片取消
	private ImageView iv_car_photo_cancel;//车辆照片取消
	private ImageView iv_car_photo;
	private Button button_submit_audit;//提交审核
	private LinearLayout linearLayout_driver_audit_date;//审核中显示的透明提示
	private TextView tv_driver_audit_state;//审核状态 审核中 审核失败 审核通过
	private TextView tv_driver_audit_nopass_reason;//审核失败的原因
	
	private TextView tv_driver_license_example;//驾驶证标题例图
	private TextView tv_car_photo_example;//车辆照片标题例图
	private TextView tv_driver_license;//驾驶证标题
	private TextView tv_car_photo;//车辆照片标题
	/**
	 * Read from the Intent extra "driverAuditState". It picks the form mode in initAuditStatusView
	 * and decides whether the image-load callbacks re-enable the photo slots.
	 */
	private int driverAuditState;//驾驶员审核状态
	
	private TextView tv_driving_license_example;//行驶证标题例图
	private TextView tv_driving_license;//行驶证标题

	private ModelEntry modelEntry = null;
	
	private RelativeLayout rlSelectMale; //选择男司机选项
	private RelativeLayout rlSelectFemale;//选择女司机选项
	private RelativeLayout rlSelectCarType;//选择车辆品牌
	private RelativeLayout rlSelectCarNumber;//选择车辆牌照省份
	private RelativeLayout rlSelectColor;
	private ImageView ivSelectMale;//查看男司机单选框选择状态
	private ImageView ivSelectFemale;//查看女司机单选框选择状态
	
	private EditText etNickName;//输入司机昵称
	private ImageView ivBrandIcon;//车品牌图标
	private TextView tvCarName; //车辆品牌名称
	private TextView tvPlateArea;//车辆牌照省份
	private EditText etCarNumber;//车辆牌照信息
	private TextView tvCarColor;
	private EditText et_drive_license;//驾驶证号
	private EditText et_identity_card;//身份证号
	
	/**
	 * Region code from the application, passed to the plate picker with a leading plus sign.
	 */
	private String area_code = "";
	
	/**
	 * Form data sent on submit. It starts blank with the plate prefix from the layout, is replaced
	 * wholesale by a successful fetch, and is then updated field by field by the pickers and by
	 * checkMessage.
	 */
	private RegistBean mRegistBean;

	/**
	 * Values of the driverAuditState extra. Any other value, including the default -1 when the
	 * extra is absent, matches no case in initAuditStatusView and leaves the form in its layout
	 * state.
	 */
	public static final int AUDIT_NO_PASS = 0;//审核未通过
	public static final int AUDIT_PASS = 1;//审核通过
	public static final int AUDITING = 2;//审核中

    /**
     * Codes for the gender radio pair; checkMessage turns them into "M" or "F" for the record.
     */
    public static final int MALE=1;//男性
    public static final int FEMALE=2;//女性
    private int gender=MALE;
    /**
     * True from setUploading until an upload callback calls setUploadEnd; while it holds, onResume
     * shows the progress dialog again.
     */
    private boolean isUploading = false;
    /**
     * True while getDriverAudit waits for its reply, so checkUploading does not close the fetch
     * progress dialog on resume.
     */
    private boolean isFetching = false;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_driver_audit);
	}
	@Override
	public void initTitle() {
		String str = getString(R.string.certification_details);
		tvTitle.setText(str);
	}
	@Override
	public void initView() {
		tv_car_photo = (TextView) findViewById(R.id.tv_car_photo);
		tv_car_photo_example = (TextView) findViewById(R.id.tv_car_photo_example);
		tv_driver_license_example = (TextView) findViewById(R.id.tv_driver_license_example);
		tv_driver_license = (TextView) findViewById(R.id.tv_driver_license);
		tv_driver_audit_nopass_reason = (TextView) findViewById(R.id.tv_driver_audit_nopass_reason);
		tv_driver_audit_state = (TextView) findViewById(R.id.tv_driver_audit_state);
		linearLayout_driver_audit_date = (LinearLayout) findViewById(R.id.linearLayout_driver_audit_date);
		iv_driver_license = (ImageView) findViewById(R.id.iv_driver_license);
		iv_car_photo = (ImageView) findViewById(R.id.iv_car_photo);
		iv_driver_license_cancel = (ImageView) findViewById(R.id.iv_driver_license_cancel);
		iv_car_photo_cancel = (ImageView) findViewById(R.id.iv_car_photo_cancel);
		button_submit_audit = (Button) findViewById(R.id.button_submit_audit);
		iv_driving_license = (ImageView) findViewById(R.id.iv_driving_license);
		iv_driving_license_cancel = (ImageView) findViewById(R.id.iv_driving_license_cancel);
		tv_driving_license_example = (TextView) findViewById(R.id.tv_driving_license_example);
		tv_driving_license = (TextView) findViewById(R.id.tv_driving_license);
		
		rlSelectMale = (RelativeLayout) this.findViewById(R.id.info_layout_male);
        rlSelectFemale = (RelativeLayout) this.findViewById(R.id.info_layout_female);
        etNickName = (EditText) this.findViewById(R.id.info_name_edit);
        ivSelectMale=(ImageView) this.findViewById(R.id.info_male_select);
        ivSelectFemale=(ImageView) this.findViewById(R.id.info_female_select);
        rlSelectCarType = (RelativeLayout) this.findViewById(R.id.infor_layout_car);
        rlSelectCarNumber = (RelativeLayout) this.findViewById(R.id.info_layout_number);
        ivBrandIcon = (ImageView) this.findViewById(R.id.info_brand_icon);
        tvCarName = (TextView) this.findViewById(R.id.info_car_type);
        tvPlateArea = (TextView) this.findViewById(R.id.info_number_head);
        etCarNumber = (EditText) this.findViewById(R.id.info_number_edit);
        tvCarColor=(TextView)this.findViewById(R.id.info_color_type);
        rlSelectColor = (RelativeLayout) this.findViewById(R.id.infor_layout_color);
        et_drive_license =  (EditText) this.findViewById(R.id.et_drive_license);
        et_identity_card = (EditText) this.findViewById(R.id.et_identity_card);
		// CheckPhoto is bound to this activity; onActivityResult hands it every result that no
		// picker branch claims.
		mCheckPhoto = new CheckPhoto(this);
		// Order matters: setOnClickListener makes a view clickable again, so listeners are
		// attached before getAuditStatus lets initPassView switch clickability off.
		initClick();
		initDate();
		getAuditStatus();
	}

	/**
	 * 初始化点击监听事件
	 */
	private void initClick() {
		// Listeners go here on the example links, the gender, brand, plate and colour rows, and
		// the driving license slot and its cancel icon. The driver license and car photo slots,
		// their cancel icons and the submit button are wired only by initNoPassView.
		tv_car_photo_example.setOnClickListener(this);
		tv_driver_license_example.setOnClickListener(this);
		
        rlSelectMale.setOnClickListener(this);
        rlSelectFemale.setOnClickListener(this);
        rlSelectCarType.setOnClickListener(this);
        rlSelectCarNumber.setOnClickListener(this);
        iv_driving_license.setOnClickListener(this);
        iv_driving_license_cancel.setOnClickListener(this);
        tv_driving_license_example.setOnClickListener(this);
        
        rlSelectColor.setOnClickListener(this);
        
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		deviceId = ZentafenApplication.getApplication().getTelephonyManager().getDeviceId();
		// Gets the photo folder from FileManager.newDir and keeps its path for the three capture
		// calls.
		driverHeadDir = FileManager.newDir(DriverAuditActivity.this, true,
                "dirverPhoto").toString();
		area_code = ZentafenApplication.getApplication().getAreaCode();
		Log.e(TAG, "area_code:" + area_code);
		// Seeds the plate prefix from the text already in the layout, so the bean holds one even
		// if the plate picker is never opened.
		mRegistBean = new RegistBean();
		mRegistBean.setPlateArea(tvPlateArea.getText().toString());
	}

	private void getAuditStatus() {
		// Defaults to -1 when the caller passed no state. The form mode is applied before the
		// fetch starts because the fetch's image callbacks read driverAuditState to decide whether
		// to re-enable the photo slots.
		driverAuditState = getIntent().getIntExtra("driverAuditState", -1);
		initAuditStatusView();
		getDriverAudit();
	}

	private String deviceId;

	private void initAuditStatusView() {
		switch (driverAuditState) {
		case AUDIT_NO_PASS:
			this.initNoPassView();
			break;
		case AUDIT_PASS:
			this.initPassView();
			break;
		case AUDITING:
			this.initAuditingView();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		 NBSEventTrace.onClickEvent(v);
		  // The view id picks the action; every click is first passed to the tracing hook.
		  switch(v.getId()) {
		 case R.id.info_layout_male:
            selectMale();
            break;
		 case R.id.info_layout_female:
            selectFemale();
            break;
		 case R.id.infor_layout_car:
       	 	// Brand and colour pickers answer through onActivityResult under their own request
       	 	// codes.
       	 	startActivityForResult(DriverAuditActivity.this,SelectVehicleTypeActivity.class,null,JoinActivity.SELECT_VEHICLE_TYPE_REQUEST_CODE);
       	 	break;
		 case R.id.infor_layout_color:
			 startActivityForResult(DriverAuditActivity.this,SelectCarColor.class,null,SelectCarColor.SELECT_COLOR_TYPE_REQUEST_CODE);
			 break;
		 case R.id.info_layout_number:
			 Bundle bundle=new Bundle();
			 // The picker gets the region code with a plus sign in front, so an area_code of "86"
			 // arrives as "+86".
			 bundle.putString("area_code", "+"+area_code);
			 startActivityForResult(DriverAuditActivity.this,LicensePlateActivity.class,bundle,JoinActivity.PLATE_REQUEST_CODE);
		 	break;
		 case R.id.iv_driver_license:
			 updateDriverLicenseMap();//驾驶证图片
			 break;
		 case R.id.iv_driver_license_cancel:
			 resetDriverLicenseMap();//重置驾驶证图片
			 break;
		 case R.id.tv_driver_license_example:
			 // Each tap on an example link builds a new dialog; no reference to it is kept after
			 // show().
			 ExampleMap exampleMap4 = new ExampleMap(this, R.drawable.driver_audit_driver_license_example);
			 exampleMap4.show();
			 break;
		 case R.id.iv_driving_license:
			updateDrivingLicenseMap();//行驶证图片
			 break;
		 case R.id.iv_car_photo_cancel:
			 resetCarMap();//重置车辆照片
			 break;
		 case R.id.iv_driving_license_cancel:
			 resetDrivingLicenseMap();//重置行驶证图片
			 break;
		 case R.id.tv_driving_license_example:
			 //行驶证标题例图点击事件
			 ExampleMap exampleMap5 = new ExampleMap(this, R.drawable.driver_audit_driving_license_example);
			 exampleMap5.show();
			 break;
		 case R.id.iv_car_photo:
			 updateCarMap();//车辆图片
			 break;
		 case R.id.tv_car_photo_example:
			 //车辆标题例图点击事件
			 ExampleMap exampleMap1 = new ExampleMap(this, R.drawable.driver_audit_car_example);
			 exampleMap1.show();
			 break;
		 case R.id.button_submit_audit:
			 //提交审核
			 uploadDriverAudit();
			 break;
		 case R.id.back:
			 finish();
			 break;
		 default:
			 break;
		 }
	}

	/**
	 * Puts the slot back to the placeholder with CENTER_INSIDE scaling and clears the Uri, so
	 * checkMessage rejects submission until a new driving license photo is taken.
	 */
	private void resetDrivingLicenseMap() {
		iv_driving_license_cancel.setVisibility(View.GONE);
		iv_driving_license.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iv_driving_license.setImageResource(R.drawable.driver_audit_photo);
		drivingLicenseUri = null;
	}


	/**
	 * Same reset for the driver license slot; clearing the Uri again blocks submission until a new
	 * photo is taken.
	 */
	private void resetDriverLicenseMap() {
		iv_driver_license_cancel.setVisibility(View.GONE);
		iv_driver_license.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iv_driver_license.setImageResource(R.drawable.driver_audit_photo);
		driverLicenseUri = null;
	}
	/**
	 * Same reset for the car photo slot.
	 */
	private void resetCarMap() {
		iv_car_photo_cancel.setVisibility(View.GONE);
		iv_car_photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iv_car_photo.setImageResource(R.drawable.driver_audit_photo);
		carPhogtoUri = null;

	}


	/**
	 * Starts a capture through CheckPhoto that saves to driver_license.png in driverHeadDir; the
	 * result comes back through the PhotoResultNoPick callback. An IOException from checkNoPick is
	 * only printed, and the slot keeps its current image.
	 */
	private void updateDriverLicenseMap() {
		  
		  try {
			  mCheckPhoto.checkNoPick(new CheckPhoto.PhotoResultNoPick() {
				  
				  @Override
				  public void onPhotoResult(Uri uri) {
					  // The Uri is stored first so checkMessage sees the slot as filled, then the
					  // cancel icon is shown and the file is loaded into the slot.
					  driverLicenseUri = uri;
					  iv_driver_license_cancel.setVisibility(View.VISIBLE);
					  ImageLoadMessage.clean();
					  Log.e(TAG, "uri:" + uri.getPath());
					  // Clears the old drawable before the compressed load. Because the file name
					  // is fixed, every retake of this slot loads the same path.
					  iv_driver_license.setImageDrawable(null);
					  iv_driver_license.setScaleType(ImageView.ScaleType.CENTER_CROP);
					  ImageLoadMessage.loadImageCompression(iv_driver_license, uri.getPath());
				  }
			  }, driverHeadDir, "driver_license.png");
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
	  }
	
	/**
	 * Same capture flow for the driving license, saved as driving_license.png in the same folder.
	 */
	private void updateDrivingLicenseMap() {

		try {
			mCheckPhoto.checkNoPick(new CheckPhoto.PhotoResultNoPick() {

				@Override
				public void onPhotoResult(Uri uri) {
					drivingLicenseUri = uri;
					iv_driving_license_cancel.setVisibility(View.VISIBLE);
					ImageLoadMessage.clean();
					Log.e(TAG, "uri:" + uri.getPath());
					iv_driving_license.setImageDrawable(null);
					iv_driving_license.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoadMessage.loadImageCompression(iv_driving_license, uri.getPath());
				}
			},
			driverHeadDir,
			"driving_license.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same capture flow for the car photo, saved as car.png.
	 */
	private void updateCarMap(){
		try {
			mCheckPhoto.checkNoPick(new CheckPhoto.PhotoResultNoPick() {

				@Override
				public void onPhotoResult(Uri uri) {
					carPhogtoUri = uri;
					iv_car_photo_cancel.setVisibility(View.VISIBLE);
					ImageLoadMessage.clean();
					Log.e(TAG, "uri:" + uri.getPath());
					iv_car_photo.setImageDrawable(null);
					// FIT_XY stretches the car photo to fill the slot, unlike the license slots,
					// which crop.
					iv_car_photo.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoadMessage.loadImageCompression(iv_car_photo, uri.getPath());
				}
			},
			driverHeadDir,
			"car.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 审核通过界面设置
	 */
	private void initPassView() {
		
		
		// Locks every input: photo slots and picker rows stop taking clicks, text fields are
		// disabled, cancel icons and the rejection reason are hidden, and the submit button is
		// removed.
		iv_driver_license.setClickable(false);
		iv_driving_license.setClickable(false);
		iv_car_photo.setClickable(false);
		
		rlSelectMale.setClickable(false);
		rlSelectFemale.setClickable(false);
		rlSelectCarType.setClickable(false);
		rlSelectColor.setClickable(false);
		rlSelectCarNumber.setClickable(false);

		etCarNumber.setEnabled(false);
		etNickName.setEnabled(false);
		et_drive_license.setEnabled(false);
		et_identity_card.setEnabled(false);
		
		iv_driver_license_cancel.setVisibility(View.GONE);
		iv_driving_license_cancel.setVisibility(View.GONE);
		iv_car_photo_cancel.setVisibility(View.GONE);
		tv_driver_audit_nopass_reason.setVisibility(View.GONE);
		tv_driver_audit_state.setText(getString(R.string.audit_pass));
		button_submit_audit.setVisibility(View.GONE);
	}
	
	/**
	 * 审核未通过界面设置
	 */
	private void initNoPassView() {
		// Rejected mode: shows the reason and the submit button and attaches listeners to the
		// driver license and car photo slots, their cancel icons and the submit button. Attaching
		// a listener also makes each view clickable.
		button_submit_audit.setVisibility(View.VISIBLE);
		tv_driver_audit_state.setText(getString(R.string.audit_on_pass));
		tv_driver_audit_nopass_reason.setVisibility(View.VISIBLE);
		iv_driver_license.setOnClickListener(this);
		iv_car_photo.setOnClickListener(this);
		button_submit_audit.setOnClickListener(this);
		iv_driver_license_cancel.setOnClickListener(this);
		iv_car_photo_cancel.setOnClickListener(this);
	}
	
	/**
	 * 审核中界面设置
	 */
	private void initAuditingView() {
		// Starts from the fully locked pass mode, then shows the translucent notice and relabels
		// the state.
		initPassView();
		Log.e(TAG, "initAuditingView");
		linearLayout_driver_audit_date.setVisibility(View.VISIBLE);
		// Drawable alpha runs from 0 to 255, so 150 leaves the notice background about 59 percent
		// opaque.
		linearLayout_driver_audit_date.getBackground().setAlpha(150);
		iv_driver_license_cancel.setVisibility(View.GONE);
		iv_driving_license_cancel.setVisibility(View.GONE);
		iv_car_photo_cancel.setVisibility(View.GONE);
		tv_driver_audit_state.setText(getString(R.string.auditing));
	}


	 /**
     * 启动一个Activity
     * @param packageContext 请求启动Activity的上下文
     * @param cls 启动Activity的Class
     * @param bundle Bundle对象
     * @param requestCode 请求码
     * */
    private void startActivityForResult(Context packageContext,Class<?> cls,Bundle bundle,int requestCode) {
        // Adds extras only when a bundle is given; a null bundle starts the target with a bare
        // Intent.
        Intent intent = new Intent(packageContext,cls);
        if (bundle!=null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent,requestCode);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each picker branch needs both its request code and its success result code. A matching
        // result with a null Intent changes nothing.
        if(requestCode==JoinActivity.PLATE_REQUEST_CODE && resultCode==JoinActivity.PLATE_RESULT_CODE) {
            if(data!=null){
            	tvPlateArea.setVisibility(View.VISIBLE);
                String str=data.getStringExtra(JoinActivity.PLATE_RESULT);
                mRegistBean.setPlateArea(str);
                tvPlateArea.setText(str);
            }
        }else if(requestCode == JoinActivity.SELECT_VEHICLE_TYPE_REQUEST_CODE && resultCode==JoinActivity.SELECT_VEHICLE_TYPE_RESULT_CODE) {
            if(data!=null) {
                // The brand result carries a ModelEntry. With no icon URL the default brand logo
                // is shown, and its name and id are copied into mRegistBean.
                modelEntry=(ModelEntry)data.getExtras().getSerializable(JoinActivity.SELECT_VEHICLE_TYPE_RESULT);
                ivBrandIcon.setVisibility(View.VISIBLE);
                tvCarName.setVisibility(View.VISIBLE);
                if(modelEntry.iconUrl!=null) {
                    ImageLoadMessage.loadImageCompression(ivBrandIcon, modelEntry.iconUrl);
                }else {
                    ivBrandIcon.setImageResource(R.drawable.default_brand_logo);
                }
                tvCarName.setText(modelEntry.getName());
                mRegistBean.setCar_brand(modelEntry.getName());
                mRegistBean.setCar_model_id(modelEntry.getId());
            }
        }else if(requestCode == SelectCarColor.SELECT_COLOR_TYPE_REQUEST_CODE && resultCode==RESULT_OK) {
        	if(data!=null) {
        		// The colour picker returns a CarColorBean under the key "color"; its id goes into
        		// the bean and its name is both stored and shown.
        		CarColorBean color=(CarColorBean)data.getExtras().getSerializable("color");
        		mRegistBean.setColor(color.getId());
        		mRegistBean.setColorText(color.getName());
        		tvCarColor.setVisibility(View.VISIBLE);
        		tvCarColor.setText(color.getName());
        	}
        	
        }else {
        	// Everything else goes to CheckPhoto. That includes a picker request code paired with
        	// any other result code, such as a plate request that returns something other than
        	// PLATE_RESULT_CODE.
        	mCheckPhoto.onActivityResultNoPick(requestCode, resultCode, data);
        }
	}
    
	/**
     * 选择女司机
     */
    private void selectFemale(){
        // Acts only when the selection changes, so it does nothing while female is already chosen.
        // The check icons are swapped with INVISIBLE, which keeps their space in the row.
        if(gender==MALE){
        	ivSelectMale.setVisibility(View.INVISIBLE);
        	ivSelectFemale.setVisibility(View.VISIBLE);
            gender=FEMALE;
        }
    }
    
    /**
     * 选择男司机
     */
    private void selectMale(){
        // Mirror of selectFemale; with the default gender of MALE, a first call does nothing.
        if(gender==FEMALE){
        	ivSelectMale.setVisibility(View.VISIBLE);
        	ivSelectFemale.setVisibility(View.INVISIBLE);
            gender=MALE;
        }
    }
    
    /**
     * 检查填写的消息是否正确
     * @return 填写正确返回true
     */
    private boolean checkMessage(){
    	// Checks run in a fixed order and stop at the first failure with a toast: nickname, brand,
    	// colour, plate number, ID number, license number, plate format, then the two license
    	// photos. Brand and colour are read from their labels, so values filled in by the fetch
    	// count as chosen. Only when every check passes are the typed values written into
    	// mRegistBean.
    	String nickName=etNickName.getEditableText().toString();
        if(TextUtils.isEmpty(nickName)){
        	toastMsg("昵称不能为空");
            return false;
        }
        String modelName=tvCarName.getText().toString();
        if(TextUtils.isEmpty(modelName)){
        	toastMsg("请选择爱车品牌");
            return false;
        }
        String color=tvCarColor.getText().toString();
        if(TextUtils.isEmpty(color)){
        	toastMsg("请选择爱车颜色");
        	return false;
        }
        String carNumber=etCarNumber.getEditableText().toString();
        if(TextUtils.isEmpty(carNumber)){
        	toastMsg("车牌号不能为空");
        	return false;
        }
        String identityCardStr = et_identity_card.getEditableText().toString();
        if(TextUtils.isEmpty(identityCardStr)) {
        	toastMsg("身份证号不能为空");
        	return false; 
        }
        String driverLicenseStr = et_drive_license.getEditableText().toString();
        if(TextUtils.isEmpty(driverLicenseStr)) {
        	toastMsg("驾驶证编号不能为空");
        	return false;
        }
        String str=tvPlateArea.getText().toString();
        // The prefix and number are checked joined, so prefix "A" with number "12345" is checked
        // as "A12345". A non-null return means the format is rejected, and an empty prefix is
        // rejected too.
        String isTrue=FromUtils.checkLicensePlate(str+carNumber);
        Log.e(TAG, "plateArea:" + str);
        Log.e(TAG, "plate:" + isTrue);
        if(isTrue!=null || TextUtils.isEmpty(str)){
        	toastMsg("车牌号格式不对");
            return false;
        }
        if(driverLicenseUri == null) {
        	toastMsg("驾驶证未添加");
            return false;
        }
        if(drivingLicenseUri == null) {
        	toastMsg("行驶证未添加");
            return false;
        }
        // The phone number comes from the application's current driver check entry, and gender is
        // stored as "M" or "F".
        mRegistBean.setCellphone(ZentafenApplication.driverCheckEntry.getPhoneNum());
		mRegistBean.setNickName(nickName);
		mRegistBean.setCarNumber(carNumber);
		mRegistBean.setPlateArea(str);
		mRegistBean.setGender((gender==MALE)?"M":"F");
        mRegistBean.setIdentity_card(identityCardStr);
        mRegistBean.setDrive_license(driverLicenseStr);
		return true;
    }
	
	/**
	 * 上传司机审核
	 */
	private void uploadDriverAudit(){
		// Both license Uris are resolved to file paths through FileUtil; whether each file exists
		// is logged before the upload.
		if (checkMessage()) {
			File driverMap = new File(FileUtil.getMapPathFromUri(this, driverLicenseUri));
			File drivingMap = new File(FileUtil.getMapPathFromUri(this, drivingLicenseUri));
			Log.e(TAG, "driverMap:" + driverMap.exists());
			Log.e(TAG, "drivingMap:" + drivingMap.exists());
			// The flag and dialog are set before the request so that resuming mid-upload shows the
			// dialog again; every callback clears them through setUploadEnd.
			setUploading();
			HttpCommentUtils.getInstance().uploadDriverAudit(context, mRegistBean,driverMap,drivingMap, new HttpCommentUtils.UploadDriverAuditCallBack() {
				
				@Override
				public void onSuccess(String result) {
					toastMsg("上传成功！");
					setUploadEnd();
					//关闭本页面
					Intent completeIntent = new Intent(DriverAuditActivity.this, RegistCompleteActivity.class);
					completeIntent.putExtra("completeTAG", 1);
					startActivity(completeIntent);
					finish();
				}

				// Both failure callbacks end the upload state and keep the form as filled, so the
				// user can submit again.
				public void onFail(String result) {
					setUploadEnd();
					toastMsg("上传图片失败请重试！");
				}

				public void onFailRegister(String result) {
					setUploadEnd();
					toastMsg("注册失败请重试！");
				}
			});
		}
	}

	/**
	 * 获取司机审核信息
	 */
	private void getDriverAudit() {
		// Fetches the saved record for the current driver's phone number. The progress dialog
		// cannot be cancelled until a callback closes it.
		String phone = ZentafenApplication.driverCheckEntry.getPhoneNum();
		Log.e(TAG, "phone:" + phone);
		isFetching = true;
		ZentafenProgress.showProgressBanCancel(this, "获取注册信息中，请稍后");
		HttpCommentUtils.getInstance().getDriverAuditMessage(context, phone,new HttpCommentUtils.GetDriverAuditCallBack() {
			
			@Override
			public void onSuccess(RegistBean regist) {
        		isFetching = false;
        		ZentafenProgress.closeProgress();
        		// The fetched record replaces the bean, so a later submit starts from the fetched
        		// values plus whatever checkMessage writes over them.
        		mRegistBean = regist;    //司机注册信息
        		etNickName.setText(mRegistBean.getNickName());
        		String genderStr = mRegistBean.getGender();
        		// A null or non-numeric gender string, such as "M", throws here and is ignored,
        		// leaving the current selection unchanged.
        		try {
    				int gender = Integer.valueOf(genderStr);// 1:male, otherwise female
    				if (gender == 1) {
    					selectMale();
    				} else {
    					selectFemale();
    				}
			} catch (Exception e) {
			}
              
        		tvCarColor.setVisibility(View.VISIBLE);
        		tvCarName.setVisibility(View.VISIBLE);
        		tvCarColor.setText(mRegistBean.getColorText());
        		tvCarName.setText(mRegistBean.getCar_brand());
        		etCarNumber.setText(mRegistBean.getCarNumber());
        		tvPlateArea.setText(mRegistBean.getPlateArea());
        		et_drive_license.setText(mRegistBean.getDrive_license());
        		et_identity_card.setText(mRegistBean.getIdentity_card());
        		
        		// The image fields are turned into download paths by CommonUtil and kept as the
        		// license Uris, so a resubmission can pass checkMessage without retaking either
        		// photo.
        		String driverMapPath = CommonUtil.getDownLoadMapPath(mRegistBean.getDriver_img());
        		String drivingMapPath = CommonUtil.getDownLoadMapPath(mRegistBean.getDriving_img());
        		Log.e(TAG, "driverMapPath:" + driverMapPath);
        		Log.e(TAG, "drivingMapPath:" + drivingMapPath);
        		driverLicenseUri = Uri.parse(driverMapPath);
        		drivingLicenseUri = Uri.parse(drivingMapPath);
        		ImageLoadMessage.clean();
        		// While an image loads, its slot cannot be clicked. Afterwards clicks come back
        		// only in rejected mode, the cancel icon appears only after a successful load in
        		// that mode, and a failed load hides it.
        		ImageLoadMessage.loadImageCompression(iv_driver_license,driverMapPath,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						 iv_driver_license.setClickable(false);
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						iv_driver_license_cancel.setVisibility(View.GONE);
						if (driverAuditState == AUDIT_NO_PASS) {
        		        	iv_driver_license.setClickable(true);
        		        }
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						// A successful load switches to CENTER_CROP, the same scaling a freshly
						// taken license photo gets.
						iv_driver_license.setScaleType(ImageView.ScaleType.CENTER_CROP);
						if (driverAuditState == AUDIT_NO_PASS) {
							iv_driver_license_cancel.setVisibility(View.VISIBLE);
        		        	iv_driver_license.setClickable(true);
        		        }else {
        		        	iv_driver_license_cancel.setVisibility(View.GONE);
        		        }
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						if (driverAuditState == AUDIT_NO_PASS) {
        		        	iv_driver_license.setClickable(true);
        		        }
					}
				});
        		
        		// Same loading rules for the driving license slot.
        		ImageLoadMessage.loadImageCompression(iv_driving_license,drivingMapPath,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						iv_driving_license.setClickable(false);
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						iv_driving_license_cancel.setVisibility(View.GONE);
		        		if (driverAuditState == AUDIT_NO_PASS) {
		        			iv_driving_license.setClickable(true);
		        		}
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						iv_driving_license.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        		if (driverAuditState == AUDIT_NO_PASS) {
		        			iv_driving_license_cancel.setVisibility(View.VISIBLE);
		        			iv_driving_license.setClickable(true);
		        		}else {
		        			iv_driving_license_cancel.setVisibility(View.GONE);
		        		}
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						if (driverAuditState == AUDIT_NO_PASS) {
		        			iv_driving_license.setClickable(true);
		        		}
					}
				});
			}
			
			@Override
			public void onFail(String result) {
				isFetching = false;
				toastMsg("网络不给力，请重试！");
				ZentafenProgress.closeProgress();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The progress dialog is checked again on every resume, since another screen may have been
		// on top while a request was running.
		checkUploading();
	}

	/**
	 * Called from onResume, this reshows the blocking progress while an upload is still running,
	 * for example after returning from another screen. Otherwise, unless the driver record is
	 * still being fetched, any open progress dialog is closed.
	 */
	private void checkUploading() {
		if (isUploading) {
			ZentafenProgress.showProgressBanCancel(this, "上传信息中，请稍后");
		} else if (!isFetching) {
			ZentafenProgress.closeProgress();
		}
	}

	/**
	 * Pairs with setUploadEnd. The flag and the dialog always change together, so checkUploading
	 * can rebuild the dialog from the flag alone.
	 */
	private void setUploading() {
		isUploading = true;
		ZentafenProgress.showProgressBanCancel(this, "上传信息中，请稍后");
	}
	private void setUploadEnd() {
		isUploading = false;
		ZentafenProgress.closeProgress();
	}
}
