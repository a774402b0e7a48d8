/*
 * Lets the user pick a gallery image or take a camera photo, passes it through
 * CarPicturesCropActivity, previews it, and on save uploads it with a caption. setContentView
 * reads the intent extras and launches the picker or camera before the layout is set.
 * onActivityResult stores the image path in picPathTemp, opens the crop screen, then decodes
 * curPhotoBitmap from that path. addPic uploads on a worker thread, and iUploadCallback records
 * the server id in CarPicturesActivity's cache, writes a copy under
 * CarPicturesActivity.photo_path, deletes the temp file and finishes with result 101010. A
 * non-null "curCarPicture" extra switches the screen from adding to editing the static
 * CarPicturesActivity.curCarPicture.
 */
package com.zentafen.ui.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.CarPictures;
import com.zentafen.net.uploadservice.CommonUpLoadService;
import com.zentafen.net.uploadservice.IUploadCallback;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.FileManager;
import com.zentafen.util.FileUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ThumbnailFileTool;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 添加圖片
 * 
 * 
 */

public class CarPicturesSaveActivity extends NewBaseActivity implements View.OnClickListener, TextWatcher {

	private static final String PHOTO_KEY = "photo";
	private static final String PHOTO_DESCRIPTION = "description";
	private static final String PHOTO_IMAGE_ID = "image_id";
	/**
	 * Directory for temporary images, assigned in setContentView only when the SD card is
	 * available; being static, it keeps the last assigned value across instances.
	 */
	private static String TEMP_PHOTO_PATH = null;
	private static final int CAMER_REQUEST_CODE = 2;
	private static final int PHOTO_REQUEST_CODE = 1;
	public final static int CROP_REQUEST_CODE = 4;
	public final static int CROP_RESULT_CODE = 5;
	private static final int PHOTORESOULT_CODE = 3;
	/**
	 * Filled from Build.MODEL in setContentView and read by startPhotoZoom to choose the crop
	 * output size.
	 */
	private static String OS_BUILD_MODEL = null;
	public final static String CAR_PIC_ACTIVITY_CROP_DATA = "car.pic.activity.crop.data";
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private RelativeLayout relativeLayout = null;
	private EditText edit_picInfo = null;
	private ImageView img_picIcon = null;
	private TextView tv_textNum = null;
	private Bitmap curPhotoBitmap = null;
	private Bitmap thumbnailBmap = null;
	private Uri curPhotoUri = null;
	private Uri mediaFileUri = null;
	private File curCamerTempMediaFile = null;
	/**
	 * Only its nullness matters: non-null means edit mode, which changes the caption prefill, the
	 * upload's image_id, the cache call and the deletion of the old file.
	 */
	private String isCarPicturesUpdate = null;
	private File photoFileName = null;
	private String photoName = null;
	/**
	 * Path of the working image: set in onActivityResult, then read by the crop screen, the
	 * thumbnail decode and the upload in addPic.
	 */
	private String picPathTemp = null;
	private static final int UNSAVE_STATTE_SHOW_DIALOG = 10;

	@Override
	public void setContentView() {
		getSystemModel();
		if (FileManager.sdCardIsAvailable()) {
			// Creates or returns the Temp folder, which wirteImageDataToTempFile will later create
			// again if it is missing.
			TEMP_PHOTO_PATH = FileManager.newDir(this, true, "/LoveCar/Temp").toString();
		}
		getIntentExtras();
		setContentView(R.layout.car_pic_save_layout);
	}

	private void getSystemModel() {
		OS_BUILD_MODEL = Build.MODEL;
	}

	private void getIntentExtras() {
		Intent intent = this.getIntent();
		if (intent == null)
			return;
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;
		String requestType = null;
		// Read before the early return below, so edit mode is known even when no picker or camera
		// is requested.
		isCarPicturesUpdate = bundle.getString("curCarPicture");
		requestType = bundle.getString("PHOTO_CAMER");
		if (requestType == null)
			return;
		// Any other value of "PHOTO_CAMER" launches nothing, and the screen opens with no image.
		if (requestType.equals("_PHOTO"))
			runPhoto();
		else if (requestType.equals("_CAMER"))
			runCamer();
	}

