/*
 * Static fields hold server addresses, bitmaps and flags, and the helpers supply a device
 * identifier that falls back to a timestamp, a site id read once from the bundled sdk asset and
 * then cached through SPHelper, URL encoding, and a seconds counter. getOnly uses getTime as its
 * fallback, and getTimer starts counting only once xtimer has been moved off -1.
 */
package com.mitenia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XNUtils {

	public static String mAgentserver = null;

	public static String mManageserver = null;

	public static String mFileserver = null;

	public static String mTrailserver = null;

	public static String mTchatgourl = null;

	public static String mT2dstatus = null;

	public static String mHistory = null;

	/** Host of the server list; the system property xn.configserver points it elsewhere, e.g. at this machine. */
	public static String mConfigserver = System.getProperty("xn.configserver", "https://config.example");

	public static Boolean mface = true;
	public static Bitmap bitm = null;
	public static boolean xn = true;
	public static Bitmap Bp;
	static int firstSplash = -1;
	// 获取唯一标识
	public static String getOnly(Context context) {
		TelephonyManager m = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String onlyid = null;
		try {
			// getDeviceId can throw, for example a SecurityException without phone-state
			// permission; the current timestamp string then becomes the id, so the id differs
			// between calls.
			onlyid = m.getDeviceId();
		} catch (Exception e) {
			try {
				onlyid = getTime();
			} catch (Exception e1) {
				onlyid = null;
			}
		}
		return onlyid;
	}

	// 获取siteid
	public static String getSiteid(Context context) {
		String siteid=null;
		SPHelper sp = SPHelper.instance(context, "siteid");
		String firstStr = sp.getValue("siteid");
		// -1 means nothing is cached under the key siteid yet, so the asset is read; 0 returns the
		// cached value.
		firstSplash = (firstStr == null) ? -1 : 0;
		switch (firstSplash){
		case 0:
			siteid=firstStr;
			break;
		case -1:
			// 从assets/sdk中读取 siteid[...] 并缓存
			Context ctx=context;
			try {
				InputStream is = ctx.getResources().getAssets().open("sdk");
				InputStreamReader reader = new InputStreamReader(is);
				BufferedReader bufReader = new BufferedReader(reader);
				String Result = "";
				String line = "";
				try {
					// Lines are joined with no separator, so the marker is found even if it spans
					// lines.
					while ((line = bufReader.readLine()) != null)
						Result += line;
				} finally {
					bufReader.close();
				}
				// Example: asset text "a siteid[kf_9]" gives "siteid[kf_9" here, and the prefix
				// strip below yields "kf_9"; the end is the first ']' anywhere in the text.
				String siteidsub=Result.substring(Result.indexOf("siteid[") , Result.indexOf("]"));
				siteid=siteidsub.substring("siteid[".length());
				// Only a successful read is cached; an IOException leaves siteid null and stores
				// nothing, so the next call reads the asset again.
				sp.putValue("siteid", siteid);
			} catch (IOException e) {
			}
		break;
		}
		return siteid;

	}

	public static String sid;

	// 获取时间戳
	public static String getTime() throws ParseException {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String d = sdf.format(date);
		// Formatting to whole seconds and parsing back drops the milliseconds, so 12:00:00.750
		// yields epoch millis ending in 000.
		Date da = sdf.parse(d);
		long ltime = da.getTime();
		return ltime + "";
	}

	/**
	 * url编码方法
	 * 
	 * @param url
	 * @return url
	 * @throws UnsupportedEncodingException
	 */
	public static String getString(String url)
			throws UnsupportedEncodingException {
		// Form encoding: a space becomes + and / becomes %2F.
		url = URLEncoder.encode(url, "utf-8");
		return url;
	}

	public static int xtimer = -1;
	static boolean ticking = false;

	// 计时已开始时，每秒递增xtimer
	public static int getTimer() {
		// The no-argument Handler binds to the calling thread's Looper, so getTimer must run on a
		// thread that has one, and the increments happen on that thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					xtimer++;
					break;

				default:
					break;
				}
			}
		};
		// The first call while xtimer is not -1 starts the one ticker; later calls only read.
		// The value returned is read before any tick.
		if (xtimer != -1 && !ticking) {
			ticking = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (true) {
							Thread.sleep(1000);
							// Sends message 0 about once per second until the thread is
							// interrupted.
							handler.sendEmptyMessage(0);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}) {
			}.start();
		}
		return xtimer;
	}
}
