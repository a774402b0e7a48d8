package com.mitenia.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows remote pictures in image views through one shared ImageLoad: the loading picture first,
 * then the loaded one, or the failure picture.
 */
public class ImageShow {
	private static ImageShow instance;
	private final ImageLoad imageLoad = new ImageLoad();

	public static synchronized ImageShow getInstance(Context context) {
		if (instance == null) {
			instance = new ImageShow();
		}
		return instance;
	}

	public void DisplayImage(final String url, final ImageView imageView, int loadingRes, final int failRes) {
		imageView.setTag(url);
		Drawable cached = imageLoad.loadDrawable(url, new ImageCallback() {
			@Override
			public void imageLoaded(Drawable drawable) {
				// A recycled view may show another address by now.
				if (!url.equals(imageView.getTag())) {
					return;
				}
				if (drawable != null) {
					imageView.setImageDrawable(drawable);
				} else {
					imageView.setImageResource(failRes);
				}
			}
		});
		if (cached != null) {
			imageView.setImageDrawable(cached);
		} else {
			imageView.setImageResource(loadingRes);
		}
	}
}
