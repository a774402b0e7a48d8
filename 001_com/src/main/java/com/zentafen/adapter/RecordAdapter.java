/*
 * Shows invitation records, each a map of raw values, as rows with a phone number, activation
 * state, use count and date. getView parses the map values on each bind. is_activate chooses
 * between the activated text with a visible use count and the plain registration text, and an
 * optional time value is shown as a formatted date. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RecordAdapter extends BaseAdapter {
	private String TAG=RecordAdapter.class.getSimpleName();
	
	private Context mContext;
	/**
	 * Each map must carry times, is_activate and phone, while time may be absent; values are read
	 * through toString, so strings and boxed numbers both work.
	 */
	private ArrayList<HashMap<String, Object>> mList;
	
	public RecordAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.invite_record_item, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_tele = (TextView) convertView
					.findViewById(R.id.tv_tele);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_activate=(TextView) convertView.findViewById(R.id.tv_activate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = mList.get(position);
		// Both counters are parsed as ints on every bind, and a non-numeric value makes parseInt
		// throw NumberFormatException.
		int times=Integer.parseInt(map.get("times").toString());
		// Only exactly 1 counts as activated, so 0 or 2 both take the else branch.
		if ( Integer.parseInt(map.get("is_activate").toString())==1) {
		    holder.tv_time.setText(times+"次用车");
		    holder.tv_time.setVisibility(View.VISIBLE);
		    holder.tv_activate.setText("已激活，奖励20元");
		}else {
			// The hidden label is also cleared, and GONE removes its space from the row.
			holder.tv_time.setText("");
		    holder.tv_time.setVisibility(View.GONE);
		    holder.tv_activate.setText("邀请注册成功");
		}
		
		if (map.get("time")!=null) {
			// The time value is in seconds and is multiplied by 1000 to give the milliseconds Date
			// expects; for example, 60 becomes 60000 ms.
			long ms=Long.valueOf(map.get("time").toString());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			String time_str = sdf.format(new Date(ms*1000));
			holder.tv_status.setText(time_str);
		}

		holder.tv_tele.setText(map.get("phone").toString());
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_time;
		private TextView tv_tele;
		private TextView tv_status;
		private TextView tv_activate;
	}

}
