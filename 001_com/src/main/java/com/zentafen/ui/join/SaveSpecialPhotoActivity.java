/*
 * Lets the user take a photo with the camera or pick one from the gallery, crop it to a square
 * with the system crop activity, show it, and upload the cropped file. onClick starts the camera
 * or the picker. onActivityResult sends request codes 1, 100, 2 and 3 to startPhotoZoom, which
 * starts the crop with request 1000. The crop result goes through setPicToView and compBitmap on a
 * worker thread. The crop also writes the file chosen by getTempFile, and that path in cropSaveUrl
 * is what the right title button uploads.
 */
package com.zentafen.ui.join;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.net.uploadservice.CommonUpLoadService;
import com.zentafen.net.uploadservice.IUploadCallback;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.FileUtil;
import com.zentafen.util.ImagePathUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveSpecialPhotoActivity extends NewBaseActivity implements
		View.OnClickListener{
	
	private ImageView defaultPic,phtoView;
	private Button btn_camera, btn_photo;
	private TextView defaultText;
	
	public static String PATH = Environment.getExternalStorageDirectory()
			+ "/ycPhoto";
	/**
	 * Static, so it is shared by every instance. It is rebuilt in initTitle from the "filename"
	 * extra, and a missing extra gives "null.jpg".
	 */
	public static String CAMERA_TEMP_PATH = "";
	private Bitmap photo;
	/**
	 * imageType comes from the "flag" extra through setImageType. It is used both in the crop file
	 * name and as the upload's image_type parameter.
	 */
	private String pic_path = "", imageType = "";
	/**
	 * Set true only after a camera result and false when the picker is opened. compBitmap rotates
	 * by degtee only when it is true.
	 */
	private boolean isCamra = false;
	private int degtee = 0;
	private Handler mHandler = new Handler();
	/**
	 * Empty until getTempFile runs, which happens only when a crop is started.
	 */
	private String cropSaveUrl = "";

	@Override
	public void setContentView() {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_save_special_photo);
	}

	@Override
	public void initTitle() {
		btnNext.setVisibility(View.VISIBLE);
		btnNext.setText("完成");
		tvTitle.setText(getIntent().getStringExtra("title"));
		
		CAMERA_TEMP_PATH = Environment.getExternalStorageDirectory()
				+ "/ycPhoto/" + getIntent().getStringExtra("filename") + ".jpg";
	}

	@Override
	public void initView() {
		btn_camera = (Button) findViewById(R.id.btn_save_camera);
		btn_photo = (Button) findViewById(R.id.btn_save_photo);
		defaultPic = (ImageView) findViewById(R.id.iv_save_default_src);
		phtoView = (ImageView) findViewById(R.id.iv_save_src);
		defaultText = (TextView) findViewById(R.id.tv_save_text);
		
		defaultText.setText(getIntent().getStringExtra("default_text"));
		
		defaultPic.setImageBitmap(ImageLoadMessage.getImage(getIntent()
				.getIntExtra("exampleId", 0)));
		phtoView.setImageBitmap(ImageLoadMessage.getImage(getIntent()
				.getIntExtra("defaultId", 0)));
		
		btn_camera.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		// The default of -1 leaves imageType empty, and unknown flags also give an empty string
		// from setImageType.
		int flag = getIntent().getIntExtra("flag", -1);
		if (flag != -1) {
			imageType = setImageType(flag);
		}
		String photoId = getIntent().getStringExtra("photoId");
		
		// A server photo id takes precedence. Otherwise a bitmap cached in uploadImageMap under
		// the same imageType is shown.
		if (!TextUtils.isEmpty(photoId)) {
			ImageLoadMessage.loadImage(phtoView, photoId);
		}else{
			if (ZentafenApplication.uploadImageMap != null
					&& ZentafenApplication.uploadImageMap.containsKey(imageType)) {
				phtoView.setImageBitmap(ZentafenApplication.uploadImageMap
						.get(imageType));
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.back) {
			finish();
		} else {
			if (v.getId() == R.id.btn_save_camera) {
				// The directory must exist before the camera writes its output to
				// CAMERA_TEMP_PATH.
				new File(PATH).mkdirs();
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(CAMERA_TEMP_PATH)));
				startActivityForResult(intent, 2);
			} else {
				isCamra = false;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// API 19 and up uses request 100, older versions use 1. Both lead to the same path
				// lookup and crop.
				if (Build.VERSION.SDK_INT >= 19) {
					startActivityForResult(intent, 100);
				} else {
					startActivityForResult(intent, 1);
				}

			}

		}

	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 100 is handled before the switch, which has no case for it and falls to default.
		if (requestCode == 100) {
			if (data != null) {
				if (DocumentsContract.isDocumentUri(this, data.getData())) {
					pic_path = ImagePathUtil.getPath(this, data.getData());
				} else {
					pic_path = getPicturePath(data.getData());
				}
				startPhotoZoom(pic_path, data.getData());
			}
		}
		switch (requestCode) {
		case 1:
			if (data != null) {
				if (DocumentsContract.isDocumentUri(this, data.getData())) {
					pic_path = ImagePathUtil.getPath(this, data.getData());
				} else {
					pic_path = getPicturePath(data.getData());
				}
				startPhotoZoom(pic_path, data.getData());
			}
			break;
		case 2: {
			File temp = new File(PATH);
			if (!temp.exists()) {
				@SuppressWarnings("unused")
				boolean b = temp.mkdir();
			}

			// The Uri of this file is the crop source only below API 19. From 19 up, the non-empty
			// pic_path (CAMERA_TEMP_PATH) is turned into the crop Uri instead.
			File file = new File(temp, getIntent()
					.getStringExtra("filename") + ".jpg");
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			degtee = readPictureDegree(CAMERA_TEMP_PATH);
			isCamra = true;
			pic_path = CAMERA_TEMP_PATH;
			// Cancelling the camera skips the crop. The EXIF degree is still read first.
			if (resultCode != RESULT_CANCELED) {
				startPhotoZoom(pic_path, Uri.fromFile(file));
			}
			break;
		}
		case 3:
			if (data != null) {
				// An empty url makes startPhotoZoom always use the returned Uri.
				startPhotoZoom("", data.getData());
			}
			break;
		case 1000:
			if (data != null) {
				// The crop returns the bitmap in the "data" extra because startPhotoZoom sets
				// return-data to true.
				Bitmap photo = data.getParcelableExtra("data");
				if (photo != null) {
					setPicToView(photo);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * From API 19 a non-empty url wins over uri, and below 19 uri is always used. The crop is
	 * fixed at a 1:1 aspect and 200x200 output. It both returns the bitmap to request 1000 and
	 * writes to getTempFile, which sets cropSaveUrl as a side effect.
	 */
	public void startPhotoZoom(String url, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= 19) {
			if (TextUtils.isEmpty(url)) {
				intent.setDataAndType(uri, "image/*");
			} else {
				intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
			}
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		intent.putExtra("output", Uri.fromFile(getTempFile()));
		startActivityForResult(intent, 1000);
	}

	/**
	 * The name is "photo_" plus imageType, so flag 17 gives photo_driver_img.jpg. It goes under
	 * external storage when available, else under the app's files directory.
	 */
	private File getTempFile() {
		File f;
		if (FileUtil.sdCardIsAvailable()) {
			f = new File(Environment.getExternalStorageDirectory(), "photo_"
					+ imageType + ".jpg");
		} else {
			f = new File(getFilesDir(), "photo_" + imageType + ".jpg");
		}
		cropSaveUrl = f.getAbsolutePath();
		// A failed createNewFile is ignored. The file may stay empty, which
		// onRightBtnClickListener detects through its length.
		try {
			if (!f.exists())
				f.createNewFile();
		} catch (IOException e) {
		}
		return f;
	}
	
	/**
	 * Maps the EXIF orientation to 90, 180 or 270 degrees. Every other value, including flips, and
	 * any IOException gives 0.
	 */
	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * This overload loads the full bitmap through the content resolver. It returns null for a null
	 * uri or when loading throws.
	 */
	public Bitmap startPhotoZoom(Uri uri) {
		Bitmap bitmap = null;
		if (uri == null) {
			bitmap = null;
		} else {
			try {
				bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}


	/**
	 * The progress dialog is shown before the worker thread starts and is closed in the runnable
	 * posted back. mHandler was created with the activity, so the view update runs on the main
	 * thread.
	 */
	private void setPicToView(final Bitmap photos) {
		ZentafenProgress.showProgress(this, "加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				photo = compBitmap(photos);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						phtoView.setImageBitmap(photo);
						// The shown bitmap is kept in the application object. The upload itself
						// sends the cropped file at cropSaveUrl, not this bitmap.
						ZentafenApplication.uploadImage = photo;
						ZentafenProgress.closeProgress();
					}
				});
			}
		}).start();

	}

	/**
	 * The bitmap is encoded at JPEG quality 100, and if that is over 300 KB it is re-encoded at
	 * 70. For example, 450 KB / 1024 rounds to 439, which is greater than 300. A bounds-only
	 * decode then reads the size for CommonUtil's sample size against 200x140, and the final
	 * decode uses RGB_565.
	 */
	private Bitmap compBitmap(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024 > 300) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		NBSBitmapFactoryInstrumentation.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int sample = CommonUtil.calculateInSampleSize(newOpts, 200, 140);
		newOpts.inSampleSize = sample;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		// The first stream was consumed by the bounds decode, so a fresh one is needed over the
		// same bytes.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(isBm, null, newOpts);
		if (isCamra) {
			Matrix matrixs = new Matrix();
			matrixs.setRotate(degtee);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
					.getWidth(), bitmap.getHeight(), matrixs, true);
		}
		
		return bitmap;
	}
	
	/**
	 * Reads the MediaStore DATA column of the first row. It returns an empty string when the
	 * cursor is null or has no rows.
	 */
	private String getPicturePath(Uri uri) {
		String imgPath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if(cursor!=null && cursor.getCount()>0){
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			imgPath = cursor.getString(column_index);
			Logger.d("cx", "imgPath:" + imgPath);
		}
		
		return imgPath;
	}

	/**
	 * An empty path closes the screen without uploading. Otherwise the file is sent as the "photo"
	 * field with image_type to the special-photo URL.
	 */
	private void uploadPic(String photoPath){		
		if (TextUtils.isEmpty(photoPath)) {
			finish();
			return;
		}
		
		File photo = new File(photoPath);
		ZentafenProgress.showProgress(context, "");
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("image_type", imageType);
		
		CommonUpLoadService upload = new CommonUpLoadService(context, "photo",
				photo);
		upload.setRequestParams(ZentafenConfig.URL_POST_UPLOAD_SPECIAL_PHOTO,
				params);
		upload.setCallback(new IUploadCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				Logger.d(
						"cx",
						"图片上传返回成功："
								+ (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(response) : response
										.toString()));
				// Only code 200 with msg.photo_id finishes the screen through backEvent. A
				// JSONException or another code leaves it open, and the progress is closed either
				// way.
				if (response.optInt("code") == 200) {
					toastMsg("上传成功");
					JSONObject msgObj;
					try {
						msgObj = response.getJSONObject("msg");
						backEvent(msgObj.getString("photo_id"));

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					toastMsg("上传失败");
				}
				ZentafenProgress.closeProgress();
			}

			@Override
			public void onFail(JSONObject response, Exception e) {
				Logger.d(
						"cx",
						"图片上传返回失败："
								+ (response instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(response) : response
										.toString()));
				toastMsg("上传失败");
				ZentafenProgress.closeProgress();
			}
		});
		upload.execute("");
	}
	
	/**
	 * The caller receives the server id under "photo_id" with RESULT_OK.
	 */
	private void backEvent(String photoId){
		Intent intent = new Intent();
		intent.putExtra("photo_id", photoId);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Flags 16 to 21 map to server image type names, and any other flag returns an empty string.
	 */
	private String setImageType(int flag) {
		String imgType = "";
		switch (flag) {
		case 16:
			imgType = "identity_img";
			break;
		case 17:
			imgType = "driver_img";
			break;
		case 18:
			imgType = "driver_license_img";
			break;
		case 19:
			imgType = "car_license_img";
			break;
		case 20:
			imgType = "insurance_img";
			break;
		case 21:
			imgType = "business_insurance_img";
			break;
		}
		return imgType;
	}

	@Override
	public void onRightBtnClickListener(View v) {
		super.onRightBtnClickListener(v);
		// The network check comes first. Uploading also requires that a crop has written a
		// non-empty file at cropSaveUrl.
		if(!CommonUtil.isNetAvaliable(this)){
			toastMsg(R.string.network_tip);
		}else{
			if(TextUtils.isEmpty(cropSaveUrl) || new File(cropSaveUrl).length() == 0){
				toastMsg("请选择图片");
			}else{
				uploadPic(cropSaveUrl);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This only asks the VM for a collection, and the VM may ignore it.
		System.gc();
	}
}
