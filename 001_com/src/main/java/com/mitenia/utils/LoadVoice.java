/*
 * Downloads one voice message in the background to a file named after the last ten characters of
 * its address, under nts on external storage. onPost runs on the main thread only when the file is
 * there. A file that already exists counts as loaded, and no request is made for it.
 */
package com.mitenia.utils;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a voice message to nts/&lt;last ten characters of its address&gt;.amr on the external
 * storage, where the chat list plays it from, and then reports on the main thread.
 */
public class LoadVoice extends AsyncTask<String, Void, Boolean> {

	public interface OnPostLoad {
		void onPost();
	}

	private final OnPostLoad onPostLoad;

	public LoadVoice(OnPostLoad onPostLoad) {
		this.onPostLoad = onPostLoad;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String url = params[0];
		// The address needs at least ten characters. Example: an address ending in 12345678.amr
		// gives nts/345678.amr.amr.
		File file = new File(Environment.getExternalStorageDirectory() + "/nts/"
				+ url.substring(url.length() - 10, url.length()) + ".amr");
		if (file.exists()) {
			return true;
		}
		file.getParentFile().mkdirs();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (Exception e) {
			XNLog.e("LoadVoice", "语音下载失败: " + e);
			// The partial file is removed, or the exists check above would treat it as loaded next
			// time.
			file.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		if (loaded && onPostLoad != null) {
			onPostLoad.onPost();
		}
	}
}
