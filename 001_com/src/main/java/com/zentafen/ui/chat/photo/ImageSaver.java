/*
 * Writes a bitmap as a JPEG at quality 90 into a chat photo directory under the given sub-path. It
 * reports the written file or the error through SaveCallback, and it also shows a toast when
 * saving fails.
 */
package com.zentafen.ui.chat.photo;

import android.content.Context;
import android.graphics.Bitmap;

import com.zentafen.libs.manager.FileUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageSaver {

	public interface SaveCallback {
		void onSaveSuccess(String path);

		void onSaveError(String errorInfo);
	}

	public static void saveBitmap(Context context, Bitmap bitmap, String path, SaveCallback callback) {
		FileOutputStream fileOutputStream = null;
		try {
			// Names the file from the current time to the second, using the pattern
			// yyyy-MM-dd-HH-mm-ss plus .jpg. Two saves within one second therefore get the same
			// name, and the later one deletes and replaces the earlier file.
			String filePath = createFileName() + ".jpg";
			File dirs = FileUtils.getOrCreateStorageDir(context, true, "chat_photo_to/" + path);
			File file = new File(dirs.toString(), filePath);
			if (file.exists()) {
				file.delete();
			}
			Log2.debug("PassengerChatActivity","------------- : " + file.toString());
			final String out = file.toString();
			fileOutputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
			fileOutputStream.flush();
			// The bitmap is recycled after writing, so the caller must not draw it again once
			// success has been reported.
			bitmap.recycle();
			callback.onSaveSuccess(out);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showShort(context, "保存失败，请确认手机有足够存储空间");
			callback.onSaveError(e.toString());
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	protected static final String TAG = "e";

	public static String createFileName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}
}
