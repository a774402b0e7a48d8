/*
 * Defines the message table: its column names, the integer codes written to its type and
 * msg_order_operation columns, and createTable, which returns the CREATE TABLE IF NOT EXISTS
 * statement for the caller to run.
 */
package com.zentafen.data;

import android.provider.BaseColumns;

public class MessageColumn implements BaseColumns{
	
	public static final String MSG_CONTENT = "content"; // 内容
	
	
	/**
	 * The table has two id columns, message_id here and msg_id below, and both are declared LONG.
	 */
	public static String MSG_MESSAGE_ID  = "message_id"; //消息id
	public static String MSG_RECEIVE_TIME  = "receiver_date"; //消息收到的时间
	
	public static final String TABLE_NAME = "message";
	public static final String MSG_TYPE = "type";
	public static final String MSG_ID = "msg_id";
	 
	/**
	 * These are values for the type column. A row inserted without a type gets 0, which is
	 * MSG_TYPE_0_QTHER_MSG, and no constant uses 6, 7 or 9.
	 */
	public static final int MSG_TYPE_1_ADD_ORDER = 1;  //改单通知
	public static final int MSG_TYPE_2_REMARK = 2; //备注
	public static final int MSG_TYPE_3_ASAP_ORDER = 3;
	public static final int MSG_TYPE_4_ORDER_CANCLE = 4; //乘客取消
	public static final int MSG_TYPE_5_ACCEPT_SUCCESS = 5; //接单成功
	public static final int MSG_TYPE_PAYMENT = 10;
	public static final int MSG_TYPE_RISK_MANAGER = 11;
	public static final int MSG_TYPE_SYSTEM_MSG = 12; //系统消息
	public static final int MSG_TYPE_SYSTEM_NOTICE = 13; //系统公告
	
	public static final int MSG_TYPE__1_1_ACCEPT_FAIL = -1;//短信接单失败
	
	public static final int MSG_TYPE_0_QTHER_MSG = 0; //其他
	public static final int MSG_TYPE_8_DRIVER_MESSAGE= 8;
	
	/**
	 * 订单操作状态
	 */
	public static final int ORDER_OPERATION_NOT_RESPONSE = 0;
	public static final int ORDER_OPERATION_SUCCESS = 1;
	public static final int ORDER_OPERATION_FAIL = 2;
	public static final int ORDER_OPERATION_REFUSE = 3;
	public static final int ORDER_OPERATION_CANCLE = 4;
	public static final int ORDER_OPERATION_OVERDUE = 5;
	public static final int ORDER_OPERATION_USER_DECISION = 6;
	public static final int ORDER_OPERATION_USER_CANCLE = 7;
	/** 未做处理  */
	public static final int ORDER_OPERATION_DECISION = -1;
	
	/**
	 * The column defaults to 0, the value of ORDER_OPERATION_NOT_RESPONSE, so a row inserted
	 * without it reads as ORDER_OPERATION_NOT_RESPONSE.
	 */
	public static final String MSG_ORDER_OPERATION = "msg_order_operation";//订单操作状态
	public static final String MSG_IS_READED = "msg_is_readed";//是否已读
	public static final String MSG_SYSCANCEL = "syscancel";//0 正常 1 系统取消
	
	/**
	 * Unlike the other integer columns, this one defaults to 3 in createTable, not 0.
	 */
	public static final String STATE_DECISION  = "state_decision";
	
	public static String MSG_IMG  = "img";
	public static String MSG_LINK  = "link";

	public static String MSG_TYPE_LANG  = "type_lang";//多语言标识符
	public static String MSG_DETAIL_CONTENT  = "detail_content";//详细内容

	
	public static final String VOICE_CONTENT = "voice_content";//语音内容
	public static final String MEDIA_ID = "media_id"; //媒体id
	public static final String MEDIA_PATH = "media_path";//媒体路径

	private static final String TAG = "MessageColumn";

	public static final String createTable() {

		StringBuilder sb = new StringBuilder();

		 // LONG gives NUMERIC affinity, so msg_id, message_id and receiver_date store whole
		 // numbers as integers; voice_content, media_id and media_path are TEXT.
		 sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append('(').append(_ID) .append(
						" INTEGER PRIMARY KEY AUTOINCREMENT").append(',')
				.append(MSG_ID).append(" LONG").append(',')
				.append(MSG_MESSAGE_ID).append(" LONG").append(',')
				.append(MSG_TYPE).append(" INTEGER DEFAULT 0").append(',')
				.append(MSG_CONTENT).append(" TEXT ").append(',')
				.append(MSG_TYPE_LANG).append(" TEXT ").append(',')
				.append(MSG_DETAIL_CONTENT).append(" TEXT ").append(',')
				.append(MSG_IMG).append(" TEXT ").append(',')
				.append(MSG_LINK).append(" TEXT ").append(',')
				.append(MSG_RECEIVE_TIME).append(" LONG DEFAULT 0").append(',')
				.append(STATE_DECISION).append(" INTEGER DEFAULT 3").append(',')
				.append(VOICE_CONTENT).append(" TEXT").append(',')
				.append(MEDIA_ID).append(" TEXT").append(',')
				.append(MEDIA_PATH).append(" TEXT").append(',')
				.append(MSG_ORDER_OPERATION).append(" INTEGER DEFAULT 0").append(',')
				.append(MSG_IS_READED).append(" INTEGER DEFAULT 0").append(',')
				.append(MSG_SYSCANCEL).append(" INTEGER DEFAULT 0")
				.append(')');
		return sb.toString();
	}
}
