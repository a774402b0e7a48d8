/*
 * Requests a customer-service status for the user over HTTP and turns the reply into a CSInfo that
 * starts the chat login. loginT2D takes the ids from the UserInfo and finds the request URL in
 * XNUtils.mT2dstatus or in the saved preference. It then posts a form to XNHttpClient with a
 * Handler bound to the main looper. When the reply arrives, the Handler unwraps the JSONP text,
 * fills the shared fields and passes the CSInfo and UserInfo to LoginTChat. Without a URL, the
 * work goes to ListService instead.
 */
package com.mitenia.xnbase;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mitenia.activity.ChatActivity;
import com.mitenia.bean.CSInfo;
import com.mitenia.bean.UserInfo;
import com.mitenia.utils.XNData;
import com.mitenia.utils.XNUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginT2D {
	private String age;
	private String sex;
	private String username;
	private String nickname;
	private String uids;
	/**
	 * Public and static, so any class can read the userid from the last parsed response; each
	 * successful parse overwrites it.
	 */
	public static String userid;
	private CSInfo csInfo;

	/**
	 * 客服状态
	 */
	public static int status;

	/**
	 * Created lazily by getInstance; each later call returns the same instance.
	 */
	private static LoginT2D mLoginT2D = null;

	private static String uid = null;
	private static String settingid = null;
	JSONObject jsonObject = null;

	public static LoginT2D getInstance() {
		if (mLoginT2D == null) {
			mLoginT2D = new LoginT2D();
		}
		return mLoginT2D;
	}

	/**
	 * T2D接口请求
	 */
	public void loginT2D(final Context context, final UserInfo userInfo) {
		// Bound to the context's main looper, so the parsing and the LoginTChat calls run on the
		// main thread.
		Handler mHandler = new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case XNData.REQUEST_SUCCESSED:
					if (ChatActivity.getnetsuccess) {
						if (msg.obj.toString().length() != 0) {
							// The prefix matches the callbackname sent with the request, so only a
							// JSONP reply to this call is parsed; any other text is ignored.
							if (msg.obj.toString().startsWith("t2dstatus(")) {
								Log.i("loginT2DD", "msg.obj.toString()="
										+ msg.obj.toString());
								try {
									jsonObject = JsonpToJson
											.getT2dStatusJson(msg.obj
													.toString());
									try {
										status = Integer.parseInt(jsonObject
												.getString("status"));
									} catch (Exception e) {
										// A missing or non-numeric status falls back to 1.
										status = 1;
									}
									String usericon = "";
									try {
										usericon = jsonObject
												.getString("usericon");
									} catch (Exception e) {
										// 没有头像时保持为空
									}

									// Unlike status and usericon, these fields are required: if
									// any is absent, getString throws JSONException and the
									// handler returns without building a CSInfo.
									sex = jsonObject.getString("sex");
									username = jsonObject.getString("username");
									nickname = jsonObject.getString("nickname");
									age = jsonObject.getString("age");
									userid = jsonObject.getString("userid");
									Log.i("loginT2Dcsinfo",
											"msg.obj.toString()中的=" + userid);

									csInfo = new CSInfo();
									csInfo.setStatus(status);
									csInfo.setSex(sex);
									csInfo.setUsericon(usericon);
									csInfo.setUsername(username);
									csInfo.setNicknmae(nickname);
									csInfo.setAge(age);
									csInfo.setUserid(userid);

								} catch (JSONException e) {
									Log.i("出错了", e.toString());
									return;
								}

								// Only a fully parsed response reaches LoginTChat; if parsing
								// throws, the response is dropped.
								if (status != 1 && status != 2) {
									// Both branches make the same three calls, passing the CSInfo
									// and UserInfo in before loginTChat starts.
									LoginTChat.getInstance().getCSInfo(csInfo);
									LoginTChat.getInstance().getUserInfo(
											userInfo);
									LoginTChat.getInstance().loginTChat(context);
								} else {
									LoginTChat.getInstance().getCSInfo(csInfo);
									LoginTChat.getInstance().getUserInfo(
											userInfo);
									LoginTChat.getInstance().loginTChat(context);
								}
							}
						}
					}

					break;
				default:
					break;
				}
			}
		};

		// T2D请求
		settingid = userInfo.getSettingid();
		uid = userInfo.getUid();
		uids = userInfo.getUids();

		// The URL is looked up once: a value read from the preference under "t2dstatus" is stored
		// in XNUtils.mT2dstatus, so later calls take the else branch and skip the lookup.
		if (XNUtils.mT2dstatus == null) {
			if ((ChatActivity.getInstance().sp.getValue("t2dstatus") != null)) {
				XNUtils.mT2dstatus = ChatActivity.getInstance().sp
						.getValue("t2dstatus");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("query", "requestchat"));
				params.add(new BasicNameValuePair("sitid", XNUtils
						.getSiteid(context)));
				params.add(new BasicNameValuePair("settingid", settingid));
				params.add(new BasicNameValuePair("uids", uids));
				params.add(new BasicNameValuePair("uid", uid));
				params.add(new BasicNameValuePair("issingle", (-1) + ""));
				params.add(new BasicNameValuePair("cid", XNUtils
						.getOnly(context)));
				params.add(new BasicNameValuePair("callbackname", "t2dstatus"));
				XNHttpClient.getInstance().addTaskpost(
						new XNRunnable(mHandler), XNUtils.mT2dstatus, mHandler,
						params);
			} else {
				// With no stored URL, no request is posted here; ListService.getService is called
				// with the user's uid and UserInfo instead.
				ListService.getInstance().getService(context, userInfo.getUid(),
						userInfo);
			}
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("query", "requestchat"));
			params.add(new BasicNameValuePair("sitid", XNUtils
					.getSiteid(context)));
			params.add(new BasicNameValuePair("settingid", settingid));
			params.add(new BasicNameValuePair("uids", uids));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("issingle", (-1) + ""));
			params.add(new BasicNameValuePair("cid", XNUtils.getOnly(context)));
			params.add(new BasicNameValuePair("callbackname", "t2dstatus"));

			XNHttpClient.getInstance().addTaskpost(new XNRunnable(mHandler),
					XNUtils.mT2dstatus, mHandler, params);
		}

	}

}
