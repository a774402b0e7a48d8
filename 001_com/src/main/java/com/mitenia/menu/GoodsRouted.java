/*
 * Reports a visitor's page entry, identity and order details to the trail server as a POST to
 * userinfo.php. getmReceivechat builds the full parameter list from its arguments, from XNUtils
 * values for the site, page and time, and from ChatActivity.userid, then queues the request
 * through XNHttpClient. The callback handler ignores replies, so this acts as a one-way report. A
 * single shared instance is created on first use through getInstance.
 */
package com.mitenia.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mitenia.activity.ChatActivity;
import com.mitenia.utils.XNUtils;
import com.mitenia.xnbase.XNHttpClient;
import com.mitenia.xnbase.XNRunnable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoodsRouted {

	private static GoodsRouted goodsRouted = null;

	ArrayList<String> li;

	public static GoodsRouted getInstance() {
		if (goodsRouted == null)
			goodsRouted = new GoodsRouted();
		return goodsRouted;
	}

	public void getmReceivechat(Context context, String ttl, String sellerid,
			String uname, String userlevel, String orderid, String orderprice,
			String ref, String ntalkerparam) throws ParseException {

		// Keys and fixed values such as "save", "1" and "app" form the server's protocol, so
		// renaming them changes what the server receives.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "save"));
		// 会话页面标识符前缀+"/" + 页面唯一标识符+"/"+时间戳；
		// 后两部分与cid\sid访问参数相同
		params.add(new BasicNameValuePair("url", "app://" + ttl + "/"
				+ XNUtils.getOnly(context) + "/" + XNUtils.getTime()));

		// 企业ID
		params.add(new BasicNameValuePair("siteid", XNUtils
				.getSiteid(context)));
		// 接待用户ID
		params.add(new BasicNameValuePair("sellerid", sellerid));
		// 访客唯一标识
		params.add(new BasicNameValuePair("uid", ChatActivity.userid));
		/**
		 * 访客名
		 */
		params.add(new BasicNameValuePair("uname", uname));
		/**
		 * 访客等级
		 */
		params.add(new BasicNameValuePair("userlevel", userlevel));
		/**
		 * 页面唯一标识符
		 */
		params.add(new BasicNameValuePair("cid", XNUtils.getOnly(context)));
		/**
		 * 一次对话生命周期中唯一标识符,用时间戳为它赋值
		 */
		params.add(new BasicNameValuePair("sid", XNUtils.getTime()));
		/**
		 * 访客行为日志开关
		 */
		params.add(new BasicNameValuePair("log", "1"));
		/**
		 * 订单号
		 */
		params.add(new BasicNameValuePair("orderid", orderid));
		/**
		 * 订单金额
		 */
		params.add(new BasicNameValuePair("orderprice", orderprice));
		/**
		 * 标识入口来源，页面读取的上一个页面地址，通常一个String类型的uri
		 */
		params.add(new BasicNameValuePair("ref", ref));
		/**
		 * 时间戳
		 */
		params.add(new BasicNameValuePair("ts", XNUtils.getTime()));
		/**
		 * ntalkerparam，与其它系统对接的时候透传的参数
		 */
		params.add(new BasicNameValuePair("ntalkerparam", ntalkerparam));
		/**
		 * 设备类型
		 */
		params.add(new BasicNameValuePair("device", "app"));

		// Bound to the calling thread's Looper, so that thread must have one; every reply is
		// ignored.
		Handler callbackHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				default:
					return;
				}

			}
		};

		// Nothing is sent while no trail server address is set.
		if (XNUtils.mTrailserver != null) {
			XNHttpClient.getInstance().addTaskpost(
					new XNRunnable(callbackHandler),
					XNUtils.mTrailserver + "/userinfo.php", callbackHandler,
					params);
		}

	}

}
