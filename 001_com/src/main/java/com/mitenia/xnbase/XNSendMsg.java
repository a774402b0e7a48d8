/*
 * Sends chat messages through one shared instance: sendMsg copies the caller's message into a new
 * entity stamped with ids from ChatActivity, stores it through XNDbhelper on a background thread,
 * then hands it to Msg2Net. Msg2Net queues the request through XNHttpClient, and its Handler
 * writes status 1 or 2 back to the database, resending failures after two seconds. Every request
 * carries clientid and sessionid, so they must be set before sending. getParam and getParamRe only
 * build parameter lists for other callers.
 */
package com.mitenia.xnbase;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mitenia.activity.ChatActivity;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.utils.XNData;
import com.mitenia.utils.XNUtils;
import com.mitenia.xndb.XNDbhelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发送消息
 */
public class XNSendMsg {

	private static XNSendMsg xnSend = null;
	public ChatMsgEntity msgFile = null;
	public String clientid;
	private int style;
	public String sessionid;

	/**
	 * The counter is shared by every message sent through this instance and is reset to 0 only by
	 * a successful reply; once it reaches 3, later failures are not resent until some send
	 * succeeds.
	 */
	int try2Net = 0; //重试的最大次数为3次。

	public static XNSendMsg getInstance() {
		if (xnSend == null) {
			xnSend = new XNSendMsg();
		}
		return xnSend;
	}

	public void getClientId(String clientid) {
		this.clientid = clientid;
	}

	public void getSessionId(String sessionid) {
		this.sessionid = sessionid;
	}

	public void getMsg(ChatMsgEntity msg) {
		msgFile = msg;
	}

	/**
	 * @param context
	 *            activity对象
	 * @param msg
	 *            消息对象
	 * @param ndb
	 *            数据库对象
	 */
	public void sendMsg(final Context context,
			final ChatMsgEntity msg, final XNDbhelper ndb) {
		final String mTchatgourl = XNUtils.mTchatgourl;
		final ChatMsgEntity msgEntity = new ChatMsgEntity();
		try {
			// The id is the current time from XNUtils.getTime with "j" appended; if getTime throws
			// ParseException, the id stays unset and the message is still stored and sent.
			msgEntity.setMsgid(XNUtils.getTime() + "j");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		msgEntity.setSellerid(ChatActivity.sellerid);
		msgEntity.setUserid(ChatActivity.userid);
		msgEntity.setSettingid(ChatActivity.settingid);
		msgEntity.setPcid(XNUtils.getOnly(context));
		msgEntity.setSiteid(XNUtils.getSiteid(context));
		msgEntity.setMsgtype(msg.getMsgtype());
		msgEntity.setIsComMeg(msg.getIsComMeg());
		msgEntity.setText(msg.getText());
		// Only types 2 and 6 copy extra fields; types 1, 3, 4 and 5 carry just the common fields
		// and the text.
		if (String.valueOf(1).equals(msg.getMsgtype())) {

		} else if (String.valueOf(2).equals(msg.getMsgtype())) {
			msgEntity.setSourceurl(msg.getSourceurl());
			msgEntity.setLocalfile(msg.getLocalfile());
		} else if (String.valueOf(3).equals(msg.getMsgtype())) {

		} else if (String.valueOf(4).equals(msg.getMsgtype())
				|| String
				.valueOf(5).equals(msg.getMsgtype())) {

		} else if (String
				.valueOf(6).equals(msg.getMsgtype())) {
			// Type 6 takes its file details from msgFile, not from msg, so getMsg must be called
			// before sending such a message.
			msgEntity.setUrl(msgFile.getUrl());
			msgEntity.setSourceurl(msgFile.getSourceurl());
			msgEntity.setFormat(msgFile.getFormat());
			msgEntity.setSize(msgFile.getSize());
			msgEntity.setLength(msgFile.getLength());
			msgEntity.setSendstatus(msgFile.getSendstatus());
		}
		// Both calls return at once: the insert runs on its own thread and the request is only
		// queued, so the final sendstatus is written later by the Handler.
		addMsg2db(ndb, msgEntity);
		Msg2Net(msgEntity, ndb);
	}

	/**
	 * 将消息写入数据库
	 * @param ndb
	 * @param entity
	 */
	public static void addMsg2db(final XNDbhelper ndb,
			final ChatMsgEntity entity) {

		new Thread() {
			@Override
			public void run() {
				ndb.add(entity);
			}
		}.start();
	}

	/**
	 * 更新数据库中的消息状态
	 * @param ndb
	 * @param entity
	 */
	public static void updateMsg2db(final XNDbhelper ndb, final ChatMsgEntity entity) {
		new Thread() {
			@Override
			public void run() {
				// The fields are read when the thread runs, not when updateMsg2db is called, so a
				// status changed in between is the one stored.
				String userid = entity.getUserid();
				String msgId = entity.getMsgid();
				String sendStatus = entity.getSendstatus(); //1表示成功， 2表示失败
				ndb.updateC(msgId, sendStatus, userid);
			}
		}.start();
	}
	/**
	 * 发送消息到服务器
	 * @param msgEntity
	 * @param ndb
	 */
	public void Msg2Net(final ChatMsgEntity msgEntity, final XNDbhelper ndb) {
		// The no-argument Handler binds to the Looper of the thread calling Msg2Net, so the reply
		// callbacks and the delayed resends run on that thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A failure carries no reply to read.
				JSONArray array = msg.what != XNData.REQUEST_SUCCESSED ? null : JsonpToJson
						.getRemoteSendMessage(msg.toString());
				switch (msg.what) {
				case XNData.REQUEST_SUCCESSED:
					// If the first reply element can't be read, value stays true and the message
					// is marked as sent.
					Boolean value = true;
					try {
						value = (Boolean) array.get(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (value) { //发送消息成功
						try2Net = 0; //如果发送成功，那么就将try2Net置为0
						msgEntity.setSendstatus(String.valueOf(1));
						updateMsg2db(ndb, msgEntity);
					} else { //发送消息失败
						msgEntity.setSendstatus(String.valueOf(2));
						updateMsg2db(ndb, msgEntity);
					}
					break;
				// Allows up to 3 resends, 4 attempts in all, each posted 2 s later to the
				// handler's thread, which stays free meanwhile. Each failed attempt still stores
				// status 2; a later successful reply rewrites it to 1.
				case XNData.REQUEST_FAILED: //发送消息回调 失败
					if (try2Net < 3) { //重发次数小于3，那么就重发
						//重发次数加1
						try2Net++;
						postDelayed(new Runnable() {
							@Override
							public void run() {
								Msg2Net(msgEntity, ndb);
							}
						}, 2000);
					}
					msgEntity.setSendstatus(String.valueOf(2));
					updateMsg2db(ndb, msgEntity);
					break;
				default:
					break;
				}

			}
		};
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "remoteSendMessage"));
		// myuid, flashuid, packetcount, sendpacket and fs are sent empty here, whereas getParam
		// fills them.
		params.add(new BasicNameValuePair("myuid", ""));
		params.add(new BasicNameValuePair("clientid", clientid));
		params.add(new BasicNameValuePair("sessionid", sessionid));
		params.add(new BasicNameValuePair("flashuid", ""));
		// Integer.parseInt throws NumberFormatException for a null or non-numeric msgtype, before
		// any request is queued.
		if (1 == Integer.parseInt(msgEntity.getMsgtype())) {
			style = 0; // 发送消息的类型，0代表的是文本消息
		} else {
			style = 1; // 发送消息的类型，1代表的是文件消息
		}
		params.add(new BasicNameValuePair("type", msgEntity.getMsgtype()));
		params.add(new BasicNameValuePair("msg", msgEntity.getText()));
		params.add(new BasicNameValuePair("style", String.valueOf(style)));
		// 包总数
		params.add(new BasicNameValuePair("packetcount", ""));
		// 第几个包
		params.add(new BasicNameValuePair("sendpacket", ""));
		params.add(new BasicNameValuePair("fs", ""));

