/*
 * Lists message templates in a list widget, replacing each "%s" in a message with one placeholder
 * value fixed at construction. Rows reuse a holder stored in the view's tag.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<String> messages;
	private String placeholderValue;

	public MessageAdapter(List<String> messages, Context context, String placeholderValue) {
		this.messages = messages;
		this.context = context;
		this.placeholderValue = placeholderValue;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {

		try {

			ViewHolder holder = null;
			if (null == v) {
				v = View.inflate(context, R.layout.message_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) v.findViewById(R.id.text);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// Every occurrence of "%s" is replaced, e.g. "Hi %s, %s" with "abc" becomes "Hi abc,
			// abc".
			holder.textView.setText(messages.get(position).replace("%s", placeholderValue));

		} catch (Exception e) {
			e.printStackTrace();
			// On any exception, for instance a null placeholderValue passed to replace, the stack
			// trace is printed and null is returned in place of a row.
			return null;
		}

		return v;
	}

	class ViewHolder {
		private TextView textView;

	}
}
