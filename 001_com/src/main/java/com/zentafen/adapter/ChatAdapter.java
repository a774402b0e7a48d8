/*
 * Binds a list of chat messages to a list view, one text row per message. Each row inflates a
 * layout once and keeps its TextView in a ViewHolder stored as the row's tag, so recycled rows
 * skip the lookup.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.model.ChatMessage;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private List<ChatMessage> messages;
	private Context context;
	
	/**
	 * The list is kept as given, not copied, so the caller's later changes show up once the view
	 * is redrawn.
	 */
	public ChatAdapter(Context context,List<ChatMessage> messages){
		this.context = context;
		this.messages = messages;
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
	public long getItemId(int arg0) {
		// The id is the position itself, so ids move when rows shift.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any failure while binding is printed and rethrown.
		try {
			ViewHolder holder;
			// Only fresh rows inflate and look up the TextView; recycled rows take the holder back
			// from their tag.
			if(convertView == null){
				convertView = View.inflate(context, R.layout.message_item, null);
				holder = new ViewHolder();
				holder.contentText = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.contentText.setText(messages.get(position).getContent());
			
		}catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return convertView;
	}
	
	class ViewHolder{
		private TextView contentText;
	}

}
