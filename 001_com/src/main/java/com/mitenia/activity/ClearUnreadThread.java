/*
 * Calls ChatActivity.ndb.updateG on a background thread with the current userid, the settingid and
 * the string "0".
 */
package com.mitenia.activity;

class ClearUnreadThread extends Thread {
	
	final ChatActivity chatActivity;

	ClearUnreadThread(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}
	
	public void run() {
		ChatActivity.ndb.updateG(ChatActivity.userid, ChatActivity.settingid, String.valueOf(0));
	}
}
