/*
 * Logs a visitor into a chat server over HTTP, then keeps a repeating "kalive" request loop that
 * receives chat messages. loginTChat posts a "conn" request. Its handler parses the JSONP reply,
 * keeps clientid and sessionid in static fields, and then either starts loginKalive or falls back
 * to LoginT2D. Each kalive reply reads the static maps in JsonpToJson, stores new messages through
 * XNDbhelper on worker threads, refreshes ChatActivity on the main thread, and posts the next
 * kalive request. getCSInfo and getUserInfo must be called on this instance before either login,
 * because the parameter builders read both objects.
 */
package com.mitenia.xnbase;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.mitenia.activity.ChatActivity;
import com.mitenia.activity.ValuationActivity;
import com.mitenia.bean.CSInfo;
import com.mitenia.bean.ChatGroupList;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.bean.UserInfo;
import com.mitenia.utils.SPHelper;
import com.mitenia.utils.XNData;
import com.mitenia.utils.XNUtils;
import com.mitenia.xndb.ContrastedDbHelper;
import com.mitenia.xndb.XNDbhelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTChat {
	static ContrastedDbHelper cd;
	public static XNDbhelper ndb;
	/**
	 * Retry count shared by the conn and kalive failure paths; it is reset to 0 only when a conn
	 * reply gives a connectable session, and once it reaches 3 the failure branches stop
	 * reposting.
	 */
	static	int  tryLogin = 0;
	/**
	 * Taken from element 4 of the conn reply; getParams2 puts it in the third comma field of every
	 * kalive request.
	 */
	public static String sessionid = null;
	/**
	 * Taken from element 2 of the conn reply and sent as the clientid parameter of every kalive
	 * request.
	 */
	public static String clientid = null;
	public static Boolean connectables = null;
	/**
	 * Set per kalive round to SEND_MESSAGE or HISTORY_MESSAGE; it picks which array layout the
	 * entry loop reads.
	 */
	public static int kindofmsg = 0;
	public static int SEND_MESSAGE = 1;
	public static int HISTORY_MESSAGE =2;
	public static int SEND_INFOS =3;
	public static int REMOTENOTIFYUSERLIST = 4;
	public static String useridForicon = null;
	public static String localmsgid=null;
	private static Boolean firstInDownload = true;

	/**
	 * Set by a worker thread once the duplicate count reaches the history map size; the next
	 * successful kalive reply then clears that map before reading it.
	 */
	private static Boolean mapCanClear = false;			//用于标记Map集合能否被清空
	private static long kalivetonetstart = 0;
	private static long kalivetonetReturn = 0;
	private static long start = 0;
	/**
	 * Time of the last ValuationActivity launch. With flagCanValuation it limits evaluation
	 * screens to one per hour.
	 */
	private static long lasttime = 0;
	private static Boolean aaa = true;
	private static Boolean bbb = true;
	private static Boolean flagCanValuation = true;
	public static Boolean canStartValuationActivity = true;
	private static Boolean restartkalive = false;
	private static LoginTChat mLoginTChat = null;
	/**
	 * Counts messages that checkedNewList rejected, which drives mapCanClear.
	 */
	public static int HMSGcount = 0;
	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 * csInfo and userInfo are instance fields, so they must be set on this instance.
	 */
	public static LoginTChat getInstance(){
		if(mLoginTChat == null){
			mLoginTChat = new LoginTChat();
		}
		return mLoginTChat;
	}
	
	Boolean kaLive = true;
	CSInfo csInfo = null;
	UserInfo userInfo =null;
	public void loginTChat(final Context context){
		// Handler() binds to the calling thread's Looper, so loginTChat must run on a thread that
		// has one, such as the main thread. The reply arrives here through XNRunnable.
		Handler handler = new Handler(){
			private boolean loginResult;

			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				case XNData.REQUEST_SUCCESSED:
					// Only replies wrapped in the expected JSONP callback are parsed; any other
					// successful reply is dropped without a retry.
					if(msg.obj.toString().length() != 0 && msg.obj.toString().startsWith("try{__NTKF_TCHAT__cometd_onSuccess(")){
						try {
							// Reply layout as read below: [1] login result, [2] clientid, [3]
							// object with "connectable", [4] sessionid.
							JSONArray jsonArray = JsonpToJson.getRoomConnectionJson(msg.obj.toString());
							try {
								// If element 1 is missing or not a Boolean, the exception is
								// swallowed and loginResult keeps its value, false on a new
								// handler, which leads to the retry branch.
								loginResult = (Boolean) jsonArray.get(1);
							} catch (Exception e) {
							}
							if(loginResult){
								JSONObject jObj = (JSONObject) jsonArray.get(3);
								String connectable = jObj.getString("connectable");
								connectables = Boolean.parseBoolean(connectable);
								clientid = jsonArray.get(2).toString() ;
								sessionid = jsonArray.get(4).toString() ;
								if(clientid == null || sessionid == null){
									if(tryLogin < 3){
										// The sleep blocks this handler's thread for 400 ms before
										// the request is resent.
										SystemClock.sleep(400);
										loginTChat(context);
										tryLogin++;
									}
								}else{
									// A connectable session hands both ids to XNSendMsg and starts
									// the kalive loop. Otherwise login moves to LoginT2D, with at
									// most three tries.
									if (connectables) {
										XNSendMsg.getInstance().getSessionId(sessionid);
										XNSendMsg.getInstance().getClientId(clientid);
										loginKalive(context);
										tryLogin =0;
									} else {
										if(tryLogin < 3){
											SystemClock.sleep(400);
											LoginT2D.getInstance().loginT2D(context,userInfo);
											tryLogin++;
										}
									}
								}
							}else{
								// Retries share the tryLogin counter, so this path is bound by
								// the three-try limit.
								if(!loginResult){
									if(tryLogin < 3){
										SystemClock.sleep(400);
										loginTChat(context);
										tryLogin++;
									}
									
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case XNData.REQUEST_FAILED:
					// A failed conn request is resent after 500 ms, while fewer than three tries
					// have been made.
					if(tryLogin < 3){
						SystemClock.sleep(500);
						loginTChat(context);
						tryLogin++;
					}
					break;
				}
				
			}
		};
		// Without a server URL nothing is posted and the handler never runs. Unlike loginKalive,
		// this method does not reload the URL from preferences.
		if(XNUtils.mTchatgourl != null && !"".equals(XNUtils.mTchatgourl)){
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("action","roomconnect"));
			param.add(new BasicNameValuePair("ac","conn"));
			param.add(new BasicNameValuePair("login","true"));
			param.add(new BasicNameValuePair("params",getParams(csInfo,userInfo)));
			param.add(new BasicNameValuePair("callbackname","__NTKF_TCHAT__cometd_onSuccess"));
			XNHttpClient.getInstance().addTaskpost(
					new XNRunnable(handler), XNUtils.mTchatgourl,handler,param);
		}
		
	}

	//保活和消息接收处理
	public void loginKalive(final Context context){
		// Every kalive round replaces the static cd and ndb with new helpers. Worker threads
		// started earlier read ndb when they run.
		cd = new ContrastedDbHelper(context);
		ndb = new XNDbhelper(cd);
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
					/*********************获取到消息返回*****************************/
				case XNData.REQUEST_SUCCESSED:
					if(mapCanClear ==true){
						JsonpToJson.historyMsgMapForKaliveReturnJson.clear();
						
					}
					// Replies are handled only while ChatActivity has a userid and a settingid.
					// Otherwise no next kalive is posted, so the loop ends.
					if(ChatActivity.userid != null && ChatActivity.settingid !=null){
						int iskalive = 0;
						JSONArray jsonArraySSInfo =null;
						JSONArray jsonArrayRNEInfo =null;
						JSONException e;
						JSONArray jsonArrayRNInfo = null;
						JSONArray jsonArrayEVInfo = null;
						String returnkaliveJson = JsonpToJson.getKaliveReturnJson(msg.obj.toString());
						if(returnkaliveJson != null){
							
							try {
								JSONArray jsonArrayReturnkalive = new JSONArray(returnkaliveJson);
								// If element 1 is false, the session is treated as lost:
								// loginTChat logs in again, and iskalive=1 stops this round from
								// reposting kalive, because a successful conn restarts it.
								if (!(Boolean) jsonArrayReturnkalive.get(1)) {
									loginTChat(context);
									iskalive = 1;
								}
							} catch (JSONException e1) {
								
							}
						}
						try {
							jsonArrayRNInfo = JsonpToJson.infoMapForKaliveReturnJson.get("remoteNotifyUserInformation");
							if (jsonArrayRNInfo != null) {
								// A remoteNotifyUserInformation entry triggers a LoginT2D login.
								LoginT2D.getInstance().loginT2D(context,userInfo);
								
							}
							jsonArraySSInfo = JsonpToJson.infoMapForKaliveReturnJson.get("remoteNotifySessionScene");
							if (jsonArraySSInfo != null) {
								// Element 1 of the session scene: a score of 0 marks the chat as
								// not yet evaluated, and "evaluable" is stored as an int flag.
								String getevaluateflag0 = jsonArraySSInfo.getJSONObject(1).getString("score");
								if (Integer.parseInt(getevaluateflag0) == 0){
									ChatActivity.ealuated = false;
								} else {
									ChatActivity.ealuated = true;
								}
								String getevaluateflag = jsonArraySSInfo.getJSONObject(1).getString("evaluable");
								ChatActivity.evaluateflagnum = Integer.parseInt(getevaluateflag);
								
							}
							jsonArrayEVInfo = JsonpToJson.infoMapForKaliveReturnJson.get("remoteRequestEvalute");
							if (jsonArrayEVInfo != null) {
								start = System.currentTimeMillis();
								// Throttle. After a launch, flagCanValuation stays false until a
								// request arrives more than 3600*1000 ms later. Example: launch at
								// 10:00, request at 10:30 ignored, request at 11:01 opens the
								// screen.
								if (lasttime != 0) {
									if (start - lasttime > 3600*1000) {
										flagCanValuation = true;
									}
								}
								if (flagCanValuation) {
		
									Intent intew = new Intent(context, ValuationActivity.class);
									context.startActivity(intew);
									flagCanValuation = false;
									lasttime = System.currentTimeMillis();
									
								}
							}
							jsonArrayRNEInfo = JsonpToJson.infoMapForKaliveReturnJson.get("remoteNotifyUserEnter");
							Set<Map.Entry<String, JSONArray>> set = null;
							int sendMsgNum = 0;
							// Live messages take priority. The history map is read only in a round
							// where the live map is empty, so the two are never mixed in one
							// round.
							if(JsonpToJson.msgMapForKaliveReturnJson.size() != 0){
								
								set = JsonpToJson.msgMapForKaliveReturnJson.entrySet(); 
								kindofmsg = SEND_MESSAGE;
								sendMsgNum = JsonpToJson.msgMapForKaliveReturnJson.size();
							}else if(JsonpToJson.msgMapForKaliveReturnJson.size() == 0 && JsonpToJson.historyMsgMapForKaliveReturnJson.size() != 0){
								set = JsonpToJson.historyMsgMapForKaliveReturnJson.entrySet(); 
								kindofmsg = HISTORY_MESSAGE;
								sendMsgNum = JsonpToJson.historyMsgMapForKaliveReturnJson.size();
								ChatActivity.histroyMsgNumcount =  sendMsgNum;
							}
							// Final copy so the notification thread below can capture the batch
							// size.
							final int sendMsgNum2 = sendMsgNum;
							if(set != null){
								JSONObject jsonObject = null;
								JSONObject msgjsonObject=null;
								for (Iterator<Map.Entry<String, JSONArray>> it = set.iterator(); it.hasNext();) { 
									try {
									Map.Entry<String, JSONArray> entry = it.next();
									JSONArray jsonArray = entry.getValue();
	
									// History entries are [stamp, type, user object, msg object];
									// live entries have one extra leading element and a trailing
									// usertype, so each index shifts by one.
									if (kindofmsg == HISTORY_MESSAGE) {
										String stamp = jsonArray.get(0).toString();
										String remotetype = jsonArray.get(1).toString();
										jsonObject = jsonArray.getJSONObject(2);
										msgjsonObject=jsonArray.getJSONObject(3);
										
									} else if(kindofmsg == SEND_MESSAGE) {
										String stamp = jsonArray.get(1).toString();
										String remotetype = jsonArray.get(2).toString();
										jsonObject = jsonArray.getJSONObject(3);
										msgjsonObject=jsonArray.getJSONObject(4);
										String usertype = jsonArray.get(5).toString();
									}
									//取出发送来消息的客服头像的链接
									String usericon2 = "";
									// usericon, sellerid, extension and emotion are optional and
									// default to "", "", "" and "0" when absent.
									try {
										usericon2 = jsonObject.getString("usericon");								
									} catch (Exception e1) {
									}
									//取得回话邀请方id
									String sellerid = "";
									try {
										sellerid = msgjsonObject.getString("sellerid");
									} catch (Exception e1) {
									}
									String extension = "";
									try{
										extension =msgjsonObject.getString("extension");
									}catch(Exception e2){}
									String emotion = "0";
									try {
										emotion = msgjsonObject.getString("emotion");
									} catch (Exception e2) {
									}
									final String settingid=ChatActivity.settingid;
									// These fields are required. A missing key throws
									// JSONException, which skips this entry only, so later
									// entries in the map are still handled.
									final String userid=jsonObject.getString("userid");
									final String msgid = msgjsonObject.getString("msgid");
									final String usericon = usericon2;
									final String  fromusername=jsonObject.getString("username");
									final String sendstatus=	msgjsonObject.getString("sendstatus");
									final String type=msgjsonObject.getString("type");
									// The server escapes & as &amp; in message text.
									final String jsonmsg =msgjsonObject.getString("jsonmsg").replace("&amp;", "&");
									final ChatMsgEntity entity=new ChatMsgEntity();
									final ChatGroupList entity1 = new ChatGroupList();
									entity.setSettingid(settingid);
									entity.setSellerid(sellerid);
									entity.setUserid(userid);
									entity.setMsgid(msgid);
									entity.setUsericon(usericon);
									entity.setSendstatus(sendstatus);
									entity.setUsername(fromusername);
									try {
										// The stored date is the local receipt time from
										// XNUtils.getTime, not the server stamp. If parsing fails,
										// the date stays unset.
										entity.setDate(Long.parseLong(XNUtils.getTime()));
									} catch (Exception e1) {
									}
									entity.setMsgtype(type);
									entity.setExtension(extension);
									// isComMeg codes set here: type 1 gives "0" from another user
									// or "1" from the current user; type 2 gives "2" or "3"; type
									// 6 always gives "5". Only incoming messages get a csid.
									if(String.valueOf(1).equals(type)){
										entity.setText(jsonmsg);
										if(!userid.equals(ChatActivity.userid)){
											entity.setCsid(userid);
											entity.setIsComMeg("0");
										}else{
											entity.setIsComMeg("1");
										}
										
									}else if(String.valueOf(2).equals(type)){
										entity.setEmotion(emotion);
										// Turns "&amp;q" back into "&q" so query parameters in the
										// url and sourceurl fields keep their separator.
										entity.setText(msgjsonObject.getString("url").replace("&amp;q", "&q"));
										entity.setSourceurl(msgjsonObject.getString("sourceurl").replace("&amp;q", "&q"));
										if(!userid.equals(ChatActivity.userid)){
											entity.setCsid(userid);
											entity.setIsComMeg("2");
										}else{
											entity.setIsComMeg("3");
										}
										
									}else if(String.valueOf(6).equals(type)){
										entity.setIsComMeg("5");
										entity.setText(msgjsonObject.getString("url").replace("&amp;q", "&q"));
										entity.setSourceurl(msgjsonObject.getString("sourceurl").replace("&amp;q", "&q"));
									}else if(String.valueOf(4).equals(type)){
										Log.i("usericon", "5==="+entity.getUsericon());
										// Type 4 entities keep only their type, text and extension
										// fields; the local final copies stay set, so the database
										// check below still runs.
										entity.setSettingid(null);
										entity.setSellerid(null);
										entity.setUserid(null);
										entity.setMsgid(null);
										entity.setUsericon(null);
										entity.setSendstatus(null);
										entity.setUsername(null);
									}
									
									// A group-list row is built only for senders other than the
									// current user, and it is inserted only when checkedNewGroup
									// passes.
									if(!userid.equals(ChatActivity.userid)){
										entity1.setId(userid);
										entity1.setSettingid(settingid);
										entity1.setUsername(fromusername);
										entity1.setMgroup(ChatActivity.group);
									}
									// Created on the handler's thread, so the runnable posted from
									// the worker thread updates the UI there.
									final Handler hander=new Handler();
									// Database work runs on a new thread for each entry, so
									// entries in one batch can be stored concurrently.
									new Thread(){
											
											public void run() {
												if(settingid != null){
													
													// When checkedNewList passes, the message is stored
													// and the chat view refreshed. Otherwise it is
													// counted as already seen.
													if(ndb.checkedNewList(settingid, msgid)){
														
														ndb.add(entity);
														
														// For senders whose id contains "_T2D_", the stored
														// icon is rewritten for both kind 0 and kind 2 rows
														// when checkNewIcon reports a difference for either.
														if (userid.contains("_T2D_")){
															if(ndb.checkNewIcon(String.valueOf(0), userid, usericon)||ndb.checkNewIcon(String.valueOf(2), userid, usericon)){
															Log.i("usericon", "3==="+usericon);
															ndb.updateCS(userid, String.valueOf(0), usericon);
															ndb.updateCS(userid, String.valueOf(2), usericon);
															}
														}
														if(ChatActivity.userid != null && !"".equals(ChatActivity.userid)){
															if(!userid.equals(ChatActivity.userid)){
																// Locks on the class so the concurrent entry threads
																// cannot insert the same group row twice.
																synchronized (LoginTChat.class) {
																if(ndb.checkedNewGroup(settingid, userid) && bbb){
																	bbb = false;
																	ndb.add(entity1);
																	bbb = true;
																}
																}
															}
														}
														hander.post(new Runnable() {
														
														@Override
														public void run() {
															// Refreshes only if the chat screen still shows this
															// settingid, then scrolls to the last row.
															if (ChatActivity.settingid != null && ChatActivity.settingid.equals(settingid)) {
																ChatActivity.Addchatinfo();
																ChatActivity.mListView.setSelection(ChatActivity.mDataList.size()-1);
																
															}
														}
													});
													}else{
														synchronized (LoginTChat.class) {
														// Counts rejected messages against the history map
														// size. With a size of 3, the third rejection sets
														// mapCanClear, resets the count to 0, and the
														// increment leaves it at 1.
														if(HMSGcount == JsonpToJson.historyMsgMapForKaliveReturnJson.size()-1){
															mapCanClear =true;
															HMSGcount  =0;
														}
														HMSGcount ++;
														}
														// A rejected message from the current user is taken
														// as that user's send coming back, and it sets
														// fcSendSuccess.
														if(userid.equals(ChatActivity.userid)){
															ChatActivity.fcSendSuccess = true;
															
														}
													}

												}
											};
										}.start();
									
										//更新接收信息时，为了显示通知消息
										if (settingid != null && !settingid.equals(ChatActivity.settingid)){
											final Handler handler = new Handler();
											new Thread(){
												public void run() {
													// The badge total is the selectChat() count plus the
													// size of this batch, sent as a string extra "total"
													// on the com.ntalker.broadcast action.
													final int p = ndb.selectChat()+sendMsgNum2;
													handler.post(new Runnable() {
														@Override
														public void run() {
															Intent intent = new Intent();
															intent.setAction("com.ntalker.broadcast");
															intent.putExtra("total", p+"");
													        context.sendBroadcast(intent);
														}
													});
												};
											}.start();
										}
									
									}catch (JSONException e2) {
										// A JSONException ends work on this entry only; the loop
										// moves on to the next entry.
										e = e2;
									}
								}
								
							}
							}catch (JSONException e2) {
								e = e2;
							}
							// The next kalive is posted unless a relogin started this round,
							// including when the outer parsing threw.
							if(iskalive == 0){
								loginKalive(context);
							}
							
						}
					break;
				case XNData.REQUEST_FAILED:
					// A failed kalive is reposted at once with no delay. It shares the three-try
					// limit with the conn path.
					if(tryLogin < 3){
						loginKalive(context);
						tryLogin++;
					}
					break;
				// Message code 30 reposts kalive without counting a try.
				case 30:
					loginKalive(context);
					break;
				}
			}
			};
			
		
		// If the URL is empty, it is loaded from the "tchatgourl" key of the "servicelist"
		// preference store.
		if(XNUtils.mTchatgourl == null || "".equals(XNUtils.mTchatgourl)){
			SPHelper sp = new SPHelper(context, "servicelist");
			XNUtils.mTchatgourl = sp.getValue("tchatgourl");
		}
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action","roomconnect"));
		// Unlike conn, kalive sends login=false, the clientid from the conn reply and a timeout of
		// 10.
		param.add(new BasicNameValuePair("ac","kalive"));
		param.add(new BasicNameValuePair("login","false"));
		param.add(new BasicNameValuePair("params",getParams2(csInfo,userInfo)));
		param.add(new BasicNameValuePair("clientid",clientid));
		param.add(new BasicNameValuePair("timeout",String.valueOf(10)));
		param.add(new BasicNameValuePair("callbackname","__NTKF_TCHAT__cometd_onSuccess"));
		XNHttpClient.getInstance().addTaskpost(
				new XNRunnable(handler), XNUtils.mTchatgourl,handler,param);
		
	}

	
	/**
	 * Joins 11 comma-separated fields. With uid u1, agent c1, cid k, username n and settingid s,
	 * the result is "u1,,,c1,k,2,0,0,n,0,s". Both csInfo and userInfo must be non-null.
	 */
	public String getParams(CSInfo csInfo,UserInfo userInfo){
		StringBuffer params = new StringBuffer();
		params.append(userInfo.getUid()).append(",").append(",").append(",")
		.append(csInfo.getUserid()).append(",")
		.append(userInfo.getCid()).append(",")
		.append(2).append(",").append("0")
		.append(",").append("0").append(",")
		.append(userInfo.getUsername()).append(",")
		.append("0").append(",").append(userInfo.getSettingid());
		return params.toString();
	}
	
	/**
	 * Same layout as getParams, but the third field holds sessionid, e.g.
	 * "u1,,sid,c1,k,2,0,0,n,0,s", so it needs a completed conn login first.
	 */
	public String getParams2(CSInfo csInfo,UserInfo userInfo){
		StringBuffer params = new StringBuffer();
		params.append(userInfo.getUid()).append(",").append(",")
		.append(sessionid).append(",")
		.append(csInfo.getUserid()).append(",")
		.append(userInfo.getCid()).append(",")
		.append(2).append(",").append("0")
		.append(",").append("0").append(",")
		.append(userInfo.getUsername()).append(",")
		.append("0").append(",").append(userInfo.getSettingid());
		return params.toString();
	}
	/**
	 * Stores the agent whose userid both parameter builders send.
	 */
	public void getCSInfo(CSInfo csInfo){
		this.csInfo = csInfo;
	}
	/**
	 * Stores the visitor whose uid, cid, username and settingid go into the request parameters;
	 * LoginT2D also receives it.
	 */
	public void getUserInfo(UserInfo userInfo){
		this.userInfo = userInfo;
	}
}
