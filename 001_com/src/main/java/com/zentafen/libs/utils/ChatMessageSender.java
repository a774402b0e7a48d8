/*
 * Builds a chat message for an order, saves it to local chat storage as already sent and read, and
 * for any send type other than 1 also posts its text to the server. Local saving happens first and
 * does not depend on the network result. The request callback only logs the outcome.
 */
package com.zentafen.libs.utils;

import android.content.Context;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.data.ChatProviderData;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.ui.chat.ChatEntity;
import com.zentafen.ui.chat.ChatMessage2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*服务消息发送类*/
public class ChatMessageSender {

    private static String TAG="g";

    /****
     * 发送服务消息
     * @param context
     * @param orderId  订单id
     * @param chatId   会话id
     * @param sendType 发送类型  1 预估支付消息  其他 应答消息
     */
    public static void sendServiceMessage(Context context, final long  orderId, String chatId,int sendType){
        ChatMessage2 c = new ChatMessage2();
        // A sendType of 1 makes a system-source message; any other value, such as 0 or 2, makes an
        // outgoing message.
        if (sendType == 1) {
            c.setContent("&**&\u8be5\u8ba2\u5355\u5c06\u6309\u7167\u9884\u4f30\u8d39\u7528\u7684\u91d1\u989d\u7ed3\u7b97");
            c.setSource(ChatEntity.SOURCE_MESSAGE_SYS);
        } else {
            c.setContent("\u5f88\u9ad8\u5174\u4e3a\u60a8\u670d\u52a1\uff0c\u6211\u4f1a\u51c6\u65f6\u5230\u8fbe\u7684\u3002\u60a8\u6709\u4ec0\u4e48\u8981\u6c42\uff0c\u53ef\u4ee5\u5728\u8fd9\u91cc\u544a\u8bc9\u6211\u3002");
            c.setSource(ChatEntity.SOURCE_MESSAGE_TO);
        }
        // The sent and read states are set before any network call, so the stored message appears
        // sent even if the later POST fails.
        c.setSendState(ChatEntity.SEND_STATE_SUCCEED);
        c.setReadState(ChatEntity.READ_STATE_READ_YES);
        c.setChatType(ChatEntity.TYPE_STR);
        c.setOrderId(orderId);
        c.setChatId(chatId);
        c.setDate(DateUtil2.parseDateTime(DateUtil2.formatCurrentDateTime()).longValue());

        // The request body carries the order id, the same content as the stored message, and
        // is_crm fixed at 0.
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("service_order_id", orderId);
        mParams.put("content", c.getContent());
        mParams.put("is_crm", 0);

        ChatProviderData.getInStance(ZentafenApplication.getInstance()).saveChatEntity(c);
        // Neither branch updates the stored message, so a failed request is only logged.
        HttpRequestTask.PostCallback callback=new HttpRequestTask.PostCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Log2.debug(TAG,"\u771f\u5b9e\u53d1\u9001\u6d88\u606f\uff1a"+result.toString());
                result.optInt("code");
            }
            @Override
            public void onFailure(int errorCode, String msg) {
               Log2.warn(TAG,msg);
            }
        };
        // Type 1 messages stay local only.
        if (sendType != 1){
            HttpRequestTask mHttpTask=new HttpRequestTask(context,callback,"POST");
            mHttpTask.setUrlAndParams(DriverConstants.sendMessageUrl,mParams);
            mHttpTask.execute("");
        }

    }


}
