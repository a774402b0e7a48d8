/*
 * Feeds a grid of photo albums: each cell shows the image at an album's path, the album's name and
 * its picture count, all read from the AlbumInfo list passed in. Cells are recycled through the
 * holder stored as the view's tag. A reused cell is first reset to a placeholder drawable, so the
 * previous album's picture does not stay on screen while the loader fills in the new one.
 */
package com.zentafen.ui.chat.photo;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.libs.utils.image.ImageLoaderUtils;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	private Activity activity;
	private List<AlbumInfo> albums;
	private Point itemSize = new Point(0, 0);
	private GridView gridView;

	public AlbumAdapter(Activity activity, List<AlbumInfo> albums, GridView gridView) {
		if (albums == null) return;
		this.activity = activity;
		this.albums = albums;
		this.gridView = gridView;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// Reads the list given to the constructor directly, so the grid reflects that list's
		// current contents whenever it asks for a count.
		return this.albums.size();
	}

	@Override
	public Object getItem(int position) {
		return this.albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final AlbumInfo ai = (AlbumInfo) getItem(position);
		final String path = ai.getPath();

		AlbumViewHolder holder;
		if (convertView == null) {
			holder = new AlbumViewHolder();
			// Inflated with no parent, so the grid does not apply its own layout parameters to the
			// item's root at this point.
			view = inflater.inflate(R.layout.photo_album_gridview_item, null);
			holder.image = (MyImageView) view.findViewById(R.id.group_image);
			holder.title = (TextView) view.findViewById(R.id.group_title);
			holder.count = (TextView) view.findViewById(R.id.group_count);
			// The measured size is recorded in itemSize each time any cell's image is measured, so
			// it holds the latest measurement.
			holder.image.setOnMeasureListener(new MyImageView.OnMeasureListener() {
				@Override
				public void onMeasureSize(int width, int height) {
					itemSize.set(width, height);
				}
			});
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (AlbumViewHolder) view.getTag();
			// 复用时先显示占位图
			holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
		}

		holder.title.setText(ai.getName());
		holder.count.setText(Integer.toString(ai.getCount()));

		// Records on the image view which album path it is now showing, replacing the tag left
		// from any earlier position.
		holder.image.setTag(path);
		ViewGroup.LayoutParams laparam = holder.image.getLayoutParams();
		int width = laparam.width;
		int height = laparam.height;
		ImageLoaderUtils.displayImage(holder.image, path);
		return view;
	}

    /**
     * Keeps the three child views found once at inflation, so a recycled cell skips the
     * findViewById lookups.
     */
    public static class AlbumViewHolder {
		public MyImageView image;
		public TextView title;
		public TextView count;
	}
}
