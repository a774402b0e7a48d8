/*
 * Loads the driver's account summary with a GET. It returns the parsed MyAccountEntry and also
 * copies the amount into DriverManager's shared account info.
 */
package com.zentafen.biz.account;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.driver.DriverManager;
import com.zentafen.model.MyAccountEntry;
import com.zentafen.oauth.NR;

import org.json.JSONObject;

public class MyAccountService {

    private static final MyAccountService instance = new MyAccountService();

    public static MyAccountService getInstance() {
        return instance;
    }

    /**
     * Requires code 200 and a msg object, and otherwise sends the raw body to onError. Transport
     * failures forward NR's message.
     */
    public void fetchMyAccount(final Callback2<MyAccountEntry> callback) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject value, String httpBody) {
                int code = value.optInt("code");
                JSONObject msg = value.optJSONObject("msg");
                if (code == 200 && msg != null) {
                    MyAccountEntry entry = MyAccountEntry.parse(msg);
                    // The shared amount is updated before onSuccess runs, so callbacks that read
                    // DriverManager already see the new value. The amount is stored as the string
                    // optString returns.
                    DriverManager.getInstance().getAccountInfo().setAmount(msg.optString("amount"));
                    callback.onSuccess(entry, httpBody);
                } else {
                    callback.onError(httpBody);
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                callback.onError(message);
            }
        }
                .setUrl(DriverConstants.getDriverAccountUrl)
                .setMethod(NR.Method.GET)
                .start();
    }

}
