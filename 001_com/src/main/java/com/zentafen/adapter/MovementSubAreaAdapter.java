/*
 * Lists sub-area names in a list widget, showing a marker image beside each name that has an entry
 * in the area count map. Names come from the array and the map only decides the marker's
 * visibility; the listCount constructor argument is not kept.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.R;

import java.util.Map;

public class MovementSubAreaAdapter extends BaseAdapter {
	private String[] areas;

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Only whether a name maps to a non-null value matters; the counts themselves are never
	 * displayed.
	 */
	private Map<String, Integer> areaCounts;

	public MovementSubAreaAdapter(Context context, String[] areas,
			int listCount, Map<String, Integer> map) {
		this.areas = areas;
		this.context = context;
		this.areaCounts = map;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null array yields zero rows.
		if (areas != null) {
			return areas.length;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return areas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.my_movement_area_list_item_sub, null);
			viewholder = new ViewHolder();
			viewholder.textView = (TextView) convertView
					.findViewById(R.id.my_movement_area_list_item_textview_sub);
			viewholder.imageView = (ImageView) convertView
					.findViewById(R.id.my_movement_area_list_item_imgview_sub);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		String area = areas[position];
		viewholder.textView.setText(area);
		viewholder.textView.setTextColor(Color.BLACK);
		// The marker shows when the map holds a non-null value for this name, e.g. {"X": 3} shows
		// it for X only; the map must be non-null.
		viewholder.imageView.setVisibility(areaCounts.get(area) != null ? View.VISIBLE : View.GONE);

		return convertView;
	}

	public static class ViewHolder {
		public TextView textView;
		public ImageView imageView;
	}

}
