/*
 * Loads images for display, serving a Drawable immediately when a live soft reference is cached
 * and otherwise returning null while a worker thread fetches it. The worker reads a copy under
 * "xncache" on external storage if one exists, or else downloads the URL, writes the bytes there
 * and caches the result. Either way it posts the Drawable to a Handler created on the calling
 * thread, which passes it to the caller's ImageCallback. The in-memory cache and the thread pool
 * are shared by every load made through one instance.
 */
package com.mitenia.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.mitenia.utils.BitmapUtil;
import com.mitenia.utils.XNLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoad {
	/**
	 * Values are soft references, so the garbage collector may clear cached images under memory
	 * pressure, and a cleared entry is simply loaded again.
	 */
	public Map<String, SoftReference<Drawable>> imageCache;
	/**
	 * 
	 * 回调用于同步
	 * 
	 */
	private static final int SUCCESS = 100;
	/**
	 * Five worker threads, so at most five images are fetched at once and further requests wait in
	 * the queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	public ImageLoad() {
		// Wrapped as synchronized because worker threads write to it while the caller's thread
		// reads it.
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	}

	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		// Built on the caller's thread, so it needs a Looper there, and the callback later runs on
		// that same thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SUCCESS:
					callback.imageLoaded((Drawable) msg.obj);
					break;
				default:
					break;
				}
			}
		};
		// A key whose reference has already been cleared falls through to a fresh background load.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference != null
					&& softReference.get() != null) {
				return softReference.get();
			}
		}
		executorService.submit(new Runnable() {
		
			Drawable dable = null;
			@Override
			public void run() {
				String SDPath = getUrl(imageUrl);
				File fck = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/xncache/" + SDPath);
				if (fck.exists()) {
					String filePath = fck.getPath();
					Bitmap bm = BitmapUtil.loadBitmapFromSDCard(filePath);
					dable = new BitmapDrawable(bm);
					imageCache.put(imageUrl, new SoftReference<Drawable>(dable));
				} else {
					try {
						final URL url = new URL(imageUrl);
						InputStream is = url.openStream();
						Bitmap bm;
						try {
							bm = NBSBitmapFactoryInstrumentation.decodeStream(is);
						} finally {
							is.close();
						}
						dable = new BitmapDrawable(bm);
						String filePath = Environment.getExternalStorageDirectory()
								.getPath() + "/xncache/" + SDPath;
						try {
							File f = new File(filePath);
							if (!f.getParentFile().exists()) {
								f.getParentFile().mkdirs();
							}
							// A file that already exists is kept rather than rewritten.
							if (!f.exists()) {
								FileOutputStream fos = new FileOutputStream(f);
								byte[] buffer = BitmapUtil
										.bitampToByteArray(BitmapUtil
												.drawableToBitmap(dable));

								fos.write(buffer);
								fos.flush();
								fos.close();
							}
						} catch (Exception e) {
							e.printStackTrace();

						}
						imageCache.put(imageUrl, new SoftReference<Drawable>(
								dable));
					} catch (Exception e) {
						XNLog.e("...图片加载...", "图片加载异常");
					}
				}
				// Sent on every path, so when loading fails dable is still null and the callback
				// receives null.
				handler.sendMessage(handler.obtainMessage(SUCCESS, dable));
			}
		});
		return null;
	}

	/**
	 * Removes every ':' and '/' to turn a URL into a flat file name.
	 */
	public String getUrl(String url) {
		String r = url.replaceAll(":", "").replaceAll("/", "");
		int num = r.lastIndexOf(".");
		r.substring(0, num);
		return r;
	}

	/**
	 * Decodes synchronously on the calling thread and rethrows any failure unchecked.
	 */
	protected Drawable loadImageFromUrl(String imageUrl) {
		try {
			return Drawable.createFromStream(new URL(imageUrl).openStream(),
					"imageSync");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