	@Override
	public void initTitle() {
		tvTitle.setText(getResources().getString(R.string.car_pic_title));
		btnNext.setText("保存");
		btnNext.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void initView() {
		relativeLayout = (RelativeLayout) findViewById(R.id.car_pic_save_info_relativeLayout_id);
		edit_picInfo = (EditText) findViewById(R.id.car_pic_save_info_name_exit_id);
		img_picIcon = (ImageView) findViewById(R.id.car_pic_save_icon_img_id);
		tv_textNum = (TextView) findViewById(R.id.car_pic_save_text_num_id);
		// Container height is 7/10 of the screen width using integer division, e.g. a width of
		// 1080 gives 540 + 216 = 756.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FORM_SCREEN_WIDTH / 2 + FORM_SCREEN_WIDTH / 5);
		relativeLayout.setLayoutParams(params);
		img_picIcon.setOnClickListener(this);
		edit_picInfo.addTextChangedListener(this);
		if (isCarPicturesUpdate != null && CarPicturesActivity.curCarPicture != null) {
			// Saved names have the form "<stamp>_<caption>", with "+" meaning an empty caption
			// (see addPic), so element [1] recovers the caption: "stamp_Red car" gives "Red car",
			// while "stamp_+" leaves the field empty; text after a second "_" is dropped.
			if (CarPicturesActivity.curCarPicture.picName != null && CarPicturesActivity.curCarPicture.picName.contains("_")) {
				String pn = CarPicturesActivity.curCarPicture.picName.split("_")[1];
				if (!pn.equals("+")) {
					edit_picInfo.setText(pn);
					edit_picInfo.setSelection(edit_picInfo.getText().toString().length());
				}
			} else {
				edit_picInfo.setText(CarPicturesActivity.curCarPicture.picName);
				edit_picInfo.setSelection(edit_picInfo.getText().toString().length());
			}
		}
	}

	private void runPhoto() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType(IMAGE_UNSPECIFIED);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CODE);
	}

	private void runCamer() {
		Intent intentCAMER = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Must run first so mediaFileUri points at the file the camera will write, which the
		// CAMER_REQUEST_CODE branch later reads through curCamerTempMediaFile.
		wirteImageDataToTempFile();
		intentCAMER.putExtra(MediaStore.EXTRA_OUTPUT, mediaFileUri);
		intentCAMER.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		intentCAMER.putExtra("return-data", true);
		startActivityForResult(intentCAMER, CAMER_REQUEST_CODE);
	}

	private void wirteImageDataToTempFile() {
		// Builds a path only, with no file yet, named like IMG_yyyyMMdd_HHmmss.jpg; two calls
		// within the same second produce the same name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File mediaStorageDir = new File(TEMP_PHOTO_PATH);
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		String timeStampPicName = "IMG_" + timeStamp + ".jpg";
		curCamerTempMediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStampPicName);
		mediaFileUri = Uri.fromFile(curCamerTempMediaFile);
	}

	/**
	 * Requests the system crop screen at 12:7; when Build.MODEL contains "MI" the output is
	 * 360x350, otherwise 600x350.
	 */
	private void startPhotoZoom(Uri uri) {
		int outputX = 0;
		int outputY = 0;
		if (OS_BUILD_MODEL.contains("MI")) {
			outputX = 360;
			outputY = 350;
		} else {
			outputX = 600;
			outputY = 350;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 12);
		intent.putExtra("aspectY", 7);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT_CODE);
	}

	/**
	 * The in-app crop screen receives the file path and replies with CROP_RESULT_CODE to
	 * CROP_REQUEST_CODE.
	 */
	private void startActivityToCrop(String picPath) {
		Intent intent = new Intent(this, CarPicturesCropActivity.class);
		intent.putExtra(CAR_PIC_ACTIVITY_CROP_DATA, picPath);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
			ContentResolver cr = getContentResolver();
			if (requestCode == PHOTO_REQUEST_CODE) {
				try {
					// If the picker returns a bitmap in "data", that bitmap is written to a fresh temp
					// file. Otherwise the content Uri is copied into it. Its path becomes
					// picPathTemp.
					Bundle extras = data.getExtras();
					if (extras != null) {
						curPhotoBitmap = (Bitmap) extras.get("data");
					}
					wirteImageDataToTempFile();
					picPathTemp = curCamerTempMediaFile.getAbsolutePath();
					if (curPhotoBitmap == null) {
						curPhotoUri = data.getData();
						FileUtil.outInputStream(cr.openInputStream(curPhotoUri), picPathTemp);
					} else {
						FileOutputStream fos = new FileOutputStream(curCamerTempMediaFile);
						// Saves the returned thumbnail as JPEG at quality 90 into the temp file,
						// so the crop screen always gets a file path, not a bitmap.
						curPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					}
				} catch (OutOfMemoryError e) {
					if (curPhotoBitmap != null) {
						curPhotoBitmap.recycle();
						curPhotoBitmap = null;
					}
				} catch (Exception e) {
					Logger.e("Exception", e.getMessage(), e);
					toastMsg("该张照片已经不存在");
					if (curPhotoBitmap != null) {
						curPhotoBitmap.recycle();
						curPhotoBitmap = null;
					}
				}
				startActivityToCrop(picPathTemp);
			}
			// The camera wrote straight into curCamerTempMediaFile through EXTRA_OUTPUT, so its
			// path is used, and the returned Uri is only logged.
			if (requestCode == CAMER_REQUEST_CODE) {
				if (data != null) {
					curPhotoUri = data.getData();
					Logger.e("uri", String.valueOf(curPhotoUri));
				}
				try {
					picPathTemp = curCamerTempMediaFile.getPath();
				} catch (OutOfMemoryError e) {
					if (curPhotoBitmap != null) {
						curPhotoBitmap.recycle();
						curPhotoBitmap = null;
					}
				} catch (Exception e) {
					Logger.e("Exception", e.getMessage(), e);
					toastMsg("该张照片已经不存在");
					if (curPhotoBitmap != null) {
						curPhotoBitmap.recycle();
						curPhotoBitmap = null;
					}
				}
				startActivityToCrop(picPathTemp);
			}
		}
		if(resultCode == CROP_RESULT_CODE && requestCode == CROP_REQUEST_CODE){
			Logger.e("CarPicturesSaveActivity", "resultCode : "+resultCode);
			if(data != null){
				// The crop screen reports a cancel with 200 in this extra; -1 is the default when
				// the extra is absent.
				int isCanceled = data.getIntExtra(CarPicturesCropActivity.RESULT_DATA_CANCLE_TAG, -1);
				if(isCanceled == 200){
					finish();
					return;
				}
			}
			// A non-null curPhotoBitmap is what later lets addPic save; if nothing can be decoded,
			// the screen closes instead.
			curPhotoBitmap = ImageLoadMessage.getThumbnailBitmap(picPathTemp, 1024 * 1024);
			if(curPhotoBitmap != null){
				// A second load of the same path at the first bitmap's size replaces both the
				// preview and curPhotoBitmap when it completes; until then the first decode is
				// shown.
				ImageLoadMessage.loadThumbnailRoundCornerExifBitmap(this, picPathTemp, curPhotoBitmap.getWidth(), curPhotoBitmap.getHeight(), 0, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						curPhotoBitmap = loadedImage;
						img_picIcon.setImageBitmap(curPhotoBitmap);
					}
				});
				img_picIcon.setImageBitmap(curPhotoBitmap);
				// Once an image is loaded, the icon becomes a square a fifth of the screen width
				// at the container's bottom, e.g. 216x216 on a width of 1080.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FORM_SCREEN_WIDTH / 5, FORM_SCREEN_WIDTH / 5);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				img_picIcon.setLayoutParams(params);
			}else{
				finish();
			}
		}

		// Backing out of the picker, camera or crop closes this screen.
		// RESULT_OK is -1, so it never overlaps the branches above.
		if (resultCode == RESULT_CANCELED) {
			finish();
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes the bitmap to CarPicturesActivity.photo_path/<vfileName>.jpg, removes the camera temp
	 * file and, in edit mode, the old picture's file; it returns null without writing when
	 * external storage is not mounted.
	 */
	private File savePhotoToSDCard(Bitmap bitmap, String vfileName) {
		String state = Environment.getExternalStorageState();
		File photoNameFile = null;
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Logger.v("TestFile", "SD card 不存在 ... ");
			toastMsg("SD card 不存在 ... ");
		} else {
			File file = new File(CarPicturesActivity.photo_path);
			if (!file.exists()) {
				file.mkdirs();
			}
			String fileName = file.getAbsolutePath() + "/" + vfileName + ".jpg";
			photoNameFile = new File(fileName);
			try {
				if (!photoNameFile.exists()) {
					photoNameFile.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			ThumbnailFileTool.saveBitmap(photoNameFile.getPath(), bitmap);
			if (curCamerTempMediaFile != null) {
				curCamerTempMediaFile.delete();
				curCamerTempMediaFile = null;
			}
			updateOldPic();
		}
		return photoNameFile;
	}

	/**
	 * Needs CarPicturesActivity.curCarPicture still set, which holds because it runs from the
	 * upload callback before finish and onDestroy clear it.
	 */
	private void updateOldPic() {
		if (isCarPicturesUpdate != null) {
			File photoNameFile = new File(CarPicturesActivity.curCarPicture.picPath);
			if (photoNameFile.exists()) {
				photoNameFile.delete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			// Back never closes directly; the confirm dialog's positive button does.
			showDialog(UNSAVE_STATTE_SHOW_DIALOG);
			break;
		case R.id.next:// save
			CommonUtil.MobclickAgentEvent(this, "v3_5_page_mine_photo_save");
			addPic();
			break;
		}
	}

	/**
	 * Does nothing until an image is loaded. The caption has "+" removed because "+" marks an
	 * empty caption, e.g. "a+b" becomes "stamp_ab", and an empty caption becomes "stamp_+".
	 */
	private void addPic() {
		if (curPhotoBitmap == null) {
		} else {
			String dateLong = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			photoName = "" + edit_picInfo.getText().toString().trim();
            if (photoName.contains("+")) {//选择性去掉非法字符
            	photoName = photoName.replaceAll("\\+", "");
            }
			photoName = dateLong + "_" + (TextUtils.isEmpty(photoName) ?"+" : photoName) ;
			ZentafenProgress.showProgress(this, "正在上传，请稍等...");
			// The upload runs off the main thread; for a new picture image_id stays null, so
			// upload sends no image_id field.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String image_id = null;
					if (isCarPicturesUpdate != null) {
						if (CarPicturesActivity.curCarPicture == null) {
							toastMsg("上传失败");
							return;
						}
						image_id = CarPicturesActivity.curCarPicture.picId;
					}
					photoFileName = new File(picPathTemp);
					upload(image_id, photoFileName, photoName);
				}
			}).start();
		}
	}

	/**
	 * Sends description, plus image_id only when editing, as form parameters, with the file under
	 * the "photo" key; the response reaches iUploadCallback.
	 */
	private void upload(String image_id, File photoNamePath, String description) {
		Map<String,Object> params = new HashMap<String,Object>();
		if (image_id != null) {
			params.put(PHOTO_IMAGE_ID, image_id);
		}
		params.put(PHOTO_DESCRIPTION, description);
		CommonUpLoadService commonUpLoadService = new CommonUpLoadService(context, PHOTO_KEY, photoNamePath);
		commonUpLoadService.setRequestParams(ZentafenConfig.URL_POST_DRIVER_SET_DRIVERIMAGE, params);
		commonUpLoadService.setCallback(iUploadCallback);
		commonUpLoadService.execute("");
	}

	IUploadCallback iUploadCallback = new IUploadCallback() {
		@Override
		public void onSuccess(JSONObject response) {
			try {
				// Code 200 means success; "msg" holds a JSON string whose "image_id" is the server
				// id, e.g. {"image_id":"42"} yields "42".
				int code = response.getInt("code");
				if (code == 200) {
					String image_id = response.getString("msg");
					JSONObject imageIdObj = NBSJSONObjectInstrumentation.init(image_id);
					image_id = imageIdObj.getString("image_id");
					CarPictures carPictures = new CarPictures();
					carPictures.picId = image_id;
					carPictures.picName = photoName;
					if (isCarPicturesUpdate != null) {
						// In edit mode the cache entry keyed by the old picId is replaced;
						// isUpdate then tells the list screen to refresh.
						CarPicturesActivity.imageCacheUtils.update(carPictures, CarPicturesActivity.curCarPicture.picId);
					} else {
						CarPicturesActivity.imageCacheUtils.save(carPictures);
					}
					CarPicturesActivity.isUpdate = true;
					savePhotoToSDCard(curPhotoBitmap, photoName);
				} else {
					toastMsg("上传失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after success, a non-200 code or a JSONException alike, so the temp file is
			// removed, the progress closed and the screen finished with 101010 in every case.
			deletePicFile();
			ZentafenProgress.closeProgress();
			setResult(101010);
			finish();
		}
		@Override
		public void onFail(JSONObject response, Exception E) {
			toastMsg("上传失败");
			deletePicFile();
			ZentafenProgress.closeProgress();
			setResult(101010);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// The bitmaps are recycled explicitly because the preview bitmap can be up to full image
		// size.
		if (curPhotoBitmap != null) {
			curPhotoBitmap.recycle();
			curPhotoBitmap = null;
		}
		if (thumbnailBmap != null) {
			thumbnailBmap.recycle();
			thumbnailBmap = null;
		}
		// curCarPicture is shared static state. Clearing it once this screen finishes means the
		// next opening starts in add mode; a recreated screen still edits it.
		if (isFinishing() && CarPicturesActivity.curCarPicture != null) {
			CarPicturesActivity.curCarPicture = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Fires the analytics event on every keystroke, not once per edit session.
		CommonUtil.MobclickAgentEvent(this, "v3_5_page_mine_photo_3");
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Caps the caption at 20 characters: pasting 25 keeps the first 20, moves the cursor to
		// the end, and the setText re-enters this listener with length 20, which shows "20/20".
		if (s.length() <= 20)
			tv_textNum.setText(s.length() + "/" + "20");
		else if (s.length() > 20) {
			edit_picInfo.setText(s.toString().substring(0, 20));
			edit_picInfo.setSelection(20);
			this.toastMsg("最多20个字符");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent kevent) {
		// Back shows the confirm dialog and is also passed to super; other keys return false
		// without reaching super.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(UNSAVE_STATTE_SHOW_DIALOG);
			flag = super.onKeyDown(keyCode, kevent);
		}
		return flag;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog adDialog = null;
		switch (id) {
		case UNSAVE_STATTE_SHOW_DIALOG:
			adDialog = createDialog("放弃编辑", "确认放弃当前内容？", "确认", "取消");
			break;
		}
		return adDialog;
	}

	/**
	 * photoFileName is set only in addPic, so this deletes the temp image only once a save has
	 * started.
	 */
	private void deletePicFile() {
		if (photoFileName != null && photoFileName.exists()) {
			photoFileName.delete();
		}
	}

	/**
	 * The positive button discards the edit and finishes with 101010; the negative button only
	 * dismisses the dialog.
	 */
	private AlertDialog createDialog(String title, String msg, String posBtnText, String negBtnText) {
		AlertDialog adDialog;
		AlertDialog.Builder ad_NewBuilder = new AlertDialog.Builder(this);
		adDialog = ad_NewBuilder.setTitle(title).setMessage(msg)
				.setPositiveButton(posBtnText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						deletePicFile();
						setResult(101010);
						finish();
					}
				}).setNegativeButton(negBtnText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		return adDialog;
	}

}
