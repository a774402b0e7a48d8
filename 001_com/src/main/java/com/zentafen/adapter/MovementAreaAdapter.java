/*
 * Lists area names in a list widget and highlights one selected row with a white background,
 * leaving the others transparent. setSelectedPosition only stores the index; the owner must
 * refresh the list, for example with notifyDataSetChanged, for the highlight to move.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.R;

public class MovementAreaAdapter extends BaseAdapter {

	private Context context;
	private String[] areas;
	private LayoutInflater inflater;

	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;// 选中的位置

	public MovementAreaAdapter(Context context, String[] areas) {
		this.context = context;
		this.areas = areas;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return areas.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the area name; callers wanting the name index
		// into their own array.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.my_movement_area_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.my_movement_area_list_item_textview);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.my_movement_area_list_item_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The background is set on every bind in both cases, so a recycled row never keeps an old
		// highlight.
		viewHolder.layout
				.setBackgroundResource(selectedPosition == position ? R.color.white
						: R.color.transparent);
		viewHolder.textView.setText(areas[position]);
		viewHolder.textView.setTextColor(Color.BLACK);

		return convertView;
	}

	/** 设置选中的position */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public static class ViewHolder {
		public TextView textView;
		public LinearLayout layout;
	}

}
