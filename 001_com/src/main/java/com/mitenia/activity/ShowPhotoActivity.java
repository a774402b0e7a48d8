/*
 * Opens the gallery picker as soon as it is created. On a successful pick, it resolves the
 * returned URI to a file path and passes it to the chat's send as a picture. The activity finishes
 * whatever the result.
 */
package com.mitenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;


/**
 * Picks a picture from the gallery and sends it into the chat as a picture message.
 */
public class ShowPhotoActivity extends Activity {
	private static final int REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code, an OK result and data carrying a URI are all needed. A cancel or a
		// missing URI just finishes.
		if (requestCode == REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = pathOf(data.getData());
			if (path != null) {
				sendPicture(path);
			}
		}
		finish();
	}

	/**
	 * A file URI gives its path directly. Any other URI is queried for the media DATA column; a
	 * null cursor or an empty result gives null, which skips sending.
	 */
	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Message type 2 (picture), shown on the right (row type 3), from the local file. */
	private void sendPicture(String path) {
		ChatActivity.getInstance().send(this, String.valueOf(2), String.valueOf(3), "", "", path, "",
				"jpg", "");
	}
}
