/*
 * Defines the notification table: its column names, the integer values of its type column, and
 * createTable, which returns the CREATE TABLE IF NOT EXISTS statement for the caller to run.
 * Several column names match those in the message table, but the two tables are separate.
 */
package com.zentafen.data;

import android.provider.BaseColumns;

public class NotificationColumn implements BaseColumns {
	
	public static final String TABLE_NAME = "notification";
	
	/**
	 * Stored as INTEGER DEFAULT 0, so a row inserted without it gets 0, which is not top-marked.
	 */
	public static String TOP_MARK = "top_mark";//置顶类型 0 非置顶 1 置顶
	
	public static String NOTI_ID  = "noti_id"; //公告id
	/**
	 * Hides the inherited BaseColumns._ID with a field of the same value; createTable reads this
	 * field.
	 */
	public static String _ID = BaseColumns._ID;//主键ID
	
	public static String NOTI_CREATE_TIME  = "create_time"; //创建时间
	public static String NOTI_TOP_EXPIRE_TIME  = "top_expire_time"; //置顶过期时间
	public static String NOTI_END_TIME  = "end_time"; //结束时间

	public static String NOTI_RECEIVE_TIME  = "receiver_date"; //客户端收到的时间
	public static String NOTI_IMG  = "img";
	public static String NOTI_LINK  = "link";

	public static String NOTI_TYPE_LANG  = "type_lang";//多语言标识符
	public static String NOTI_DETAIL_CONTENT  = "detail_content";//详细内容
	public static String NOTI_COVER_IMG = "cover_img"; //封面图片
	public static final String NOTI_ABSTRACT = "noti_abstract";//摘要

	
	public static final String NOTI_VOICE_CONTENT = "voice_content";//语音内容
	
	public static final String NOTI_TYPE = "type";
	/**
	 * These are values for the type column, whose default of 0 matches NOTI_TYPE_0_OLD.
	 */
	public static final int NOTI_TYPE_9_NOTIFICATION = 9;
	public static final int NOTI_TYPE_8_NOTIFICATION = 8;
	public static final int NOTI_TYPE_1_PAY = 1;
	public static final int NOTI_TYPE_0_OLD = 0;
	
	public static final String NOTI_IS_READED = "noti_is_readed";//是否已读
	

	private static final String TAG = "NotificationColumn";

	/**
	 * The three time columns and receiver_date are LONG DEFAULT 0, which SQLite gives NUMERIC
	 * affinity, so a missing time reads back as 0. noti_id is TEXT here, while the message table
	 * stores its ids as LONG.
	 */
	public static final String createTable() {

		StringBuilder sb = new StringBuilder();

		 sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append('(').append(_ID) .append(
						" INTEGER PRIMARY KEY AUTOINCREMENT").append(',')
				.append(NOTI_TYPE).append(" INTEGER DEFAULT 0").append(',')
				.append(TOP_MARK).append(" INTEGER DEFAULT 0").append(',')
				.append(NOTI_ABSTRACT).append(" TEXT ").append(',')
				.append(NOTI_VOICE_CONTENT).append(" TEXT ").append(',')
				.append(NOTI_ID).append(" TEXT ").append(',')
				.append(NOTI_TYPE_LANG).append(" TEXT ").append(',')
				.append(NOTI_DETAIL_CONTENT).append(" TEXT ").append(',')
				.append(NOTI_RECEIVE_TIME).append(" LONG DEFAULT 0").append(',')
				.append(NOTI_IMG).append(" TEXT ").append(',')
				.append(NOTI_LINK).append(" TEXT ").append(',')
				.append(NOTI_IS_READED).append(" INTEGER DEFAULT 0").append(',')
				.append(NOTI_COVER_IMG).append(" TEXT ").append(',')
				.append(NOTI_CREATE_TIME).append(" LONG DEFAULT 0").append(',')
				.append(NOTI_TOP_EXPIRE_TIME).append(" LONG DEFAULT 0").append(',')
				.append(NOTI_END_TIME).append(" LONG DEFAULT 0")
				.append(')');
		return sb.toString();
	}

	
}
