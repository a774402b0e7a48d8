package com.zentafen.asyncloader.loader.task;

import com.zentafen.asyncloader.loader.base.BaseTask;
import com.zentafen.asyncloader.loader.base.IData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Task whose result is the body of a plain GET of its uri, without the app's authorisation.
 */
public abstract class CommonNetTask extends BaseTask {

	public CommonNetTask(IData data) {
		super(data);
	}

	/**
	 * The body as one line, or null (error code -1) when the request fails.
	 */
	@Override
	public String fromNet() {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(getUri().uri);
			conn = (HttpURLConnection) url.openConnection();
			// 5 s to connect, 10 s per read.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			return sb.toString();
		} catch (Exception e) {
			setErrorCode(-1);
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
