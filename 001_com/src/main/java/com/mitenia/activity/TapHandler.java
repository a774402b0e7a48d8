/*
 * Handler for XNDialogImageActivity that reacts only to message code 100. On that code it attaches
 * a PhotoViewAttacher to dialogImageActivity.re, stores it in pva and installs a tap listener.
 * Every other code is ignored.
 */
package com.mitenia.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mitenia.photoview.PhotoViewAttacher;
import com.mitenia.utils.XNLog;

class TapHandler extends Handler {
	
	final XNDialogImageActivity dialogImageActivity;

	TapHandler(XNDialogImageActivity dialogImageActivity) {
		this.dialogImageActivity = dialogImageActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 100:

			dialogImageActivity.pva = new PhotoViewAttacher(dialogImageActivity.re);
			dialogImageActivity.pva.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {

					XNLog.i("tap", "onPhotoTap");
					// A tap closes the activity only while rela is VISIBLE; when it is hidden the
					// tap is just logged.
					if (dialogImageActivity.rela.getVisibility() == View.VISIBLE) {
						dialogImageActivity.finish();
					}
				}
			});
			break;
		}
	}
}
