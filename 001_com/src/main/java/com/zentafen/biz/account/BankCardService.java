/*
 * Singleton that sends the bank-card requests and relays their results, plus helpers that announce
 * the bind status. Each request method builds an anonymous NR subclass, sets the URL, parameters
 * and method, calls start, and reads the JSON reply in layers. An outer code of 200, then often an
 * inner ret_code inside the msg object, decides between the Callback2 onSuccess and onError.
 * queryBankList and checkBankCardSupport send the last known location, and bindBankCard records a
 * successful bind in PreferenceStore. showPopupMessage picks a system notification or an in-app
 * popup depending on ActivityUtils.isNotCurrentApp.
 */
package com.zentafen.biz.account;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.appsupport.util.ActivityUtils;
import com.zentafen.biz.api.Callback2;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.model.BankInfo;
import com.zentafen.model.PopupWindowMsgEntry;
import com.zentafen.oauth.NR;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.mydata.MyAccountActivity;
import com.zentafen.ui.window.NotificationHelper;
import com.zentafen.ui.window.WindowTipManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardService {
    /**
     * Eagerly created shared instance. The class holds no fields, so each call works only through
     * its arguments and callbacks.
     */
    private static final BankCardService instance = new BankCardService();

    public static BankCardService getInstance() {
        return instance;
    }

    /**
     * Fetches the bank list and hands it to callback.onSuccess. An outer code other than 200, a
     * missing or empty msg array, or a transport error each end in onError.
     */
    public void queryBankList(final Callback2<List<BankInfo>> callback) {
        ZentafenLocation location = LocationAPI.getLastKnownLocation();
        // With no last known location the request still goes out, with latitude and longitude 0
        // and coord_type "baidu".
        double longitude = 0, latitude = 0;
        String type = "baidu";
        if(location != null){
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            type = location.getCoordinateSystem();
        }

        new NR<JSONObject>(new TypeReference<JSONObject>(){}) {
            @Override
            public void onResultWithBody(JSONObject value, String httpBody) {
                super.onResultWithBody(value, httpBody);
                // A missing code reads as 0, so a reply without it takes the error path.
                int code = value.optInt("code", 0);
                if (code == 200) {
                    JSONArray msgArray = value.optJSONArray("msg");
                    if (msgArray != null && msgArray.length() > 0) {
                        // 银行卡列表
                        List<BankInfo> bankList = new ArrayList<>();
                        // Elements are parsed in array order, so the list keeps the server's
                        // order. An element that is not a JSON object reaches BankInfo.parseJson
                        // as null.
                        for (int i = 0, len = msgArray.length(); i < len; i++) {
                            BankInfo info = BankInfo.parseJson(msgArray.optJSONObject(i));
                            bankList.add(info);
                        }
                        callback.onSuccess(bankList, httpBody);
                    } else {
                        // An empty array is reported as an error, not as success with zero banks.
                        callback.onError(httpBody);
                    }
                } else {
                    callback.onError(httpBody);
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
                callback.onError(message);
            }
        }
        .setUrl(DriverConstants.getWithdrawCashBankV7Url)
        .addParam("latitude", latitude)
        .addParam("longitude", longitude)
        .addParam("coord_type", type)
        .setMethod(NR.Method.GET)
        .start();
    }

    /**
     * Posts the bank name, bank code and card number. An outer 200 always yields onSuccess with
     * the inner ret_code and msg, even when ret_code is not 200, so callers must check the integer
     * themselves. Only a non-200 outer code or a transport error reaches onError.
     */
    public void bindBankCard(@NonNull String bankName, @NonNull String bankCode, @NonNull String bankCardNo, final Callback2<Integer> callback) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {}) {
            @Override
            public void onResultWithBody(JSONObject responseJson, String httpBody) {
                super.onResultWithBody(responseJson, httpBody);
                int code = responseJson.optInt("code");
                if (code == 200) {
                    JSONObject msgObject = responseJson.optJSONObject("msg");
                    int retCode = msgObject.optInt("ret_code");
                    if (200 == retCode) {
                        // ret_code 200 stores bind status 2 before the callback runs, so the
                        // callback already sees the new status.
                        PreferenceStore.getInstance().setBindingCardStatus(2);
                    }
                    String retMsg = msgObject.optString("msg");
                    callback.onSuccess(retCode, retMsg);
                } else {
                    String retMsg = responseJson.optString("msg");
                    callback.onError(retMsg);
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                // Transport errors fall back to the localized bind-failure string. A message that
                // is JSON with a non-empty msg is unwrapped to that field, e.g. {"msg":"card
                // invalid"} yields "card invalid". Plain text, or JSON without msg, yields the
                // default.
                String defaultErrorMsg = ZentafenApplication.getInstance().getApplicationContext().getString(R.string.bind_bank_card_failure);
                if (TextUtils.isEmpty(message)) {
                    callback.onError(defaultErrorMsg);
                } else {
                    try {
                        JSONObject jo = new JSONObject(message);
                        String retMsg = jo.optString("msg");
                        if (!TextUtils.isEmpty(retMsg)) {
                            callback.onError(retMsg);
                        } else {
                            callback.onError(defaultErrorMsg);
                        }
                    } catch (JSONException e) {
                        callback.onError(defaultErrorMsg);
                        e.printStackTrace();
                    }
                }
            }
        }.setMethod(NR.Method.POST)
                .setUrl(DriverConstants.setBankCardUrl)
                .addParam("bank", bankName)
                .addParam("bank_code", bankCode)
                .addParam("bank_card", bankCardNo)
                .start();
    }

    /**
     * Asks whether a card number is supported and sends the location with it. Only outer code 200,
     * ret_code 200, a result object and is_support 1 produce a BankInfo with bank, code and icon.
     * ret_code 201 reports ret_msg and is_support other than 1 reports nosup_msg. Every other
     * case, transport errors included, calls onError(null).
     */
    public void checkBankCardSupport(String bankCardNo, final Callback2<BankInfo> callback) {
        // Unlike queryBankList, no coordinate type is sent, and a missing location sends 0,0.
        double longitude = 0;
        double latitude = 0;
        ZentafenLocation location = LocationAPI.getLastKnownLocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        new NR<JSONObject>(new TypeReference<JSONObject>() {}) {

            @Override
            public void onResultWithBody(JSONObject responseJson, String httpBody) {
                super.onResultWithBody(responseJson, httpBody);
                int code = responseJson.optInt("code");
                if (code == 200) {
                    JSONObject msgObject = responseJson.optJSONObject("msg");
                    if (msgObject != null) {
                        int retCode = msgObject.optInt("ret_code");
                        JSONObject resultObj = msgObject.optJSONObject("result");
                        if (200 == retCode && resultObj != null) {
                            // A missing is_support counts as 0, meaning not supported.
                            int isSupport = resultObj.optInt("is_support", 0);
                            String noSupportMsg = resultObj.optString("nosup_msg");
                            if (isSupport == 1) {
                                // 银行卡被支持
                                BankInfo bankInfo = new BankInfo();
                                bankInfo.setBank(resultObj.optString("bank"));
                                bankInfo.setBank_code(resultObj.optString("bank_code"));
                                bankInfo.setBank_icon(resultObj.optString("bank_icon"));
                                callback.onSuccess(bankInfo, httpBody);
                                // Each inner branch returns, so the trailing onError(null) runs
                                // only when msg is absent or the outer code is not 200.
                                return;
                            } else {
                                callback.onError(noSupportMsg);
                                return;
                            }
                        } else if (201 == retCode) {
                            String retMsg = msgObject.optString("ret_msg");
                            callback.onError(retMsg);
                            return;
                        } else {
                            callback.onError(null);
                            return;
                        }
                    }
                }
                callback.onError(null);
            }

            @Override
            public void onErrorWithMessage(String message) {
                // The transport message is dropped, so callers get null and must supply their own
                // text.
                callback.onError(null);
            }
        }
        .setUrl(DriverConstants.getBankCodeUrl)
        .addParam("bank_card", bankCardNo)
        .addParam("latitude", latitude)
        .addParam("longitude", longitude)
        .setMethod(NR.Method.GET)
        .start();
    }

    /**
     * Posts to DriverConstants.unbindBankCardUrl. When the outer code and the inner ret_code are
     * both 200, it hands the whole response object to onSuccess; the raw Callback2 type lets any
     * value through. An inner failure or a missing msg sends the body to onError.
     */
    public void fetchBankStatus(final Callback2 callback) {
        new NR<JSONObject>(new TypeReference<JSONObject>() {}) {
            @Override
            public void onResultWithBody(JSONObject value, String httpBody) {
                super.onResultWithBody(value, httpBody);
                // With an outer code other than 200 this handler invokes neither callback.
                int code = value.optInt("code");
                if (code == 200) {
                    JSONObject msgObj = value.optJSONObject("msg");
                    if (msgObj != null) {
                        int retCode = msgObj.optInt("ret_code");
                        if (retCode == 200) {
                            callback.onSuccess(value, httpBody);
                        } else {
                            callback.onError(httpBody);
                        }
                    } else {
                        callback.onError(httpBody);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                callback.onError(message);
            }
        }
        .setUrl(DriverConstants.unbindBankCardUrl)
        .setMethod(NR.Method.POST)
        .start();
    }

    /**
     * 向前后台发送绑定结果状态
     */
    public void sendStatusBroadcast(Context context, int status, String message) {
        // The broadcast is matched by action only. Receivers of
        // DriverConstants.receiveBindCardAction read the extras "status" and "msg".
        Intent intent = new Intent();
        intent.putExtra("status", status);
        intent.putExtra("msg", message);
        intent.setAction(DriverConstants.receiveBindCardAction);
        context.sendBroadcast(intent);
    }

    /**
     * 前后台发送通知,Notification或弹窗
     */
    public void showPopupMessage(Context context, JSONObject jsonObject) {
        // The parsed entry supplies the title and content for both paths.
        PopupWindowMsgEntry popupwindowMsgEntry = PopupWindowMsgEntry.parse(jsonObject);

        // When isNotCurrentApp is true, a system notification is posted whose intent targets
        // MyAccountActivity. An empty title is replaced by the localized new-message title.
        if (ActivityUtils.isNotCurrentApp(context)) {

            String title = popupwindowMsgEntry.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.notification_msg_title_new);
            }
            Intent activityIntent = new Intent(context,
                    MyAccountActivity.class);

            NotificationHelper.getInstance().showNotification(context, title,
                    popupwindowMsgEntry.getContent(), activityIntent);


        } else {
            // Otherwise an in-app popup pointing at MyAccountActivity is shown, but only if that
            // activity is not already on top. A user already on that screen therefore sees
            // nothing.
            String toClass = MyAccountActivity.class.getName();
            if (!isActivityOnTop(context, toClass)) {// 判断当前正在显示的activity
                WindowTipManager.getInstance().showPopupMessage(context,
                        popupwindowMsgEntry, toClass);
            }
        }
    }

    /**
     * @return true 判断activity是否在栈顶
     */
    private boolean isActivityOnTop(Context context, String className) {
        // Compares the full class name of the top activity in the first task returned by
        // getRunningTasks(1) with className. Any exception, an empty list or a null top activity
        // yields false.
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (!list.isEmpty()) {
                ActivityManager.RunningTaskInfo rti = list.get(0);
                ComponentName ce = rti.topActivity;
                if (ce != null) {
                    String shortClassName = ce.getClassName();
                    if (shortClassName != null
                            && shortClassName.equals(className)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
