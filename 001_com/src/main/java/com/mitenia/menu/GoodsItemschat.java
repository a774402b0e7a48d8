/*
 * Sends a POST request to the chat server whose address is held in XNUtils.mTchatgourl, using the
 * parameters the caller supplies. A single shared instance is created on first use through
 * getInstance.
 */
package com.mitenia.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mitenia.utils.XNUtils;
import com.mitenia.xnbase.XNHttpClient;
import com.mitenia.xnbase.XNRunnable;
import com.mitenia.xndb.XNDbhelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GoodsItemschat {

	private static GoodsItemschat goodsItemschat = null;
	public int ap = 0;

	ArrayList<String> li;

	public static GoodsItemschat getInstance() {
		if (goodsItemschat == null)
			goodsItemschat = new GoodsItemschat();
		return goodsItemschat;
	}

	public void getmReceivechat(final Context context, String userid,
			final XNDbhelper ndb, List<NameValuePair> params) {

		// Bound to the main looper and ignores every message, so the server's reply is dropped
		// here.
		Handler callbackHandler = new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				default:
					return;
				}

			}
		};

		/** 使用post请求方式 */
		if (XNUtils.mTchatgourl != null) {
			// The request goes out only when a chat address is set, with "flashgo" swapped for
			// "httpgo" in it.
			String url = XNUtils.mTchatgourl.replace("flashgo", "httpgo");
			XNHttpClient.getInstance().addTaskpost(
					new XNRunnable(callbackHandler), url, callbackHandler,
					params);
		}

	}

}
