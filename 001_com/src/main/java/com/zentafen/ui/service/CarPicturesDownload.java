/*
 * Downloads a list of car pictures one at a time in a started service, then announces when the
 * list is done. onStartCommand takes the list from the intent extras and starts the first
 * download. Each download is a runnable on a one-thread executor that hands an asynchronous
 * request to CommonDownLoadService. Whether the request succeeds or fails, its callback posts
 * DOWNLOAD_PHOTO_SUCCESS to the handler, and onUiWorkerSuccess starts the item at downloadIndex
 * and advances the index. When downloadIndex reaches the list size, the list is cleared and the
 * broadcast action.carpic.download.brodcast is sent.
 */
package com.zentafen.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.model.CarPictures;
import com.zentafen.net.uploadservice.CommonDownLoadService;
import com.zentafen.util.FileManager;
import com.zentafen.util.ImageCacheUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CarPicturesDownload extends Service implements ZentafenHandler.IHandlerCallback {
	public ExecutorService executorService = Executors.newFixedThreadPool(1);
	private List<CarPictures> downLoadImageIdList = null;
	private ZentafenHandler ycHandler = null;
	public static ImageCacheUtils imageCacheUtils;
	public static final String PHOTO_EXTENSION_NAME = ".jpg";
	/**
	 * Because it is static, every instance shares this index; it is compared with the list size to
	 * detect the end.
	 */
	private static int downloadIndex = 0;
	public static String photo_path = "";
	public final static String SERVICE_CAR_PIC_DOWNLOAD = "startService.CarPicturesDownload";
	private final static int DOWNLOAD_PHOTO_SUCCESS = 500000;
	private final static int DOWNLOAD_PHOTO_SUCCESS_STATUS = 600000;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes this a started-only service that clients cannot bind to.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (FileManager.sdCardIsAvailable()) {
			photo_path = FileManager.newDir(CarPicturesDownload.this, true, "/LoveCar/Photo").toString();
		}
		ycHandler = ZentafenHandler.getInstance().nextTask(this);
		imageCacheUtils = ZentafenApplication.getApplication().imageCacheUtils;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {
			CarPictures carPics = (CarPictures) intent.getExtras().getSerializable(SERVICE_CAR_PIC_DOWNLOAD);
			if(carPics != null&&carPics.carPictureList != null){
				downLoadImageIdList = carPics.carPictureList;
				// The list must hold at least one item, or get(downloadIndex) throws.
				// downloadIndex is static, so it is reset here for each new list.
				downloadIndex = 0;
				getPhotoImage(downLoadImageIdList.get(downloadIndex));
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void getPhotoImage(final CarPictures carPictures) {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				// media_id is picId without its last 10 characters, so a 14-character picId keeps
				// its first 4; a picId shorter than 10 characters makes substring throw.
				params.put("media_id", carPictures.picId.substring(0,carPictures.picId.length()-10));
				params.put("file_type",1);
				CommonDownLoadService downloadService = new CommonDownLoadService(new CommonDownLoadService.CallbackGetChatMedia() {
					@Override
					public void onGetChatMediaSuccess(String path) {
						// update returns how many cache rows changed for this picId; zero means no
						// record exists yet, so a new one is saved.
						int cursor=imageCacheUtils.update(carPictures, carPictures.picId);
						if (cursor == 0) {
							imageCacheUtils.save(carPictures);
						}
						Message msg = new Message();
						msg.what = DOWNLOAD_PHOTO_SUCCESS;
						ycHandler.executeUiTask(msg);
					}
					@Override
					public void onGetChatMediaFail(String error) {
						// A failed download deletes any file at picPath, then sends the same
						// message as a success so the chain still moves to the next picture.
						File file = new File(carPictures.picPath);
						if (file.exists()) {
							boolean isdelSuccess = file.delete();
							if(!isdelSuccess){
								file.delete();
							}
						}
						Message msg = new Message();
						msg.what = DOWNLOAD_PHOTO_SUCCESS;
						ycHandler.executeUiTask(msg);
					}
				});
				String path = photo_path;
				File photoPathDir = new File(path);
				if (!photoPathDir.exists()) {
					photoPathDir.mkdirs();
				}
				
				downloadService.setRequestParams(ZentafenConfig.URL_GET_File, photoPathDir.getPath() +"/"+ carPictures.picName + PHOTO_EXTENSION_NAME, params);
				String[] executeArgs = {""};
				// An AsyncTask is launched through the instrumentation wrapper, anything else
				// directly; either way the runnable returns before the download ends, so ordering
				// comes from the callback chain rather than the executor.
				if (!(downloadService instanceof AsyncTask)) {
					downloadService.execute(executeArgs);
				} else {
					NBSAsyncTaskInstrumentation.execute((AsyncTask) downloadService, executeArgs);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quits the handler's looper and stops the executor from accepting new tasks.
		if(ycHandler != null){
			ycHandler.quitLooper();
		}
		executorService.shutdown();
	}

	@Override
	public void onUiWorkerSuccess(Message msg) {
		switch (msg.what) {
		case DOWNLOAD_PHOTO_SUCCESS:
			if (downLoadImageIdList != null) {
				// Reaching the list size means every item has been started; the index and list are
				// reset before broadcasting so a later start begins afresh.
				if (downLoadImageIdList.size() == downloadIndex) {
					downloadIndex = 0;
					downLoadImageIdList.clear();
					Intent intent = new Intent();
					intent.setAction("action.carpic.download.brodcast");
					sendBroadcast(intent);
					break;
				}
				final CarPictures carPictures = downLoadImageIdList.get(downloadIndex);
				getPhotoImage(carPictures);
				// Advancing after submitting means the next completion message picks up the
				// following item.
				downloadIndex = downloadIndex + 1;
			}
		default:
			break;
		}

	}

	@Override
	public void onWorkerSuccess(Message msg) {

	}
}
