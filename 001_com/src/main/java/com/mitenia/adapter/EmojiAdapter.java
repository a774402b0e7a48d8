/*
 * Supplies an AbsListView with one square ImageView per ChatEmoji, showing the emoji's drawable
 * id. The list reference is kept as given, so later changes to it appear after the adapter is
 * notified.
 */
package com.mitenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitenia.bean.ChatEmoji;

import java.util.List;

/**
 * One page of the emoji panel: a picture per emoji.
 */
public class EmojiAdapter extends BaseAdapter {
	private final Context context;
	private final List<ChatEmoji> data;

	public EmojiAdapter(Context context, List<ChatEmoji> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view is reused only if it is an ImageView. New views are 32 dp square, for
		// example 64 px at density 2.0.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			int size = (int) (32 * context.getResources().getDisplayMetrics().density);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		ChatEmoji emoji = data.get(position);
		// An id of 0 means no picture. The drawable is cleared so a recycled view does not keep
		// the previous emoji.
		if (emoji.getId() != 0) {
			imageView.setImageResource(emoji.getId());
		} else {
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
