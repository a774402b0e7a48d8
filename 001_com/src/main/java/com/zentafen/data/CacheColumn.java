/*
 * Names the columns of cache_table and builds the statement that creates it; the constants also
 * serve as column keys for reads and writes. getCreateCacheCommandSQL only returns the SQL string
 * and leaves execution to its caller. Because the statement uses IF NOT EXISTS, running it on a
 * database that already has the table changes nothing, so a column added here does not reach
 * existing databases through this statement.
 */
package com.zentafen.data;

import android.provider.BaseColumns;

public class CacheColumn implements BaseColumns {

	public static final String TABLE_NAME = "cache_table";

	public static final String ORDER_ID = "order_id"; // 订单id
	public static final String METHOD = "method"; // 保存的方法
	public static final String TIME = "time"; // 事件点时间
	public static final String LATITUDE = "latitude"; // 纬度
	public static final String LONGITUDE = "longitude"; // 经度
	public static final String PROVIDER = "provider"; // 类型
	public static final String COORDINATE = "coordinate"; // 经纬度串
	
	public static final String TAXI_AMOUNT = "taxi_meter_amount";// 打表费用
	public static final String HIGHWAY_AMOUNT = "highway_amount"; // 高速费用
	public static final String PARKING_AMOUNT = "parking_amount"; // 停车费用
	public static final String SUPERCRITICAL = "supercritical"; // 超出计费里程
	public static final String INPUT_DISTANCE = "input_distance"; // 点表里程
	public static final String IS_DEPART = "is_depart"; // 到达时是否手动输入总里程，0表示没有，1表示有
	public static final String DEADHEAD_DISTANCE = "deadhead_distance"; // 空载里程
	
	public static final String ESTIMATE_HIGHWAY_AMOUNT = "estimate_highway_amount";// 预估高速费用
	
	public static final String START_DATE = "start_time";//开始时间
	public static final String END_DATE = "end_date";//点击到达时间
	public static final String RECEIVE_AMOUNT = "receive_amount";//实收金额
	
	public static final String IS_OFFLINE = "is_offline"; // 离线缓存，0 不是离线，1是离线模式
	
	private static final String TAG = "CacheColumn";

	/**
	 * The column order in the statement differs from the order of the constants. Declared types
	 * follow SQLite affinity rules: LONG gives NUMERIC and FLOAT gives REAL. HIGHWAY_AMOUNT,
	 * PARKING_AMOUNT and DEADHEAD_DISTANCE are TEXT while TAXI_AMOUNT is FLOAT, so reads of the
	 * first three return strings.
	 */
	public static String getCreateCacheCommandSQL() {
		// 创建表的SQL
		StringBuilder builder = new StringBuilder();
		// _ID comes from BaseColumns and names the _id AUTOINCREMENT key, so SQLite never reuses a
		// row id after a delete.
		builder.append("CREATE TABLE IF NOT EXISTS ")
			  .append(TABLE_NAME)
			  .append('(')
			  .append(_ID) // _id
			  .append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(',')
			  .append(ORDER_ID)  //order_id
			  .append(" INTEGER DEFAULT 0 ")
			  .append(',')
			  .append(METHOD)
			  .append(" TEXT ")
			  .append(',')
			  .append(TIME)  //time
			  .append(" LONG DEFAULT 0 ")
			  .append(',')
			  .append(LATITUDE)
			  .append(" REAL ")
			  .append(',') // latitude
			  .append(LONGITUDE)
			  .append(" REAL ")
			  .append(',') // longitude
			  .append(PROVIDER)
			  .append(" TEXT ")
			  .append(',') // provider
			  .append(COORDINATE)
			  .append(" TEXT ")
			  .append(',') //coordinate
			  .append(HIGHWAY_AMOUNT)
			  .append(" TEXT")
			  .append(',')
			  .append(PARKING_AMOUNT) // parking_amount
			  .append(" TEXT ")
			  .append(',')
			  .append(SUPERCRITICAL)
			  .append(" FLOAT DEFAULT 0 ")
			  .append(',') // supercritical
			  .append(INPUT_DISTANCE)
			  .append(" FLOAT DEFAULT 0 ")
			  .append(',') // input_distance
			  .append(IS_DEPART)
			  .append(" INTEGER DEFAULT 0 ")
			  .append(',') // is_depart
			  .append(DEADHEAD_DISTANCE)
			  .append(" TEXT ")
			  .append(',') // deadhead_distance
			  .append(START_DATE).append(" TEXT ").append(',') // start_time
			  .append(END_DATE).append(" TEXT ").append(',') // end_date
			  .append(RECEIVE_AMOUNT).append(" INTEGER DEFAULT 0 ").append(',') // receive_amount
			  .append(TAXI_AMOUNT).append(" FLOAT DEFAULT 0 ").append(',') // taxi_meter_amount
			  .append(IS_OFFLINE).append("  INTEGER DEFAULT 0 ").append(',')// is_offline
			  .append(ESTIMATE_HIGHWAY_AMOUNT)
			  .append(" FLOAT DEFAULT 0 ")
			  .append(')');
		return builder.toString();
	}
}
