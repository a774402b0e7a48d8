/*
 * Reads the chat entries for ChatActivity.settingid off the main thread, then posts the list
 * refresh to the given handler.
 */
package com.mitenia.activity;

import android.os.Handler;

import com.mitenia.bean.ChatMsgEntity;

import java.util.List;

class ChatMsgSelectThread extends Thread {
	private final Handler handler;

	ChatMsgSelectThread(Handler handler) {
		this.handler = handler;
	}

	public void run() {
	    final List<ChatMsgEntity> select = ChatActivity.ndb.select(ChatActivity.settingid);
        // The view updates sit in this Runnable because Android lets only the thread that owns the
        // views touch them, so the handler must be bound to the main looper.
        Runnable runHandler = new Runnable() {
			@Override
			public void run() {
				ChatActivity.mDataList.clear();
				ChatActivity.mDataList.addAll(select);
				ChatActivity.mAdapter.notifyDataSetChanged();
				ChatActivity.mListView.setSelection(ChatActivity.mDataList.size() - 1);
			}
        };
        handler.post(runHandler);
	}
}
