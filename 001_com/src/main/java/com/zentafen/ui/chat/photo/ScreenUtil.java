/*
 * Caches screen metrics in static fields and picks preview and thumbnail sizes from the screen
 * width. initScreen must run first; otherwise the width stays 0 and both methods return their
 * small-screen sizes.
 */
package com.zentafen.ui.chat.photo;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil extends ImageSaver {
	public static int screenWidth, screenHeight;
	public static float density;

	public static void initScreen(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}

	public static Point getPreviewSize() {
		int width = 0;
		int height = 0;
		width = 280;
		height = 280;
		// Widths up to 720 give 280, widths from 721 to 1080 give 420, and wider screens give 560;
		// for example, a width of 1080 gives 420x420.
		if (screenWidth > 720 && screenWidth <= 1080) {
			width = 420;
			height = 420;
		} else if (screenWidth > 1080) {
			width = 560;
			height = 560;
		}
		return new Point(width, height);
	}

	public static Point getThumbnailSize() {
		int width = 0;
		int height = 0;
		width = 590;
		height = 380;
		// Any width up to 720 gives 390x260, widths from 721 to 1080 keep 590x380, and widths
		// above 1080 give 780x520.
		if (screenWidth <= 720 && screenWidth > 480) {
			width = 390;
			height = 260;
		} else if (screenWidth <= 480 && screenWidth >= 320) {
			width = 390;
			height = 260;
		} else if (screenWidth < 320) {
			width = 390;
			height = 260;
		} else if (screenWidth > 1080) {
			width = 780;
			height = 520;
		}
		return new Point(width, height);
	}
}
