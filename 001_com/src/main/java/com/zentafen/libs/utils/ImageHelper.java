/*
 * Two bitmap helpers: one decodes a file scaled down to fit requested bounds, and the other shows
 * an image through Universal Image Loader with memory and disk caching, stretched display and a
 * placeholder picked from the calling context's class.
 */
package com.zentafen.libs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.R;

public class ImageHelper {
	/**
	 * The first decode, with inJustDecodeBounds, reads only the size; the second decodes pixels
	 * with inSampleSize set to the larger size ratio, truncated to int. Example: 4000x3000 into
	 * 1000x1000 gives ratios 4 and 3, so 4; an image already inside the bounds leaves 0, which
	 * decodes at full size.
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight){
		BitmapFactory.Options optioins = new BitmapFactory.Options();
		optioins.inJustDecodeBounds = true;
		optioins.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, optioins);
		
		int width = optioins.outWidth;
		int height = optioins.outHeight;
		
		float widthScale = 0;
		float heightScale = 0;
		if(width > reqWidth || height > reqHeight){
			widthScale = ((float)width/reqWidth);
			heightScale = ((float)height/reqHeight);
		}
		
		optioins.inJustDecodeBounds = false;
		optioins.inSampleSize = (int)Math.max(widthScale, heightScale);
		
		return BitmapFactory.decodeFile(path, optioins);
	}

	public static void displayImage2(Context context , String localDownPortrait, ImageView imageView) {

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.cacheOnDisc(true);

		// The placeholder, used for both loading and failure, depends on the context's simple
		// class name, so a subclass or renamed activity gets the passenger default.
		if (context.getClass().getSimpleName().equals("MyServiceActivity")) {
			builder.showImageOnFail(R.drawable.default_img)
					.showImageOnLoading(R.drawable.default_img);
		} else {
			builder.showImageOnFail(R.drawable.ic_head_passenger_default)
					.showImageOnLoading(R.drawable.ic_head_passenger_default);
		}
		com.nostra13.universalimageloader.core.DisplayImageOptions options = builder.build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(localDownPortrait, imageView,options);
	}

}
