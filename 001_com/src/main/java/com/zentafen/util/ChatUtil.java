/*
 * Creates one chat message for an order, saves it locally through ChatProviderData and, unless src
 * is 1, also posts its text to the send-message URL through CommonService. With src 1 the text is
 * a system settlement notice that stays local; any other value gives a greeting marked as sent to
 * the passenger.
 */
package com.zentafen.util;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.ChatProviderData;
import com.zentafen.net.service.CommonService;
import com.zentafen.ui.chat.ChatEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatUtil {
	
	private static String TAG = ChatUtil.class.getSimpleName();
	
	/**
	 * @param context
	 * @param src
	 *            为1时只在本地保存结算提示，否则保存并发送问候消息
	 * */
	public static void sendMessage2passenger(Context context, long orderid, String chat_id, int src) {
		ChatEntity msg = new ChatEntity();
		if (src == 1) {
			msg.setContent_str("&**&该订单将按照预估费用的金额结算");
			msg.setSource(ChatEntity.SOURCE_MESSAGE_SYS);
		} else {
			msg.setContent_str("很高兴为您服务，我会准时到达的。您有什么要求，可以在这里告诉我。");
			msg.setSource(ChatEntity.SOURCE_MESSAGE_TO);
		}

		// The entity is stored as already sent and read before any request is made, so a failed
		// post leaves the local record as it is; the callback only logs.
		msg.setSend_state(ChatEntity.SEND_STATE_SUCCEED);
		msg.setIsRead(ChatEntity.READ_STATE_READ_YES);
		msg.setChatType(ChatEntity.TYPE_STR);
		msg.setOrder_id(orderid);
		msg.setChat_id(chat_id);
		msg.setDate(DateUtil.getTTimeStemp(DateUtil.getCurData()));
		// The request body carries the order id, the same text that is saved locally, and is_crm
		// fixed at 0.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("service_order_id", orderid);
		params.put("content", msg.getContent_str());
		params.put("is_crm", 0);
		ChatProviderData.getInStance(context).saveChatEntity(msg);
		
		CommonService.ICommonPostCallback callback = new CommonService.ICommonPostCallback() {
			
			@Override
			public void onCommonPostSuccess(JSONObject json) {
				Logger.d(TAG, "真实发送消息：" + (!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json)));
				json.optInt("code");
			}
			
			@Override
			public void onCommonPostFail(int statusCode, String errorMsg) {
				Logger.e(TAG, errorMsg);
			}
		};
		if(src != 1){
			
			CommonService mCommonService = new CommonService(context, callback, "POST");
			mCommonService.setRequestParams(ZentafenConfig.URL_SEND_MESSAGE, params);
			mCommonService.execute("");
		}

	}
}
