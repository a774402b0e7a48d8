/*
 * Groups handlers for push events of several kinds, such as configuration, notifications,
 * messages, a family of order lifecycle updates and driver events, so that one implementer can
 * receive them all. Each handler takes a Context and, in most cases, the event's JSONObject
 * payload. Connection changes pass a boolean instead, and handleDriverFeedback takes only the
 * Context.
 */
package com.zentafen.mc;

import android.content.Context;

import org.json.JSONObject;

/**
 * 
 * @描述 收到push消息的事件回调接口
 */
public interface OnPushMessage {
	public void handleRecommendConfig(Context context, JSONObject info);

	public void handleNotification(Context context, JSONObject info);

	public void handleMsg(Context context, JSONObject info);

	public void handleOrderAdd(Context context, JSONObject info);

	public void handleOrderUpdate(Context context, JSONObject info);

	public void handleOrderPayResult(Context context, JSONObject info);

	public void handleOrderCouponAmount(Context context, JSONObject info);

	public void handleOrderCancel(Context context, JSONObject info);

	public void handleOrderDelete(Context context, JSONObject info);

	public void handleOrderAward(Context context, JSONObject info);

	public void handleOrderDecision(Context context, JSONObject info);

	public void handleOrderRemark(Context context, JSONObject info);

	public void handleOrderPassengerPhone(Context context, JSONObject info);

	public void handleMessagePush(Context context, JSONObject info);

	public void handleConnectionState(Context context, boolean connected);

    /** 服务器司机下线事件 */
    public void handleZombiledriverOffline(Context context, JSONObject info);
    
    public void handleDriverFeedback(Context context);

    public void handleDriverRemind(Context context, JSONObject info);
}
