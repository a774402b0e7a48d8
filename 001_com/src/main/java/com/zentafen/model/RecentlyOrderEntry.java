package com.zentafen.model;

import java.io.Serializable;

/**
 * 以前的朋友订单信息
 * 
 * 
 */
public class RecentlyOrderEntry implements Serializable {

	public static String UNFINISHNULLTYPE = "unFinishNullType";
	public static String FINISHNULLTYPE = "finishNullType";
	public static String UNFINISHEDTYPE = "unfinishedType";
	public static String FINISHEDTYPE = "finishedType";
	private String id; //订单ID
	private long time_from;				//时间
	private String position_start;				//开始位置			
	private String position_end;   //结束位置
	private double order_account;   //订单价格
	private String type = UNFINISHEDTYPE;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public long getTime_from() {
		return time_from;
	}
	public void setTime_from(long time_from) {
		this.time_from = time_from;
	}
	
	public String getPosition_start() {
		return position_start;
	}
	public void setPosition_start(String position_start) {
		this.position_start = position_start;
	}
	public String getPosition_end() {
		return position_end;
	}
	public void setPosition_end(String position_end) {
		this.position_end = position_end;
	}
	
	public double getOrder_account() {
		return order_account;
	}
	public void setOrder_account(double order_account) {
		this.order_account = order_account;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	
}