		params.add(new BasicNameValuePair("callback",
				"__NTKF_TCHAT__cometd_onSuccess"));
		// With no URL in XNUtils.mTchatgourl nothing is sent and no callback fires, so the stored
		// message keeps the status it was inserted with.
		if (XNUtils.mTchatgourl != null) {
			XNHttpClient.getInstance().addTaskpost(new XNRunnable(handler),
					XNUtils.mTchatgourl, handler, params);
		}
	}

	/**
	 * Builds the same remoteSendMessage pairs as Msg2Net, but as a single packet (packetcount 1,
	 * sendpacket 0, fs 14) with the current time as flashuid; if getTime throws, flashuid is left
	 * out. It also overwrites the shared style field.
	 */
	public List<NameValuePair> getParam(String myuid, String msg, String type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "remoteSendMessage"));
		params.add(new BasicNameValuePair("myuid", myuid));
		params.add(new BasicNameValuePair("clientid", clientid));
		params.add(new BasicNameValuePair("sessionid", sessionid));
		try {
			params.add(new BasicNameValuePair("flashuid", XNUtils.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (1 == Integer.parseInt(type)) {
			style = 0; // 发送消息的类型，0代表的是文本消息
		} else {
			style = 1; // 发送消息的类型，1代表的是文件消息
		}
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("msg", msg));
		params.add(new BasicNameValuePair("style", String.valueOf(style)));
		params.add(new BasicNameValuePair("packetcount", String.valueOf(1)));
		params.add(new BasicNameValuePair("sendpacket", String.valueOf(0)));
		params.add(new BasicNameValuePair("fs", String.valueOf(14)));
		params.add(new BasicNameValuePair("callback",
				"__NTKF_TCHAT__cometd_onSuccess"));
		return params;
	}

	/**
	 * Builds pairs for the onremark action: the ids, flashuid and msg only, with no type, style or
	 * callback.
	 */
	public List<NameValuePair> getParamRe(String myuid, String msg) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "onremark"));
		params.add(new BasicNameValuePair("myuid", myuid));
		params.add(new BasicNameValuePair("clientid", clientid));
		params.add(new BasicNameValuePair("sessionid", sessionid));
		try {
			params.add(new BasicNameValuePair("flashuid", XNUtils.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("msg", msg));
		return params;
	}
}
