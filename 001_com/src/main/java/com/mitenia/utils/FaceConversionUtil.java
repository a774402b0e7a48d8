package com.mitenia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.mitenia.bean.ChatEmoji;
import com.mitenia.xnlibrary.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji of the chat: the text tokens such as "[微笑]" and their pictures. emojiLists holds the
 * pages of the face panel, PAGE_SIZE emoji each followed by the delete key; getExpressionString
 * shows the tokens of a message as pictures.
 */
public class FaceConversionUtil {
	private static final int PAGE_SIZE = 20;
	private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static FaceConversionUtil instance;

	/** Token to drawable id, in panel order. */
	private final Map<String, Integer> emojiMap = new LinkedHashMap<String, Integer>();
	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** Adds emoji to the table and lays out the panel pages again. */
	public void addEmoji(String character, int drawableId) {
		emojiMap.put(character, drawableId);
		emojiLists.clear();
		List<ChatEmoji> page = new ArrayList<ChatEmoji>();
		for (Map.Entry<String, Integer> entry : emojiMap.entrySet()) {
			page.add(new ChatEmoji(entry.getValue(), entry.getKey()));
			if (page.size() == PAGE_SIZE) {
				page.add(new ChatEmoji(R.drawable.face_del_icon, ""));
				emojiLists.add(page);
				page = new ArrayList<ChatEmoji>();
			}
		}
		if (!page.isEmpty()) {
			page.add(new ChatEmoji(R.drawable.face_del_icon, ""));
			emojiLists.add(page);
		}
	}

	/** The text with each known token shown as its picture, at the height of the text. */
	public SpannableString getExpressionString(Context context, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Matcher matcher = TOKEN.matcher(spannable);
		while (matcher.find()) {
			Integer id = emojiMap.get(matcher.group());
			if (id != null) {
				spannable.setSpan(imageSpan(context, id), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** One emoji as text to append to the input: its token shown as its picture. */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		SpannableString spannable = new SpannableString(spannableString);
		spannable.setSpan(imageSpan(context, imgId), 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	private static ImageSpan imageSpan(Context context, int id) {
		Drawable drawable = context.getResources().getDrawable(id);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable);
	}
}
