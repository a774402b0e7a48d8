/*
 * Renders message entries as system-notification rows. Each row gets a fixed icon and a fixed
 * title, plus the entry's formatted receive date and content. Row views come from BaseHolder.get
 * with this item layout, and the holder's convert view is returned to the list.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.base.BaseHolder;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.model.MessageEntry;
import com.zentafen.util.DateUtil;

import java.util.ArrayList;

public class OtherMsgAdapter<T extends MessageEntry> extends BaseListAdapter<T>{
	private Context mContext;
	
	public OtherMsgAdapter(Context context, ArrayList<T> arraylist) {
		super(context, arraylist);
		mContext=context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder holder = BaseHolder.get(mContext, position, convertView, parent,R.layout.other_msg_list_item_new);
		ImageView imageView = holder.getView(R.id.msg_list_item_left_icon);
		TextView mTextView_title = holder.getView(R.id.msg_list_item_title);
		TextView mTextView_date=holder.getView(R.id.msg_list_item_date);
		TextView mTextView_content=holder.getView(R.id.msg_list_item_content);
		imageView.setBackgroundResource(R.drawable.service_notify);
		// Passes the entry's receiver date through DateUtil.secondToStringD before display.
		mTextView_date.setText(DateUtil.secondToStringD(getItem(position).getReceiver_date()));
		// The title is always the same text, whatever the entry holds.
		mTextView_title.setText("系统通知");
		mTextView_content.setText(getItem(position).getContent());	
		return holder.getConvertView();
	}

}
