/*
 * Adapter that lays out MessagePlus items as icon-and-label cells from message_function_layout.
 * Each cell's click opens a feature chosen by the item's own getPosition() value, not by its place
 * in the list. Value 0 calls the MIntent callback, 1 opens ShowCameraActivity, 2 opens
 * ShowPhotoActivity and 3 opens the evaluation screen when allowed. Any other value does nothing.
 */
package com.mitenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.mitenia.activity.ChatActivity;
import com.mitenia.activity.ShowCameraActivity;
import com.mitenia.activity.ShowPhotoActivity;
import com.mitenia.activity.ValuationActivity;
import com.mitenia.bean.MessagePlus;
import com.mitenia.menu.MIntent;
import com.mitenia.xnlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class MessagePlusAdapter extends BaseAdapter {

	Context mContext; //上下文
	LayoutInflater inflater;
	List<MessagePlus>mData=new ArrayList<MessagePlus>();
	int notTotoast=0;
	
	public MessagePlusAdapter (Context context) {
		mContext = context;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The given list is stored as is, so addItem and removeItem change the caller's list as well.
	 */
	public MessagePlusAdapter(Context context,List<MessagePlus> mdata){
		mContext = context;
		mData=mdata;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void addItem(final MessagePlus item) {
		mData.add(item);
	}
	
	public void removeItem(int position){
		mData.remove(position);
	}
	@Override
	public int getCount() {
		return mData.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the item id, so ids shift when removeItem deletes an earlier
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MessagePlus item=mData.get(position);
		// Recycled rows keep their ViewFolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		ViewFolder folder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_function_layout, null);
			folder = new ViewFolder();
			folder.imagebtn = (ImageView) convertView.findViewById(R.id.messageFunctionBtn);
			folder.txtView = (TextView) convertView.findViewById(R.id.messageFunctionName);
			convertView.setTag(folder);
		} else {
			folder = (ViewFolder) convertView.getTag();
		}

		folder.imagebtn.setBackgroundResource(item.icon);
		folder.txtView.setText(item.name);

		folder.imagebtn.setTag(Integer.valueOf(position));
		// A new listener is set on every bind, which replaces the one left from the view's
		// previous item when the row is recycled.
		folder.imagebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if(item.getPosition() == 0){
					MIntent.getInstance().yidaoCallBack();
				}
				else if(item.getPosition() == 1){ //调用摄像头
					Intent intew = new Intent(mContext, ShowCameraActivity.class);
					mContext.startActivity(intew);
				}
				else if(item.getPosition() == 2){ //调用图库
					Intent inte = new Intent(mContext, ShowPhotoActivity.class);
					mContext.startActivity(inte);
				}else if(item.getPosition() == 3){ //调用评价器
					// The evaluation screen opens if either flag equals 1. For example, flags 0
					// and 1 open it, while 0 and 2 show the toast and add one to notTotoast.
					if(ChatActivity.evaluateflagnum != 1 && ChatActivity.evaluateflagnum2 !=1){
						Toast.makeText(mContext,"您已经对本次会话评价", Toast.LENGTH_SHORT).show();
						notTotoast++;
					}else{
						Intent intew = new Intent(mContext, ValuationActivity.class);
						mContext.startActivity(intew);
					}
				}
			}
		});
		
		return convertView;
	}

	private static class ViewFolder {
		ImageView imagebtn;
		TextView txtView;
	}
}
