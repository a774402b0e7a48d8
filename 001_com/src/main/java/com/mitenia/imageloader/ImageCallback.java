package com.mitenia.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Receives a picture that ImageLoad finished loading (null when it failed).
 */
public interface ImageCallback {
	void imageLoaded(Drawable drawable);
}
