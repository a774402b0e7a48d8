package com.mitenia.xnbase;

import android.os.Handler;

import org.apache.http.NameValuePair;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the chat SDK's requests on a small pool of background threads; each request reports to its
 * own handler.
 */
public class XNHttpClient {
	private static XNHttpClient instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static synchronized XNHttpClient getInstance() {
		if (instance == null) {
			instance = new XNHttpClient();
		}
		return instance;
	}

	/** GET url. */
	public void addTask(XNRunnable runnable, String url, Handler handler) {
		runnable.setRequest(url, null);
		executor.execute(runnable);
	}

	/** POST the form fields params to url. */
	public void addTaskpost(XNRunnable runnable, String url, Handler handler, List<NameValuePair> params) {
		runnable.setRequest(url, params);
		executor.execute(runnable);
	}
}
