/*
 * Displays one image file full screen on a black background and closes on a tap. The picture is
 * decoded at a reduced size: the file's bounds are read first without decoding any pixels, then
 * the file is decoded with a sample size chosen from them.
 */
package com.zentafen.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows one picture on a black screen, from the file named by the extra "picPath" (a "file://"
 * prefix is allowed); a tap closes it.
 */
public class ZoomImageShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);
		String path = getIntent().getStringExtra("picPath");
		if (path != null) {
			if (path.startsWith("file://")) {
				path = path.substring("file://".length());
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int side = Math.max(options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// The sample size doubles until the longer side is at most 2048 px. For example, a
			// 5000×3000 file tries 1, 2 and 4, and is decoded at 1250×750. If the bounds cannot be
			// read, side is not above 2048 and the size stays 1. The later decode then returns
			// null and the view stays empty.
			while (side / options.inSampleSize > 2048) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
