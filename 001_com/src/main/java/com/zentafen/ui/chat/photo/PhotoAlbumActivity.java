/*
 * Lists the device's pictures as albums, one per parent folder, and returns the picture the user
 * finally chooses. onCreate fills the folder map and the album list once, through loadAlbums,
 * before handing the list to the grid's adapter. A tap turns the album's cover path back into its
 * folder key and passes that folder's path list to ShowImageActivity. A RESULT_OK from there that
 * carries a path under CommonFiled.KEY_CHAT_PHOTO is wrapped as a file Uri, set as this activity's
 * result, and the activity finishes.
 */
package com.zentafen.ui.chat.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zentafen.CommonFiled;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Albums of the device's pictures, one per folder, newest first. Picking an album opens
 * ShowImageActivity with its pictures; the picture chosen there comes back to the caller as the
 * result's data Uri.
 */
public class PhotoAlbumActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final int REQUEST_SHOW_IMAGE = 1;

	/**
	 * Keyed by each picture's absolute parent folder, or "" when a path has no parent; insertion
	 * order is kept, so albums appear in the order of their newest picture.
	 */
	private final Map<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();
	private final List<AlbumInfo> albums = new ArrayList<AlbumInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView gridView = new GridView(this);
		gridView.setNumColumns(2);
		setContentView(gridView);
		loadAlbums();
		gridView.setAdapter(new AlbumAdapter(this, albums, gridView));
		gridView.setOnItemClickListener(this);
	}

	private void loadAlbums() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			// Rows come newest-modified first, so index 0 of every folder's list is that folder's
			// newest picture, which the loop below uses as the album's path; rows with a null path
			// are skipped.
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null) {
					continue;
				}
				File parent = new File(path).getParentFile();
				String folder = parent == null ? "" : parent.getAbsolutePath();
				ArrayList<String> paths = folders.get(folder);
				if (paths == null) {
					paths = new ArrayList<String>();
					folders.put(folder, paths);
				}
				paths.add(path);
			}
		} finally {
			cursor.close();
		}
		for (Map.Entry<String, ArrayList<String>> entry : folders.entrySet()) {
			AlbumInfo album = new AlbumInfo();
			album.setPath(entry.getValue().get(0));
			album.setName(new File(entry.getKey()).getName());
			album.setCount(entry.getValue().size());
			albums.add(album);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rebuilds the map key from the cover path, turning a null parent into "" as loadAlbums
		// did, so root-level pictures still find their list.
		String folder = new File(albums.get(position).getPath()).getParent();
		Intent intent = new Intent(this, ShowImageActivity.class);
		intent.putStringArrayListExtra("data", folders.get(folder == null ? "" : folder));
		startActivityForResult(intent, REQUEST_SHOW_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SHOW_IMAGE && resultCode == RESULT_OK && data != null) {
			String path = data.getStringExtra(CommonFiled.KEY_CHAT_PHOTO);
			if (path != null) {
				Intent result = new Intent();
				result.setData(Uri.fromFile(new File(path)));
				setResult(RESULT_OK, result);
				finish();
			}
		}
	}
}
