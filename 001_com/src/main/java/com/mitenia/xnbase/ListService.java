/*
 * Fetches the server list once per call and stores each server address in two places: the
 * "servicelist" preferences and static fields on XNUtils. When the addresses are set, it starts
 * the T2D login on Wi-Fi or mobile networks. getService builds the request URL and queues it
 * together with a handler. The handler cuts each address out of the tagged reply text by
 * substring. The one instance is shared, and so are its two retry counters, which are never reset.
 * As a result, retries are capped at three per kind of failure for the whole life of the instance.
 */
package com.mitenia.xnbase;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mitenia.bean.UserInfo;
import com.mitenia.utils.SPHelper;
import com.mitenia.utils.XNData;
import com.mitenia.utils.XNUtils;

public class ListService {
	/**
	 * Created lazily by getInstance with no locking, so all callers share one instance and its
	 * counters.
	 */
	private static ListService mListService = null;
	/**
	 * Counts retries after request failures or setup exceptions; shared across all calls.
	 */
	int times = 0;
	/**
	 * Counts retries after the reply fails to parse; kept separate from times.
	 */
	int httpRepeat = 0;

	public static ListService getInstance() {
		if (mListService == null) {
			mListService = new ListService();
		}
		return mListService;
	}

	/** Get the server list. */
	public void getService(final Context context, final String userid, final UserInfo userInfo) {

		final SPHelper sp = SPHelper.instance(context, "servicelist");
		try {
			String siteid = XNUtils.getSiteid(context);
			String appkey;
			// A blank or missing app key becomes null, which string concatenation later writes
			// into the URL as the text "null".
			if (UserInfo.getAppKey() != null && !UserInfo.getAppKey().trim().isEmpty()) {
				appkey = UserInfo.getAppKey();
			} else {
				appkey = null;
			}
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case XNData.REQUEST_SUCCESSED:

							// An empty reply is ignored without retrying.
							if (!"".equals(msg.obj.toString())) {
								// 获得presencego的服务器地址
								try {
									String servicelist = msg.obj.toString();

									// Each address is cut from its opening tag up to its closing
									// tag, then from the first "http", which drops the tag and any
									// CDATA opener. A missing tag makes an index -1, the substring
									// throws, and the catch below retries.
									String presencegoserver = servicelist.substring(servicelist.indexOf("<presencegoserver>"), servicelist.indexOf("</presencegoserver>"));

									String presencegoservers = presencegoserver.substring(presencegoserver.indexOf("http"));
									String history = servicelist.substring(servicelist.indexOf("<history><![CDATA["), servicelist.indexOf("]]></history>"));
									String historys = history.substring(history.indexOf("http"));
									String t2dstatus = servicelist.substring(servicelist.indexOf("<t2dstatus>"), servicelist.indexOf("</t2dstatus>"));
									String t2dstatuss = t2dstatus.substring(t2dstatus.indexOf("http"));
									String tchatgourl = servicelist.substring(servicelist.indexOf("<tchatgourl>"), servicelist.indexOf("</tchatgourl>"));
									String tchatgourls = tchatgourl.substring(tchatgourl.indexOf("http"));
									// 获得fileserver的服务器地址
									String fileserver = servicelist.substring(servicelist.indexOf("<fileserver>"), servicelist.indexOf("</fileserver>"));
									String mFileserver = fileserver.substring(fileserver.indexOf("http"), fileserver.length());
									// 获得manageserver的服务器地址
									String manageserver = servicelist.substring(servicelist.indexOf("<manageserver>"), servicelist.indexOf("</manageserver>"));
									// Stops at the first ']' to drop the CDATA closer, which the
									// other tags strip by other means or not at all.
									String mManageserver = manageserver.substring(manageserver.indexOf("http"), manageserver.indexOf("]"));
									// 获得足迹服务器地址
									String trailserver = servicelist.substring(servicelist.indexOf("<trailserver>"), servicelist.indexOf("</trailserver>"));
									// The trail and agent servers are unwrapped by removing the
									// CDATA opener and closer instead of searching for "http".
									String replace = trailserver.replace("<trailserver><![CDATA[", "").replace("]]>", "");
									String agentserverget = servicelist.substring(servicelist.indexOf("<agentserver>"), servicelist.indexOf("</agentserver>"));
									String agentserver = agentserverget.replace("<agentserver><![CDATA[", "").replace("]]>", "");
									sp.putValue("agentserver", agentserver);
									sp.putValue("fileserver", mFileserver);
									sp.putValue("manageserver", mManageserver);
									sp.putValue("trailserver", replace);
									sp.putValue("presencegoserver", presencegoservers);
						/*									提取history url*/
									sp.putValue("history", historys);
									sp.putValue("t2dstatus", t2dstatuss);
									sp.putValue("tchatgourl", tchatgourls);
									XNUtils.mAgentserver = agentserver;
									XNUtils.mFileserver = mFileserver;
									XNUtils.mManageserver = mManageserver;
									XNUtils.mTrailserver = replace;
									XNUtils.mT2dstatus = t2dstatuss;
									XNUtils.mTchatgourl = tchatgourls;
									XNUtils.mHistory = historys;
									//如果mT2dstatus不为空，按网络类型登录T2D
									if (XNUtils.mT2dstatus != null) {
										// With no network the login is skipped; Wi-Fi and mobile
										// both log in the same way.
										int netType = XNNetType.getNetType(context);
										// No network skips the T2D login; Wi-Fi and mobile both
										// log in.
										if (netType == XNData.NETTYPE_NULL) {
										} else if (netType == XNData.NETTYPE_WIFI) {
											LoginT2D.getInstance().loginT2D(context, userInfo);
										} else if (netType == XNData.NETTYPE_MOBILE) {
											LoginT2D.getInstance().loginT2D(context, userInfo);
										}
									}
								} catch (Exception e) {
									// A reply that fails to parse is retried up to three times in
									// all, after which a short toast is shown and nothing more is
									// tried.
									if (httpRepeat < 3) {
										getService(context, userid, userInfo);
										httpRepeat++;
									} else {
										Toast.makeText(context, "获取服务器列表失败", Toast.LENGTH_SHORT).show();
									}
								}
							}
							break;
						case XNData.REQUEST_FAILED:
							// A failed request is retried up to three times, after which it gives
							// up silently.
							if (ListService.this.times < 3) {
								getService(context, userid, userInfo);
								ListService.this.times++;
							}
							break;
						default:
							break;
					}
				}
			};
            // Concatenates siteid and appkey into the query string without encoding them.
            String httpSend = XNUtils.mConfigserver + "/t2d/func/getflashserver.php?siteid=" + siteid + "&from=AndroidSDK&version=1.1.0&appkey=" + appkey;
			// Queues the request and passes it the same handler, so the outcome is handled in
			// handleMessage above.
			XNHttpClient.getInstance().addTask(new XNRunnable(handler), httpSend, handler);

		} catch (Exception e) {
			// An exception while building or queueing the request uses the same counter and cap as
			// a failed request.
			if (ListService.this.times < 3) {
				getService(context, userid, userInfo);
				ListService.this.times++;
			}
		}
	}
}
