/*
 * Static helpers for storage, directories, picture paths and file copying; each method stands
 * alone and they share no state.
 */
package com.zentafen.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与目录工具
 */
public class FileUtil {

	public static boolean sdCardIsAvailable() {
		// True only for a mounted, writable card; a read-only mount reports a different state and
		// gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 在 parent 下建目录 name（已有则直接返回）
	 */
	public static File createDir(String parent, String name) {
		File dir = new File(parent, name);
		if (!dir.exists()) {
			// mkdirs also creates missing parents; the File is returned whether or not creation
			// succeeded.
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 返回图片 Uri 对应的文件路径：file 直接取路径，content 查媒体库
	 */
	public static String getMapPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			// A failed query, or a missing DATA column from getColumnIndexOrThrow, is caught and
			// leaves path null.
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path == null ? uri.getPath() : path;
	}

	/**
	 * 把输入流写进 path，写完关闭两端
	 */
	public static void outInputStream(InputStream in, String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			// Copies in 8192-byte chunks until read returns -1; a 20000-byte stream is written as
			// 8192, 8192 and 3616 bytes.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			// Closes the caller's input stream as well, even when the copy fails.
			out.close();
			in.close();
		}
	}
}
