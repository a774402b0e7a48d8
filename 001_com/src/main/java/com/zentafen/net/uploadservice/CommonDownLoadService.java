/*
 * Downloads one file in the background. setRequestParams gives the url, the target path and the
 * query parameters. doInBackground opens a stream with HttpUtils.doGetFile, creates missing parent
 * folders, copies the data in 8 KB chunks, and returns the absolute path. Every failure returns
 * null and leaves the reason in error, which onPostExecute passes to onGetChatMediaFail. After
 * cancel(), AsyncTask calls onCancelled instead of onPostExecute, so neither callback hears of it.
 */
package com.zentafen.net.uploadservice;

import android.os.AsyncTask;

import com.zentafen.oauth.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载文件（头像、聊天语音、车辆照片）到本地路径。
 * The file is fetched with a signed GET and written to the save path; the callback hears of the
 * saved path, or of the failure, on the main thread.
 */
public class CommonDownLoadService extends AsyncTask<String, Integer, String> {

	public interface CallbackGetChatMedia {
		void onGetChatMediaSuccess(String path);

		void onGetChatMediaFail(String message);
	}

	private final CallbackGetChatMedia callback;
	private String url;
	private String savePath;
	private Map<String, Object> params;
	/**
	 * This field is written on the worker thread and read in onPostExecute. It has meaning only
	 * when the result is null.
	 */
	private String error;

	public CommonDownLoadService(CallbackGetChatMedia callback) {
		this.callback = callback;
	}

	public void setRequestParams(String url, String savePath, Map<String, Object> params) {
		this.url = url;
		this.savePath = savePath;
		this.params = params;
	}

	/**
	 * A null or empty map gives an empty list; a null value becomes the text "null".
	 */
	public static List<NameValuePair> convertToList(Map<String, Object> params) {
		// Example: {"id":5} gives the single pair id=5. The list follows the map's own iteration
		// order.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				list.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
			}
		}
		return list;
	}

	@Override
	protected String doInBackground(String... args) {
		if (url == null || savePath == null) {
			error = "no url or save path";
			return null;
		}
		InputStream in = HttpUtils.doGetFile(url, convertToList(params));
		if (in == null) {
			error = "download failed: " + url;
			return null;
		}
		File target = new File(savePath);
		File dir = target.getParentFile();
		// The result of mkdirs is not checked. If the folders cannot be made, the FileOutputStream
		// below throws and the IOException branch reports it.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Cancellation is checked once per chunk read, before that chunk is written.
				if (isCancelled()) {
					error = "cancelled";
					return null;
				}
				out.write(buffer, 0, len);
			}
			out.flush();
			return target.getAbsolutePath();
		} catch (IOException e) {
			error = e.getMessage();
			// On an I/O error the partly written file is removed.
			target.delete();
			return null;
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException ignore) {
			}
		}
	}

	@Override
	protected void onPostExecute(String path) {
		if (callback == null) {
			return;
		}
		if (path != null) {
			callback.onGetChatMediaSuccess(path);
		} else {
			callback.onGetChatMediaFail(error);
		}
	}
}
