/*
 * Persists chat messages through a content provider at DriverConstants.chatTableUri, inserting,
 * deleting or updating one row per ChatMessage2 by its local id. One shared instance holds the
 * Context used for every call.
 */
package com.zentafen.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

import com.zentafen.DriverConstants;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.ui.chat.ChatMessage2;

public class ChatProviderData {

	public static final String TAG = "ChatProviderData";

	private Context mContext;

	private static volatile ChatProviderData instance=null;

	private ChatProviderData(Context context) {
		mContext = context;
	}

	private static Object mLock = new Object(); 

	/**
	 * Double-checked locking on the volatile instance; only the first call's context is kept, and
	 * contexts passed later are ignored.
	 */
	public static ChatProviderData getInStance(Context context) {
		if(instance!=null){
			return instance;
		}
		synchronized (mLock) {
			if(instance == null)
				instance = new ChatProviderData(context);
		}
		return instance;
	}

	/**
	 * 保存一条聊天通信记录
	 */
	public void saveChatEntity(ChatMessage2 chat) {
		ContentValues values = chat.toContentValues();
		try {
			mContext.getContentResolver().insert(
					DriverConstants.chatTableUri, values);
		} catch (SQLException e) {
			// A failed insert is only logged, and the caller gets no sign of it.
			Log2.warn(TAG, e.getMessage());
		}
	}

	/**
	 * 删除一条聊天通信记录
	 */
	public void deleteChatEntity(ChatMessage2 chat) {
		// Matches the row by its local id in the selection. Resolver exceptions are not caught
		// here, unlike in save and update.
		mContext.getContentResolver().delete(DriverConstants.chatTableUri,
				"_id=" + chat.getLocalId(), null);
	}

	/**
	 * 更新一条聊天通信记录
	 */
	public void updateChatEntity(ChatMessage2 chat) {
		
		ContentValues values = chat.toContentValues();
		// Targets the row by appending the local id to the table URI, so no selection is needed.
		Uri uri = ContentUris.withAppendedId(DriverConstants.chatTableUri, chat.getLocalId());
		try {
			mContext.getContentResolver().update(uri, values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
