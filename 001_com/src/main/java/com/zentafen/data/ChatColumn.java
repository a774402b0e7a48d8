/*
 * Names the columns of chat_table and builds its CREATE TABLE IF NOT EXISTS statement, which the
 * caller must execute. ChatProviderData's delete and update find rows by the _id key declared
 * first in that statement.
 */
package com.zentafen.data;

import android.provider.BaseColumns;

public class ChatColumn implements BaseColumns {

	public static final String TABLE_NAME = "chat_table";

	public static final String CHAT_ID = "chat_id";
	/**
	 * The constant is CHAT_ORDER_ID, but the column itself is order_id, the same column name that
	 * cache_table uses for its order id.
	 */
	public static final String CHAT_ORDER_ID = "order_id";
	public static final String CHAT_MEDIA_ID = "chat_media_id";
	public static final String CHAT_MEDIA_TIME_LENGTH = "chat_media_time_length";
	public static final String CHAT_SOURCE = "chat_source";
	public static final String CHAT_TYPE = "chat_type";
	public static final String CHAT_CONTENT = "chat_content";
	public static final String CHAT_SEND_STATE = "chat_send_state";
	public static final String CHAT_DATE = "chat_date";
	public static final String CHAT_READ_STATE = "chat_read_state";
	public static final String CHAT_HEADER_ID = "chat_header_id";
	public static final String CHAT_OBJECT = "chat_object"; // 摇车的对象
	
    public static final String CHAT_PASSENGER_LAT = "passenger_lat";//摇车乘客纬度
    public static final String CHAT_PASSENGER_LNG = "passenger_lng";//摇车乘客经度
    public static final String CHAT_PASSENGER_ADDR = "passenger_addr";//摇车乘客地址
	
    /*
     * 文字描述
     * */
    public static final String CHAT_SUMMARY = "summary"; 

	private static final String TAG = "ChatColumn";

	/**
	 * Only returns SQL and touches no database. Declared types follow SQLite affinity: LONG
	 * columns get NUMERIC and REAL columns get REAL. CHAT_PASSENGER_ADDR is declared REAL, so an
	 * address string that does not look numeric stays TEXT, while a numeric-looking one is stored
	 * as a number.
	 */
	public static final String createTable() {

		StringBuilder sb = new StringBuilder();

		sb.append("CREATE TABLE IF NOT EXISTS ")
				.append(TABLE_NAME)
				.append('(')
				.append(_ID) // _id
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT")
				.append(',').append(CHAT_ID).append(" TEXT ").append(',')
				.append(CHAT_ORDER_ID).append(" LONG DEFAULT 0 ").append(',')
				.append(CHAT_MEDIA_ID).append(" TEXT ").append(',')
				.append(CHAT_MEDIA_TIME_LENGTH)
				.append(" INTEGER DEFAULT 0 ").append(',').append(CHAT_SOURCE)
				.append(" INTEGER DEFAULT 0").append(',').append(CHAT_TYPE)
				.append(" INTEGER DEFAULT 0").append(',').append(CHAT_CONTENT)
				.append(" TEXT ").append(',').append(CHAT_SEND_STATE)
				.append(" INTEGER DEFAULT 0").append(',').append(CHAT_DATE)
				.append(" LONG DEFAULT 0").append(',').append(CHAT_READ_STATE)
				.append(" INTEGER DEFAULT 0").append(',')
				.append(CHAT_HEADER_ID).append(" TEXT").append(',')
				.append(CHAT_OBJECT).append(" INTEGER DEFAULT 0").append(',')
				.append(CHAT_PASSENGER_LAT).append(" REAL").append(',')
				.append(CHAT_PASSENGER_LNG).append(" REAL").append(',')
				.append(CHAT_PASSENGER_ADDR).append(" REAL").append(',')
				.append(CHAT_SUMMARY).append(" TEXT").append(')');
		return sb.toString();
	}
}
