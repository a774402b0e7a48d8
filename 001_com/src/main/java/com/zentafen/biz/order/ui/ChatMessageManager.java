/*
 * Builds and maintains the passenger's list of quick-reply messages, kept in PreferenceStore as a
 * JSON array of ChatMessage. loadMessages rebuilds a list from that store. When the store is empty
 * it uses a JSON string supplied by the caller instead. addMessage puts a new entry at the front
 * and writes the whole list back, so the stored order is what the next load sees. One shared
 * instance is exposed through getInstance.
 */
package com.zentafen.biz.order.ui;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.ChatMessage;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.ToastUtils;

import java.util.Collections;
import java.util.List;

public class ChatMessageManager {

	private static final ChatMessageManager instance = new ChatMessageManager();

	public static ChatMessageManager getInstance() {
		return instance;
	}

	/**
	 * The passed list is cleared first. When either JSON source is parsed, the method returns a
	 * newly parsed list instead, so callers must use the return value. When both sources are
	 * empty, the cleared passed list comes back empty.
	 */
	public List<ChatMessage> loadMessages(String cachedCommonPhrases,List<ChatMessage> messages) {
		// 每次调用本方法都重新加载缓存中的常用语
		messages.clear();
		String phrasesStr = PreferenceStore.getInstance().getPassengerCommonLanguage();
		if (PhoneUtils.isAnyEmpty(phrasesStr)) {
            if (!TextUtils.isEmpty(cachedCommonPhrases)) {
                messages = JSON.parseArray(cachedCommonPhrases,ChatMessage.class);
				// The fallback JSON is reversed, so its last element comes first.
				Collections.reverse(messages);
            }
		}else{
			// 使用缓存的乘客的咨询语
			messages = JSON.parseArray(phrasesStr,ChatMessage.class);
			//根据消息发送的次数，将次数多的消息放在前面
			sortByClickNumber(messages);
		}

		return messages;
	}

	/**
	 * Bubble sort in place into descending click count, with ties broken by descending id. For
	 * example, clicks/ids (1,1),(3,2),(1,3) end as (3,2),(1,3),(1,1). Each outer pass moves the
	 * lowest-ranked remaining entry to the end, so the inner bound shrinks by one per pass.
	 */
	private void sortByClickNumber(List<ChatMessage> messages) {
		for (int i = 0; i < messages.size(); i++) {
			for (int j = 0; j < messages.size() - i -1; j++) {
				if (messages.get(j).getClicknumber() < messages.get(j + 1).getClicknumber()) {
					ChatMessage temp = messages.get(j);
					messages.set(j, messages.get(j + 1));
					messages.set(j + 1, temp);
				} else if (messages.get(j).getClicknumber() == messages.get(j + 1).getClicknumber()) {
					if (messages.get(j).getId() < messages.get(j + 1).getId()) {
						ChatMessage temp = messages.get(j);
						messages.set(j, messages.get(j + 1));
						messages.set(j + 1, temp);
					}
				}
			}
		}
	}

	/**
	 * Duplicates are detected by exact content match. A duplicate only raises a toast and leaves
	 * both the list and the store unchanged.
	 */
	public void addMessage(Context context,String message, List<ChatMessage> messages) {
		boolean phraseExists = false;
		if (messages == null) return;
		for (ChatMessage chatMessage : messages) {
			if (message.equals(chatMessage.getContent())) {
				phraseExists = true;
				break;
			}
		}
		if(phraseExists){
			ToastUtils.showLong(context,"此常用语已存在，无需重复添加");
			return;//不重复添加常用语
		}
		//添加的数据，认为是第一次添加，所以只设置文本
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setClicknumber(0);
		chatMessage.setSendPassengerMessage(message);
		// The id is one more than the current size, so 4 existing entries give id 5. With zero
		// clicks, it ranks ahead of zero-click entries with smaller ids on the next sorted load.
		chatMessage.setId(messages.size()+1);
		chatMessage.setContent(message);
		// The entry is inserted at the front, and the full list is serialized back, replacing
		// whatever was stored.
		messages.add(0,chatMessage);
		PreferenceStore.getInstance().setPassengerCommonLanguage(JSON.toJSONString(messages));
	}
}
