/*
 * Maps a status type from OrderActionHandler and an action code to a fixed event name, with a
 * nested check on the action inside a switch on the status.
 */
package com.zentafen.orderstat;

public class OrderEventNames {

	/**
	 * actionType: 1 X按钮, 2 拨打电话, 3 发送消息, 4 reform, 5 帮助中心, 7 无法接通
	 */
	public static String getEventName(int statusType,int actionType){
		
		// Starts empty, so any unmatched pair returns "" rather than null. This includes every
		// pair for type 5 and for -1. For example, type 2 with action 4 gives
		// Service_orderdetails_reform_click, and type 4 with action 2 gives "".
		String eventName = "";
		switch (statusType) {
		case 1:
			if(actionType == 1){
				eventName = "Service_orderdetails_X_click01";
			}else if(actionType == 3){//发送消息
				eventName = "Service_orderdetails_im_click01";
			}else if(actionType == 2){
				eventName = "Service_orderdetails_phone_click01";
			}
			break;
		case 2:
			if(actionType == 1){
				eventName = "Service_orderdetails_X_click02";
			}else if(actionType == 3){//发送消息
				eventName = "Service_orderdetails_im_click02";
			}else if(actionType == 2){
				eventName = "Service_orderdetails_phone_click02";
			}else if(actionType == 4){
				eventName = "Service_orderdetails_reform_click";
			}
			break;
		// Type 3 is the only status type that names action 7.
		case 3:
			if(actionType == 1){
				eventName = "Service_orderdetails_X_click03";
			}else if(actionType == 3){
				//发送消息
				eventName = "Service_orderdetails_im_";
			}else if(actionType == 2){
				//拨打电话03
				eventName = "Service_orderdetails_phone_click03";
			}else if(actionType == 4){
				eventName = "Service_orderdetails_reform_click01";
			}else if(actionType == 7){
				//无法接通
				eventName = "Service_orderdetails_unconnected_";
			}
			break;
		// Type 4 names action 5, but not action 2 or 4.
		case 4:
			if(actionType == 1){
				eventName = "Service_orderdetails_X_click04";
			}else if(actionType == 3){//发送消息
				eventName = "Service_orderdetails_im_click04";
			}else if(actionType == 5){
				//点击帮助中心
				eventName = "Service_orderdetails_help_click";
			}
			break;
		default:
			break;
		}
		
		return eventName;
	}
}
