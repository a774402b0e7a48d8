/*
 * Static entry points around chat: broadcasting the unread chat count, starting an activity once
 * MIntent reports success, and sending a text message through the ChatActivity instance.
 */
package com.mitenia.menu;

import android.content.Context;
import android.content.Intent;

import com.mitenia.activity.ChatActivity;
import com.mitenia.xndb.ContrastedDbHelper;
import com.mitenia.xndb.XNDbhelper;

public class MyMethod {
	/**
	 * Recreated on every showChatNum call rather than kept open.
	 */
	static ContrastedDbHelper ch;
	static XNDbhelper ndb;
	public static String phoneNo = "";

	/**
	 * Sends the count from selectChat as a string extra "total" under the action
	 * "com.ntalker.broadcast".
	 */
	public static void showChatNum(Context context) {
		ch = new ContrastedDbHelper(context);
		ndb = new XNDbhelper(ch);

		Intent intent = new Intent();
		intent.setAction("com.ntalker.broadcast");
		intent.putExtra("total", ndb.selectChat() + "");
		context.sendBroadcast(intent);
	}

	/**
	 * Only registers a callback; the activity starts when MIntent later calls succeedCallBack, and
	 * NEW_TASK lets it start from a non-activity context.
	 */
	public static void mIntent(final Context packageContext, final Class<?> cls,final String userid) {
		MIntent.getInstance().setYidaoCallBack(new MIntent.YidaoCallBack() {
			@Override
			public void succeedCallBack(Object object) {
				Intent intent = new Intent(packageContext, cls);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("userid",userid);
				packageContext.startActivity(intent);
			}
		});
	}
	
	public static void sendMessage(Context context, String contString){
		ChatActivity.getInstance().send(context, String.valueOf(1), String.valueOf(1), contString, "", "", "", "", "");
	}
}
