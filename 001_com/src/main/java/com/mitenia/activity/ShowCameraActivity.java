package com.mitenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo with the camera app and sends it into the chat as a picture message.
 */
public class ShowCameraActivity extends Activity {
	private static final int REQUEST = 1;
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File dir = getExternalFilesDir("xnphoto");
		if (dir == null) {
			dir = new File(getFilesDir(), "xnphoto");
		}
		dir.mkdirs();
		photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST && resultCode == RESULT_OK && photoFile.exists()) {
			sendPicture(photoFile.getAbsolutePath());
		}
		finish();
	}

	/** Message type 2 (picture), shown on the right (row type 3), from the local file. */
	private void sendPicture(String path) {
		ChatActivity.getInstance().send(this, String.valueOf(2), String.valueOf(3), "", "", path, "",
				"jpg", "");
	}
}
