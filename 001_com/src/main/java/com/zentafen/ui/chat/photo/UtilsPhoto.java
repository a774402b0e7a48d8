package com.zentafen.ui.chat.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.zentafen.util.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a photo the driver sends in the chat as a JPEG under chat_photo_to/&lt;order id&gt;, named
 * by the time it was taken; the chat then sends it by that name.
 */
public class UtilsPhoto {

	public interface PhotoSaveListener {
		void onPhotoSaveSuccess(String path);

		void onPhotoSaveFail(String error);
	}

	public static void saveClipPhoto(Context context, Bitmap bitmap, String orderId, PhotoSaveListener listener) {
		File file = FileManager.newFile(context, FileManager.sdCardIsAvailable(),
				"chat_photo_to/" + orderId, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				listener.onPhotoSaveFail("照片保存失败");
				return;
			}
			out.flush();
			listener.onPhotoSaveSuccess(file.getAbsolutePath());
		} catch (IOException e) {
			listener.onPhotoSaveFail(e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
