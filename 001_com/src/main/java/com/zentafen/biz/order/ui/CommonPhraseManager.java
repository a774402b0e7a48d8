/*
 * Keeps the driver's common phrases as a JSON string array in PreferenceStore, falling back to a
 * caller-supplied array when nothing is stored. addPhrase appends a phrase, saves, and then
 * reloads from the store, so the caller's list mirrors what was saved.
 */
package com.zentafen.biz.order.ui;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.ToastUtils;

import java.util.List;

/**
 * 常用语业务模块
 */

public class CommonPhraseManager {

	private static final CommonPhraseManager instance = new CommonPhraseManager();

	public static CommonPhraseManager getInstance() {
		return instance;
	}

	/**
	 * Fills and returns the same list that was passed in. Stored phrases take precedence over the
	 * array. A null or empty array with nothing stored leaves the list empty.
	 */
	public List loadPhrases(String[] phraseArray, List phrases) {
		// 每次调用本方法都重新加载缓存中的常用语
		phrases.clear();
		String phrasesStr = PreferenceStore.getInstance().getCommonLanguage();
		if (PhoneUtils.isAnyEmpty(phrasesStr)) {
			if (phraseArray != null && phraseArray.length > 0) {
				for (String phrase : phraseArray) {
					phrases.add(phrase);
				}
			}
		}else{
			phrases.addAll(JSON.parseArray(phrasesStr,String.class));
		}

		return phrases;
	}

	public void addPhrase(String phrase, List<String> phrases,Context context) {
		boolean phraseExists = false;
		if (phrases == null) return;
		for (String tmpPhrase : phrases) {
			// Matching is exact and case-sensitive; a match only shows a toast.
			if (tmpPhrase.equals(phrase)) {
				phraseExists = true;
				break;
			}
		}
		if(phraseExists){
			ToastUtils.showLong(context,"此常用语已存在，无需重复添加");
			return;//不重复添加常用语
		}

		if (phrases != null) {
			phrases.add(phrase);
			PreferenceStore.getInstance().setCommonLanguage(JSON.toJSONString(phrases));
			// The store was just written and is non-empty, so this reload reparses the saved JSON
			// and the null array is never read.
			loadPhrases(null,phrases);
		}
	}
}
