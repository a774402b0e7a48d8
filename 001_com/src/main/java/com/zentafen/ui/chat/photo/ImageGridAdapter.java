/*
 * Backs a grid of image paths with one thumbnail and one check box per cell, and keeps each
 * position's checked state in a map so that recycled cells show the right state. A tap on a
 * thumbnail passes the position and path to the listener for previewing. A tap on a check box
 * recounts every checked position and passes the count, the box and the position to the listener,
 * which decides whether the check stands.
 */
package com.zentafen.ui.chat.photo;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.zentafen.R;

import java.util.HashMap;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	private List<String> paths;
	private Activity activity;
	private Point imageSize = new Point(0, 0);
	private GridView gridView;

	private ImageSelectListener listener;
	private HashMap<Integer,Boolean> checkedMap;//记录选中
	private int selectedCount = 0;
	/**
	 * Stays -1 until a check box is clicked, and is then set to the clicked box's position.
	 */
	private int selectedPosition = -1;


	public ImageGridAdapter(Activity activity, List<String> paths, GridView gridView, ImageSelectListener listener) {
		this.paths = paths;
		this.activity = activity;
		this.gridView = gridView;
		this.listener = listener;
		inflater = LayoutInflater.from(activity);
		//初始化
		checkedMap = new HashMap<Integer, Boolean>();
		// Fills keys 0 to size-1 so that the count loop in the click listener finds an entry for
		// every index it reads and can unbox each one.
		for (int i = 0; i < paths.size(); i++) {
			checkedMap.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String path = paths.get(position);
		ImageViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.show_image_gridview_item, null);
			holder = new ImageViewHolder();
			holder.image = (MyImageView) convertView.findViewById(R.id.child_image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);

			holder.image.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					imageSize.set(width, height);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
			// A recycled cell still shows the bitmap of the position it held before, so it is
			// reset to the placeholder before reuse.
			holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}

		holder.image.setTag(path);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPreview(position, path);//点击后展示
			}
		});

		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CompoundButton toggles itself and fires the change listener before it calls the
				// click listener, so the map already holds this box's new state. For example, one
				// other checked box plus this newly checked one gives a count of 2.
				selectedCount = 0;
				for (int i = 0; i < checkedMap.size(); i++) {
					boolean in_use = checkedMap.get(i);
					if (in_use){
						selectedCount++;
					}
					if (i == position){
						selectedPosition = position;
					}
				}
				listener.onCheck(selectedCount, v, selectedPosition);
			}
		});

		// This listener is attached before setChecked below, so the state applied to a recycled
		// cell is recorded under the current position rather than under the position the cell
		// showed before.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 记录该位置的选中状态
				checkedMap.put(position, isChecked);
			}
		});

		boolean isChecked = checkedMap.containsKey(position) ? checkedMap.get(position) : false;
		holder.checkBox.setChecked(isChecked);

		ViewGroup.LayoutParams laparam = holder.image.getLayoutParams();
		int height = laparam.height;
		int width = laparam.width;
		return convertView;
	}

    public static class ImageViewHolder {
		public MyImageView image;
		public CheckBox checkBox;
	}

	public interface ImageSelectListener {
		void onCheck(int selectedCount, View view, int position);
		void onPreview(int position,String path);
	}
}
