/*
 * Contract for a speakable item: its priority level, text, identity key and message type, plus the
 * constants TTSQueue and callers use for levels and types.
 */
package com.zentafen.TTs;

/**
 * 
 * 代表一个tts播报对象接口
 * @title TTSObject
 * 
 */
public interface TTSObject {

	/**
	 * Highest priority; TTSQueue drains LEVEL_1 before LEVEL_2 and LEVEL_3.
	 */
	public final static int LEVEL_1 = 1;
	
	public final static int LEVEL_2 = 2;
	
	public final static int LEVEL_3 = 3;
	
	public final static int MESSAGE_TYPE_NEW_ORDER = 1;//新单子
	 
	public final static int MESSAGE_TYPE_NOTIFI = 2;//推送消息
	
	public final static int MESSAGE_TYPE_CANCLE_ORDER = 3;//取消单子
	
	public final static int MESSAGE_TYPE_ACCESS_ORDER = 4;//订单已被接
	/**
	 * 
	 * 获取优先级，共三级，由高到低
	 * 
	 * @return
	 */
	public int getLevel();
	/**
	 * 
	 * 获取TTS内容
	 * 
	 * @return
	 */
	public String getMessage();
	
	/**
	 * 
	 * 若id相同或message相同，则认为TTSObject是相同对象
	 * 
	 * @return
	 */
	public String getMediaId();
	
	public int getMessageType();
}
