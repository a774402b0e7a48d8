/*
 * Names the three text columns of imageCache and creates that table with a plain CREATE TABLE,
 * which fails with an SQLException if the table already exists.
 */
package com.zentafen.data;

import android.database.sqlite.SQLiteDatabase;

public class ImageCacheColumn {
	public static String TABLE_NAME = "imageCache";//表名

	public static String PIC_ID = "picId";// 图片ID

	public static String PIC_NAME = "picName";// 图片名称

	public static String PIC_PATH = "picPath";// 图片路径

	public static void create(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + PIC_ID + " text, "
				+ PIC_NAME + " text, " + PIC_PATH + " text)");
	}
}
