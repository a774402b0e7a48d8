/*
 * Shows a passenger's ride preferences as icon and label rows for the running-order screen. The
 * constructor copies only those incoming strings that contain the character 1 into its own list,
 * and getCount, getItem and getView all read that filtered list. getView reuses rows through a
 * tagged ViewHolder and picks the icon and label by matching preference keys inside each string.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ui.order.OrderRunningServiceActivity;

import java.util.ArrayList;
import java.util.List;

public class PassengerFavorAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Filtered copy owned by this adapter; the caller's list is only read once in the constructor,
	 * so later changes to it do not appear here.
	 */
	private List<String> datalist;	
	
	public PassengerFavorAdapter(OrderRunningServiceActivity context,List<String> list) {
		this.datalist=new ArrayList<String>();
		this.mContext = context;
		
		// The test is a substring match, so an entry containing 1 anywhere is kept and one without
		// it is dropped; an empty input list yields zero rows.
		for (int i = 0; i < list.size(); i++) {
			
			if (list.get(i).contains("1")) {
				datalist.add(list.get(i)); 
			}
		}
		
	}

	

	@Override
	public int getCount() {
		if (this.datalist == null) {
			return 0;
		} else {
			return this.datalist.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list or for a position at or past the end instead of throwing,
		// but a negative position still reaches get.
		return (this.datalist.size() == 0 || position >= this.datalist.size())? null
				: this.datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first bind inflates the row and stores its two views in the tag, so later binds of a
		// recycled row skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(  // 加载布局
					R.layout.xml_passenger_favor, null);
			holder = new ViewHolder();
			holder.iv_passenger_favor = (ImageView) convertView
					.findViewById(R.id.iv_passenger_favor);  // 照片
			holder.tv_passenger_favor01 = (TextView) convertView
					.findViewById(R.id.tv_passenger_favor01);  // 文本

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Keys are tested in this order and only the first one contained is applied; for example,
		// a string containing both favor_slow and favor_fm gets the music icon and 听音乐.
		if (datalist.get(position).contains("favor_fm")) {	
			holder.iv_passenger_favor.setImageResource(R.drawable.passenger_favor_fm);
			holder.tv_passenger_favor01.setText("听音乐");
		}else if (datalist.get(position).contains("favor_chat")) {
			holder.iv_passenger_favor.setImageResource(R.drawable.passenger_favor_chat);
			holder.tv_passenger_favor01.setText("不聊天");
		}else if (datalist.get(position).contains("favor_front_seat")) {
			holder.iv_passenger_favor.setImageResource(R.drawable.passenger_favor_front_seat);
			holder.tv_passenger_favor01.setText("座位前移");
		}else if (datalist.get(position).contains("favor_air_condition")) {
			holder.iv_passenger_favor.setImageResource(R.drawable.passenger_favor_air_condition);
			holder.tv_passenger_favor01.setText("关空调");
		}else if (datalist.get(position).contains("favor_slow")) {
			holder.iv_passenger_favor.setImageResource(R.drawable.passenger_favor_slow);
			holder.tv_passenger_favor01.setText("慢慢开");
		}else if (datalist.get(position).contains("favor_aromatherapy")) {
			holder.iv_passenger_favor.setImageResource(R.drawable.passenger_favor_aromatherapy);
			holder.tv_passenger_favor01.setText("无香味");
		}else if (datalist.get(position).contains("favor_emergency_light")) {
			holder.iv_passenger_favor.setImageResource(R.drawable.passenger_favor_emergency_light);
			holder.tv_passenger_favor01.setText("开双闪等我");
		}else if (datalist.get(position).contains("favor_no_call")) {
			holder.iv_passenger_favor.setImageResource(R.drawable.passenger_favor_no_call);
			holder.tv_passenger_favor01.setText("不打电话");
		}
			
		
										
		return convertView;
	}

	/**
	 * Declared static so it holds no reference to the adapter; it only caches the row's two views.
	 */
	static class ViewHolder {
		ImageView iv_passenger_favor;
		TextView tv_passenger_favor01;	
	}

}
