/*
 * Both sizes are taken straight from ScreenUtil: chat images use its preview size, location
 * thumbnails its thumbnail size.
 */
package com.zentafen.ui.chat.photo;

import android.graphics.Point;

/**
 * 聊天缩略图尺寸，按 ScreenUtil 的屏幕宽度分档
 */
public class SysPhotoAlbumUtil extends ScreenUtil {

	/**
	 * 聊天图片缩略图（方形）
	 */
	public static Point getChatImageThumbSize() {
		return getPreviewSize();
	}

	/**
	 * 聊天位置缩略图，与 ChatLocationImageView 的尺寸相同
	 */
	public static Point getChatLocationThumbSize() {
		return getThumbnailSize();
	}
}
