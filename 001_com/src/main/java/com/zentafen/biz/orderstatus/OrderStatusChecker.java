/*
 * Asks the server whether one order has reached status 1 and reports the answer as a Boolean
 * through Callback2. The request is a GET to DriverConstants.getBalanceVoiceUrl with order_id sent
 * as a string. The nested response must carry code 200, then msg.ret_code 200, then a msg.result
 * object whose status field is read.
 */
package com.zentafen.biz.orderstatus;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.biz.api.Callback2;
import com.zentafen.oauth.NR;

import org.json.JSONObject;

public class OrderStatusChecker {
    private static final OrderStatusChecker instance = new OrderStatusChecker();

    public static OrderStatusChecker getInstance() {
        return instance;
    }

    private OrderStatusChecker() {
    }

    public void checkOrderStatus(long orderId, @NonNull final Callback2<Boolean> listener) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String body) {
                // A null parsed result ends the call without notifying listener.
                if (result == null) {
                    return;
                }
                try {
                    if (200 == result.optInt("code")) {
                        JSONObject msg = result.optJSONObject("msg");
                        if (msg != null && 200 == msg.optInt("ret_code")) {
                            JSONObject orderStatus = msg.optJSONObject("result");
                            if (orderStatus != null) {
                                int status = orderStatus.optInt("status");

                                // Any status other than 1 reports false, including a missing one,
                                // which reads as 0; the raw body is passed along with either
                                // answer.
                                if (status == 1) {
                                    listener.onSuccess(true, body);
                                } else {
                                    listener.onSuccess(false, body);
                                }
                                return;
                            }
                        }
                    }
                    // Reached when any level of the nesting is missing or not 200, for example
                    // code 200 with ret_code 500.
                    listener.onError("error message format");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(e.getMessage());
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                listener.onError(msg);
            }
        }.setUrl(DriverConstants.getBalanceVoiceUrl)
                .addParam("order_id", (Object) String.valueOf(orderId))
                .setMethod(NR.Method.GET)
                .start();
    }
}
