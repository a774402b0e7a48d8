/*
 * Shows the user's car photos in a grid, keeping a local picture cache and photo folder in step
 * with the server's image list. On start it fetches that list, queues every image missing from the
 * cache or from disk to the CarPicturesDownload service, and rescans once that service broadcasts
 * completion, or at once if nothing is missing. Each rescan runs on a worker thread and posts list
 * changes and refresh messages through ycHandler to onUiWorkerSuccess, whose last message
 * re-enables the "+" button and, with it, item taps. Tapping a picture stores it in the static
 * curCarPicture, which the change and delete flows act on. Any delete sets isUpdate, so going back
 * returns result 104.
 */
package com.zentafen.ui.service;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.CarPicturesAdapter;
import com.zentafen.customview.ZentafenButton;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.model.CarPictures;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.FileManager;
import com.zentafen.util.ImageCacheUtils;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarPicturesActivity extends NewBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, ZentafenHandler.IHandlerCallback {


	/**
	 * Set only when an SD card is available; every picture path here is built as photo_path + "/"
	 * + name + ".jpg".
	 */
	public static String photo_path = "";
	public final static String PHOTO_EXTENSION_NAME = ".jpg";
	public final static String REQUEST_CAMER = "_CAMER";
	public final static String REQUEST_PHOTO = "_PHOTO";
	public final static String REQUEST_TYPE = "PHOTO_CAMER";
	public final static String PHOTO_CUR_CARPICTURE = "curCarPicture";
	public final static String PHOTO_CUR_CARPICTURE_UPDATE = "update";
	public final static int REQUEST_CODE = 100000;
	public final static int RESULT_CODE = 200000;
	private GridView gridView = null;
	private PopupWindow popupWindow = null;
	private int picNameLength = 0;
	private List<CarPictures> carPictureList = new ArrayList<CarPictures>();
	private CarPicturesAdapter carPicturesAdapter = null;
	private List<CarPictures> downLoadImageIdList = new ArrayList<CarPictures>();
	/**
	 * Null means the add flow; non-null is the target of show, change and delete. It is set by
	 * onItemClick and cleared by "+", after a delete and in onDestroy.
	 */
	public static CarPictures curCarPicture = null;// 保存当前选中图片的各个属性值
	public static ImageCacheUtils imageCacheUtils;
	private static int downloadIndex = 0;
	/**
	 * Once true, both back paths call setResult(104) before finishing.
	 */
	public static boolean isUpdate = false;// 判断照片列表是否更新

	private static final int DOWNLOAD_PHOTO_SUCCESS = 500000;
	public static final int DIALOG_ADD = 300000;// 新建照片窗口
	public static final int DIALOG_SHOW = 400000;// 其他窗口
	/**
	 * Posted once per rebuilt grid entry and once after the clear, so the grid redraws as the scan
	 * goes.
	 */
	private static final int DOWNLOAD_PHOTO_SUCCESS_STATUS = 600000;
	private static final String PHOTO_IMAGE_ID = "image_id";
	/**
	 * Posted by carPicturesBroadCast when the download service reports it has finished.
	 */
	private static final int SHOW_PHOTO_SUCCESS = 700000;
	/**
	 * Posted last by each scan; its handler re-enables the "+" button.
	 */
	private static final int SDCARD_SCAN_SUCCESS = 800000;
	public static final String ACTION_CARPIC_DOWNLOAD_BROADCAST = "action.carpic.download.brodcast";

	private RelativeLayout relativeLayout_Dialog_bg = null;
	/**
	 * The what codes posted through this handler are the ones handled in onUiWorkerSuccess;
	 * Runnables posted here change carPictureList away from the worker thread.
	 */
	private ZentafenHandler ycHandler = null;

	@Override
	public void setContentView() {
		// Registered before the layout is set and unregistered in onDestroy, so the receiver lives
		// exactly as long as the activity.
		registReceiver();
		ycHandler = ZentafenHandler.getInstance().nextTask(this);
		if (FileManager.sdCardIsAvailable()) {
			photo_path = FileManager.newDir(this, true, "/LoveCar/Photo")
					.toString();
		}
		imageCacheUtils =  ZentafenApplication.getApplication().imageCacheUtils;
		setContentView(R.layout.car_pictures);
	}

	@Override
	public void initTitle() {
		tvTitle.setText(getResources().getString(R.string.car_pic_title));
		btnNext.setText(getResources().getString(R.string.car_pic_add_btn_text));
		btnNext.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		// Kept disabled until the first scan ends; onItemClick checks this same flag, so picture
		// taps are ignored until then as well.
		setViewEnabled(btnNext, false);
	}
	
	private boolean isViewEnabled(View v){
		return v.isEnabled();
	}
	
	private void setViewEnabled(View v,boolean isEnabled){
		v.setEnabled(isEnabled);
	}

	@Override
	public void initView() {
		relativeLayout_Dialog_bg = (RelativeLayout) findViewById(R.id.car_list_transparent_layout_id);
		gridView = (GridView) findViewById(R.id.car_pic_grideview_id);
		gridView.setOnItemClickListener(this);
		// Without an SD card neither the server fetch nor a scan runs, so "+" and item taps stay
		// disabled.
		if (FileManager.sdCardIsAvailable()) {
			getAllDriverImage();
		} else {
			toastMsg("SDCARD 不存在");
		}
	}

	/**
	 * The progress shown here is closed by obtainSDCardData, or by getALLICommonGetCallback if
	 * parsing throws; the reply goes to getALLICommonGetCallback.
	 */
	private void getAllDriverImage() {
		ZentafenProgress.showProgress(this, "");
		CommonService getCommonService = new CommonService(context,
				getALLICommonGetCallback, "GET");
		getCommonService.setRequestParams(
				ZentafenConfig.URL_POST_DRIVER_GET_DRIVERIMAGE, null);
		getCommonService.execute("");
	}
	
	/**
	 * Each call starts a new thread; an exception from the scan is printed and ends that scan, so
	 * SDCARD_SCAN_SUCCESS is not posted for it.
	 */
	private void getData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					obtainSDCardData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * This runs on a worker thread, so every change the grid must see, the list's own changes
	 * included, is posted through ycHandler; one scan at a time posts, so two scans never mix
	 * their entries. The list is cleared and a refresh is posted first, so the grid empties before
	 * entries come back.
	 */
	private synchronized void obtainSDCardData() {
		ZentafenProgress.closeProgress();
		// Read into a local before any posting; after onDestroy the field is null, and then
		// nothing is cleared or added.
		final List<CarPictures> list = carPictureList;
		if (list != null) {
			ycHandler.executeUiTask(new Runnable() {
				@Override
				public void run() {
					list.clear();
				}
			});
			Message msg = new Message();
			msg.what = DOWNLOAD_PHOTO_SUCCESS_STATUS;
			ycHandler.executeUiTask(msg);
		}
		String path = photo_path;

			// The cache records, not a directory listing, decide which pictures appear; each path
			// is rebuilt from the cached name, and the file's existence is not checked here.
			List<CarPictures> listCarPic = imageCacheUtils.findALL();
			if (list != null && listCarPic != null) {
				for(int i = 0;i<listCarPic.size();i++){
					final CarPictures carPicture = listCarPic.get(i);
				carPicture.picPath = path+"/"+carPicture.picName+".jpg";
			try {
				// The thumbnail loads through a listener, so the bitmap is filled in on
				// completion, possibly after the entry is already in the grid. An OutOfMemoryError
				// is caught so one picture cannot end the scan; its entry is still added, just
				// without a bitmap.
				ImageLoadMessage.loadThumbnailRoundCornerBitmap(
						CarPicturesActivity.this, carPicture.picPath,
						589824, 5,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								carPicture.bitMap = loadedImage;
							}
						});
			} catch (OutOfMemoryError err) {
				err.printStackTrace();
			}
			ycHandler.executeUiTask(new Runnable() {
				@Override
				public void run() {
					list.add(carPicture);
				}
			});
			Message msg = new Message();
			msg.what = DOWNLOAD_PHOTO_SUCCESS_STATUS;
			ycHandler.executeUiTask(msg);
				}
			}
		// Sent after every entry, even when the cache is empty or null, so a finished scan always
		// unlocks the "+" button.
		Message msg = new Message();
		msg.what = SDCARD_SCAN_SUCCESS;
		ycHandler.executeUiTask(msg);
	}

	/**
	 * Returns the cached id for a picture name, or null when the name is null or no cached record
	 * matches it.
	 */
	private String findPicID(String picName) {
		String picID = null;
		if (picName != null) {
			CarPictures carPic = imageCacheUtils.findFromName(picName);
			if (carPic != null) {
				picID = carPic.picId;
			}
		}
		return picID;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored while "+" is disabled, that is, during a scan or a pending delete.
		if(isViewEnabled(btnNext)){
		curCarPicture = (CarPictures) parent.getItemAtPosition(position);
		// Entries built from the cache may lack an id; it is filled in by name because the delete
		// request sends curCarPicture.picId.
		if (curCarPicture.picId == null) {
			curCarPicture.picId = findPicID(curCarPicture.picName);
		}
		alertRechargeDialog(DIALOG_SHOW);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.dialog_button1: // 从相册选取
			Intent intent = new Intent(CarPicturesActivity.this,
					CarPicturesSaveActivity.class);// jumps to page to show the
													// bitmap
			Bundle extras = new Bundle();
			// The update flag is sent only when a picture is selected, which tells the save screen
			// this is a change rather than a new photo.
			if (curCarPicture != null) {
				extras.putString(PHOTO_CUR_CARPICTURE,
						PHOTO_CUR_CARPICTURE_UPDATE);// 用来传递需要更新的数据
			}
			extras.putString(REQUEST_TYPE, REQUEST_PHOTO);
			intent.putExtras(extras);
			// Request code 11 marks the album path and 12 the camera path below; onActivityResult
			// rescans for either one and for any result code.
			startActivityForResult(intent, 11);
			dismissPopWindow();
			break;

		case R.id.dialog_button2: // 拍照
			Intent intentCamer = new Intent(CarPicturesActivity.this,
					CarPicturesSaveActivity.class);// jumps to page to show the
													// bitmap
			Bundle extrasCamer = new Bundle();
			if (curCarPicture != null) {
				extrasCamer.putString(PHOTO_CUR_CARPICTURE,
						PHOTO_CUR_CARPICTURE_UPDATE);// 用来传递需要更新的数据
			}
			extrasCamer.putString(REQUEST_TYPE, REQUEST_CAMER);
			intentCamer.putExtras(extrasCamer);
			startActivityForResult(intentCamer, 12);
			dismissPopWindow();
			break;

		case R.id.dialog_button3: // 取消
			dismissPopWindow();
			break;

		case R.id.dialog_button_show_photo_id: // 显示照片
			CommonUtil.MobclickAgentEvent(this,
					"v3_5_page_mine_photo_1");
			Intent intent_show = new Intent(CarPicturesActivity.this,
					CarPicturesShowActivity.class);
			startActivity(intent_show);
			dismissPopWindow();
			break;

		// Keeps curCarPicture set while switching to the add menu, so the album or camera button
		// sends the update flag.
		case R.id.dialog_button_huan_photo_id: // 换照片
			CommonUtil.MobclickAgentEvent(this,
					"v3_5_page_mine_photo_2");
			alertRechargeDialog(DIALOG_ADD);
			break;
		case R.id.dialog_button_delete_id: // 删除
			deleteImg();
			break;
		case R.id.dialog_button_cancle_id:// 取消
			dismissPopWindow();
			break;
		/**
		 * 页面返回按钮
		 */
		case R.id.back:
			if(isUpdate){
				setResult(104);
				Logger.d("cx", "have update back ");
			}
			finish();
			break;
			/**
			 * 页面“+”按钮
			 */
		case R.id.next:
			if (carPictureList != null) {
				// The limit counts the entries currently listed: with 10 entries a toast is shown
				// and nothing opens, with 9 the add menu opens.
				if (carPictureList.size() >= 10) {
					toastMsg("最多添加10张图");
					return;
				} else {
					// Clears the selection so the save screen is not told to update an existing
					// picture.
					curCarPicture = null;
					alertRechargeDialog(DIALOG_ADD);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Nothing is sent until the user confirms; the reply goes to deleteICommonGetCallback, which
	 * deletes locally and rescans.
	 */
	private void deleteImg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除照片");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("确定删除照片吗？");
		builder.setPositiveButton(getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						// Adding and selecting stay blocked from here until the rescan after the
						// delete finishes, or the delete fails.
						setViewEnabled(btnNext, false);// 当点击删除后，就不能点击新增了
						CommonUtil.MobclickAgentEvent(
								CarPicturesActivity.this,
								"v3_5_page_mine_photo_1");
						ZentafenProgress.showProgress(
								CarPicturesActivity.this, "正在删除照片");
						Map<String, Object> params = null;
						CommonService getCommonService = new CommonService(
								context, deleteICommonGetCallback,
								"GET");
						// Without a selection params stays null and the request carries no image
						// id.
						if (curCarPicture != null) {
							params = new HashMap<String, Object>();
							params.put(PHOTO_IMAGE_ID, curCarPicture.picId);

						}
						getCommonService.setRequestParams(
								ZentafenConfig.URL_POST_DRIVER_DELETE_DRIVERIMAGE,
								params);
						getCommonService.execute("");
						dismissPopWindow();
					}
				});

		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.create();
		builder.show();
	}

	/**
	 * Removes the selected picture's file and grid entry. The entry is removed only when the file
	 * existed, and whatever the delete result; a second delete attempt is made if the first
	 * returns false.
	 */
	private void deletePhoto() {
		String path = photo_path ;
		File file = new File(path+"/"+curCarPicture.picName+".jpg");
		if(file.exists()){
			boolean del = file.delete();
			if(!del){
				del = file.delete();
			}
			
			carPictureList.remove(curCarPicture);
			carPicturesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides the dimmed background together with the popup; popupWindow is nulled in every case, so
	 * the next alertRechargeDialog call builds a new one.
	 */
	private void dismissPopWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			relativeLayout_Dialog_bg.setVisibility(View.GONE);
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = null;
	}

	/**
	 * Because dismissPopWindow always leaves popupWindow null, a fresh popup is inflated on every
	 * call, replacing any menu already open.
	 */
	void alertRechargeDialog(int dialogShow) {
		dismissPopWindow();
		if (popupWindow == null) {
			View view = null;
			if (dialogShow == DIALOG_ADD) {
				view = showCarPicDialog();
			} else if (dialogShow == DIALOG_SHOW) {
				view = showOtherCarPicDialog();
			}
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			relativeLayout_Dialog_bg.setVisibility(View.VISIBLE);
			popupWindow.setAnimationStyle(R.style.PopupAnimation_Down);
			// Anchored to the bottom of the decor view and as wide as the screen, over the dimmed
			// background shown just above.
			popupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		}
	}

	// 添加照片的对话框
	private View showCarPicDialog() {
		// 自定义view 加上菜单
		View view = layoutInflater.inflate(R.layout.car_pic_dialog, null);
		// All three buttons route to this activity's onClick; a tap on the root view outside the
		// buttons closes the menu.
		ZentafenButton btnAlbum = (ZentafenButton) view
				.findViewById(R.id.dialog_button1);
		btnAlbum.setNormalBkResid(R.drawable.btn_common_blue_normal);
		btnAlbum.setPressedBkResid(R.drawable.btn_common_blue_pressed);
		((ZentafenButton) view
				.findViewById(R.id.dialog_button2))
				.setNormalBkResid(R.drawable.btn_common_blue_normal);
		((ZentafenButton) view
				.findViewById(R.id.dialog_button2))
				.setPressedBkResid(R.drawable.btn_common_blue_pressed);
		((ZentafenButton) view
				.findViewById(R.id.dialog_button3))
				.setNormalBkResid(R.drawable.btn_common_blue_normal);
		((ZentafenButton) view
				.findViewById(R.id.dialog_button3))
				.setPressedBkResid(R.drawable.btn_common_blue_pressed);

		view.findViewById(R.id.dialog_button1).setOnClickListener(this);
		view.findViewById(R.id.dialog_button2).setOnClickListener(this);
		view.findViewById(R.id.dialog_button3).setOnClickListener(this);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dismissPopWindow();
			}
		});
		return view;
	}

	// 显示照片的对话框（可删除）
	private View showOtherCarPicDialog() {
		// 自定义view 加上菜单
		View view = layoutInflater.inflate(R.layout.car_pic_dialog_other, null);
		// The four buttons route to this activity's onClick; a tap on the root view outside them
		// closes the menu.
		ZentafenButton btnAlbum = (ZentafenButton) view
				.findViewById(R.id.dialog_button_show_photo_id);
		btnAlbum.setNormalBkResid(R.drawable.btn_common_blue_normal);
		btnAlbum.setPressedBkResid(R.drawable.btn_common_blue_pressed);
		((ZentafenButton) view
				.findViewById(R.id.dialog_button_huan_photo_id))
				.setNormalBkResid(R.drawable.btn_common_blue_normal);
		((ZentafenButton) view
				.findViewById(R.id.dialog_button_huan_photo_id))
				.setPressedBkResid(R.drawable.btn_common_blue_pressed);
		((ZentafenButton) view
				.findViewById(R.id.dialog_button_delete_id))
				.setNormalBkResid(R.drawable.btn_common_blue_normal);
		((ZentafenButton) view
				.findViewById(R.id.dialog_button_delete_id))
				.setPressedBkResid(R.drawable.btn_common_blue_pressed);
		((ZentafenButton) view
				.findViewById(R.id.dialog_button_cancle_id))
				.setNormalBkResid(R.drawable.btn_common_blue_normal);
		((ZentafenButton) view
				.findViewById(R.id.dialog_button_cancle_id))
				.setPressedBkResid(R.drawable.btn_common_blue_pressed);

		view.findViewById(R.id.dialog_button_show_photo_id).setOnClickListener(
				this);
		view.findViewById(R.id.dialog_button_huan_photo_id).setOnClickListener(
				this);
		view.findViewById(R.id.dialog_button_delete_id).setOnClickListener(this);
		view.findViewById(R.id.dialog_button_cancle_id).setOnClickListener(this);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dismissPopWindow();
			}
		});

		return view;
	}

	/**
	 * Any return from the save screen, cancelled ones included, triggers a full rescan, since the
	 * cache may have changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		obtainPhoListFromSDCard();
	}

	private void obtainPhoListFromSDCard() {
		getData();
	}

	/**
	 * Back first closes an open popup and stays on the page; only a back with no popup finishes,
	 * passing 104 if anything changed. Other keys return false without reaching super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截
			if (popupWindow != null && popupWindow.isShowing()) {
				dismissPopWindow();
			} else {
				if (isUpdate) {
					setResult(104);
					Logger.d("cx", "have update");
				}
				this.finish();
				return super.onKeyDown(keyCode, event);
			}
		}
		return isConsumed;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bitmaps are recycled and the list is set to null; a scan still running sees the null
		// field only on its next start.
		if (carPictureList != null) {
			for (int i = 0; i < carPictureList.size(); i++) {
				CarPictures carPic = carPictureList.get(i);
				if (carPic.bitMap != null) {
					carPic.bitMap.recycle();
					carPic.bitMap = null;
				}
			}
			carPictureList.clear();
			carPictureList = null;
		}

		if (downLoadImageIdList != null) {
			downLoadImageIdList.clear();
			downLoadImageIdList = null;
		}

		// curCarPicture is static, so it is cleared here and the next instance starts with no
		// selection.
		if (curCarPicture != null) {
			if (curCarPicture.bitMap != null) {
				curCarPicture.bitMap.recycle();
				curCarPicture.bitMap = null;
			}
			curCarPicture = null;
		}

		if (ycHandler != null) {
			// Stops the handler's looper so no posted scan work keeps running after the activity
			// is gone.
			ycHandler.quitLooper();
		}
		unRegistReceiver();
		System.gc();
	}

	private void registReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CARPIC_DOWNLOAD_BROADCAST);
		registerReceiver(carPicturesBroadCast, intentFilter);
	}
	
	private void unRegistReceiver() {
		if (carPicturesBroadCast != null) {
			unregisterReceiver(carPicturesBroadCast);
		}
	}
	
	/**
	 * The reply's "msg" is first parsed as an object; if that succeeds it is a status, and a
	 * ret_code other than 200 shows ret_msg. If that parse throws, "msg" is read as an array of
	 * images. An image is queued when its image_id is not cached, or when it is cached but its
	 * file is missing.
	 */
	CommonService.ICommonGetCallback getALLICommonGetCallback = new CommonService.ICommonGetCallback() {
		@Override
		public void onCommonGetSuccess(JSONObject result) {
			try {
				int code = result.getInt("code");
				if (code == 200) {
					JSONObject jSONObject;
					JSONArray jsarray;
					try {
						jSONObject = NBSJSONObjectInstrumentation.init(result.getString("msg"));
						int ret_code = jSONObject.getInt("ret_code");
						String ret_msg = jSONObject.getString("ret_msg");
						if (ret_code != 200) {
							toastMsg(ret_msg);
						}
					} catch (Exception e) {
						// msg is not an object, so it holds the image list
						jsarray = NBSJSONArrayInstrumentation.init(result.getString("msg"));
						for (int i = 0; i < jsarray.length(); i++) {
							JSONObject obj = jsarray.getJSONObject(i);
							String image_id = obj
									.getString(PHOTO_IMAGE_ID);
							String description = obj.getString("description");
							boolean isExit = (imageCacheUtils
									.findFromID(image_id) != null);
							if (!isExit) {
								CarPictures carPictures = new CarPictures();
								carPictures.picId = image_id;
								carPictures.picName = description;
								carPictures.picPath = photo_path + "/"
										+ description + PHOTO_EXTENSION_NAME;
								downLoadImageIdList.add(carPictures);
							} else {
								String picFilePath = photo_path + "/"
										+ description + PHOTO_EXTENSION_NAME;
								File picFile = new File(picFilePath);
								if (!picFile.exists()) {
									CarPictures carPictures = new CarPictures();
									carPictures.picId = image_id;
									carPictures.picName = description;
									carPictures.picPath = photo_path + "/"
											+ description + PHOTO_EXTENSION_NAME;
									downLoadImageIdList.add(carPictures);
								}
							}
						}
					}
				}
				// For example, two images where one is cached with its file present and one is
				// unknown leave one queued entry, so the service starts; with nothing queued the
				// local cache is scanned at once.
				if (downLoadImageIdList != null) {
					if (downLoadImageIdList.size() > 0) {
						Intent downloadIntent = new Intent(
								CarPicturesActivity.this,
								CarPicturesDownload.class);
						Bundle bundle = new Bundle();
						// A CarPictures object is used only as a serializable holder for the
						// queued list under the bundle key.
						CarPictures serverPictureList = new CarPictures();
						serverPictureList.carPictureList = CarPicturesActivity.this.downLoadImageIdList;
						bundle.putSerializable(
								"startService.CarPicturesDownload",
								serverPictureList);
						downloadIntent.putExtras(bundle);
						startService(downloadIntent);
					}else{
						getData();
					}
				}
			} catch (Exception e) {
				ZentafenProgress.closeProgress();
				e.printStackTrace();
			}
		}

		@Override
		public void onCommonGetFail(int errorCode, String errorMsg) {
			toastMsg("网络有问题，请稍候再试");
			getData();
		}
	};

	/**
	 * Both result codes take the same path: remove the cache record, delete the file and list
	 * entry, and set isUpdate. A JSONException skips those steps, but the rescan still runs and
	 * re-enables "+".
	 */
	CommonService.ICommonGetCallback deleteICommonGetCallback = new CommonService.ICommonGetCallback() {
		@Override
		public void onCommonGetSuccess(JSONObject result) {
			int code;
			try {
				code = result.getInt("code");
				if (code == 200) {
					imageCacheUtils.delete(curCarPicture);
						deletePhoto();
						isUpdate = true;
				}else{
					imageCacheUtils.delete(curCarPicture);
					deletePhoto();
					isUpdate = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getData();
			// Cleared after starting the scan; the scan never reads curCarPicture, so this order
			// is harmless.
			curCarPicture = null;
			ZentafenProgress.closeProgress();
		}

		@Override
		public void onCommonGetFail(int errorCode, String errorMsg) {
			ZentafenProgress.closeProgress();
			toastMsg("删除失败");
			// Nothing was deleted, so adding and selecting are allowed again at once.
			setViewEnabled(btnNext, true);
		}
	};

	@Override
	public void onWorkerSuccess(Message msg) {
	}

	@Override
	public void onUiWorkerSuccess(Message msg) {
		// The adapter is made on the first refresh and bound to carPictureList itself, so entries
		// added by the scan's posted Runnables appear on each notifyDataSetChanged.
		switch (msg.what) {
		case DOWNLOAD_PHOTO_SUCCESS_STATUS:
			if (carPicturesAdapter == null) {
				carPicturesAdapter = new CarPicturesAdapter(
						CarPicturesActivity.this, carPictureList);
				carPicturesAdapter.setWidthAndHight(FORM_SCREEN_WIDTH,FORM_SCREEN_HIGHT);
				gridView.setAdapter(carPicturesAdapter);
			}
			if (carPicturesAdapter != null) {
				carPicturesAdapter.setPicNameLength(picNameLength);
				carPicturesAdapter.setWidthAndHight(FORM_SCREEN_WIDTH,FORM_SCREEN_HIGHT);
				carPicturesAdapter.notifyDataSetChanged();
			}
			break;
		// The download has ended, so the service is stopped and the cache, now holding the
		// downloaded records, is rescanned.
		case SHOW_PHOTO_SUCCESS:
			Intent downloadIntent = new Intent(CarPicturesActivity.this,
					CarPicturesDownload.class);
			stopService(downloadIntent);
			getData();
			break;
		// Ends a scan by re-enabling "+" and item taps; it then runs into default, which does
		// nothing.
		case SDCARD_SCAN_SUCCESS:
			setViewEnabled(btnNext, true);

		default:
			break;
		}
	}

	/**
	 * The broadcast is turned into a SHOW_PHOTO_SUCCESS message so the stop and rescan happen in
	 * onUiWorkerSuccess.
	 */
	BroadcastReceiver carPicturesBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context paramContext,
				final Intent paramIntent) {
			String action = paramIntent.getAction();
			if (action.equals(ACTION_CARPIC_DOWNLOAD_BROADCAST)) {
				Message msg = new Message();
				msg.what = SHOW_PHOTO_SUCCESS;
				ycHandler.executeUiTask(msg);
			}
		}
	};
}
