/*
 * Logs the driver in by posting the phone number, the SMS code and device fields to the login url
 * through NR, then reads the JSON answer in NR's callback. A login counts only when the code is
 * 200 and msg.oauth_token is an object. In that case the tokens are stored in ZentafenApplication
 * and the identity is set to driver before onLoginSuccess is called. Any other answer, or a
 * transport error that NR reports, ends in onLoginFail.
 */
package com.zentafen.net.service;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.NR;
import com.zentafen.oauth.OAuthToken;

import org.json.JSONObject;

/**
 * Logs the driver in with the phone number and the SMS code, keeps the tokens the server answers
 * with, and tells the caller whether the login worked.
 */
public class LoginService {

    public interface ILoginCallback {
        void onLoginSuccess();

        /** errorCode is the server's code, or -1 when the server could not be reached. */
        void onLoginFail(int errorCode, String errorMsg);
    }

    private final Context context;
    private final ILoginCallback callback;

    public LoginService(Context context, ILoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** params: phone, SMS code, "BRAND-MODEL" and the OS release. */
    public void execute(String[] params) {
        // params needs at least four entries. Indexes 0 to 3 are read while the request is built,
        // so a shorter array throws before start() sends anything.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String response) {
                JSONObject msg = body == null ? null : body.optJSONObject("msg");
                JSONObject oauthToken = msg == null ? null : msg.optJSONObject("oauth_token");
                // A 200 answer without msg.oauth_token still fails. For example,
                // {"code":200,"msg":{"ret_msg":"x"}} gives onLoginFail(200, "x").
                if (body == null || body.optInt("code") != 200 || oauthToken == null) {
                    int code = body == null ? -1 : body.optInt("code", -1);
                    // The error text is msg.ret_msg when msg is an object, otherwise body.msg read
                    // as text, and empty when there is no body.
                    String error = msg != null ? msg.optString("ret_msg") : (body == null ? "" : body.optString("msg"));
                    callback.onLoginFail(code, error);
                    return;
                }
                ZentafenApplication app = ZentafenApplication.getInstance();
                // oauth2_token is optional. Without it, the access and xmpp tokens held by the
                // application stay unchanged.
                JSONObject loginToken = msg.optJSONObject("oauth2_token");
                if (loginToken != null) {
                    app.setAccessToken(loginToken.optString("access_token"));
                    app.setXmppToken(loginToken.optString("xmpp_token"));
                }
                app.saveOAuthToken(new OAuthToken(oauthToken.optString("oauth_token"),
                        oauthToken.optString("oauth_token_secret"), oauthToken.optString("user_id"),
                        oauthToken.optString("xmpp_token"), oauthToken.optString("device_id")));
                // The identity is set after the tokens are saved, so when onLoginSuccess runs, the
                // application already holds the full session.
                app.setUserIdentity(UserIndentity.DRIVER.getValue());
                callback.onLoginSuccess();
            }

            @Override
            public void onErrorWithCode(String result, int errorCode) {
                callback.onLoginFail(errorCode, result);
            }
        }.setUrl(DriverConstants.carMasterLoginUrl)
                .setMethod(NR.Method.POST)
                .addParam("x_auth_username", params[0])
                .addParam("x_auth_password", params[1])
                .addParam("os_name", params[2])
                .addParam("os_version", params[3])
                .addParam("client_id", "car_master")
                .addParam("client_secret", "YOUR_CLIENT_SECRET")
                .start();
    }
}
