/*
 * Runs app payments through Alipay and WeChat. For Alipay, submitPayment checks the amount and
 * network, builds the request map and sends it through sendRequest. The server's JSON comes back
 * in httpCallback, and dispatchResponse routes it by tag; handleRechargeResult passes the server's
 * order string to launchAlipay, which runs the SDK on a worker thread and posts the result string
 * to handler. handler parses the status and, on "9000", submitAlipayOrder reports the parsed
 * result to the payment callback URL, whose reply reaches the caller's PayCallback. rechargeWechat
 * is a separate path: it requests a WeChat order through NR, opens the WeChat client with a PayReq
 * and reports only by toasts.
 */
package com.zentafen.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;

import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.WechatRechargeResult;
import com.zentafen.oauth.NR;
import com.zentafen.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付管理类
 */
public class PayManager {

    private static final String TAG = "b";

    /**
     * Replaced on every submitPayment and cleared once its response or failure is handled, so only
     * the latest pending payment's manager is referenced here.
     */
    private static PayManager instance;
    /**
     * Set by sendRequest before the request starts; every PayCallback report in this class goes
     * through this field, which is never null-checked.
     */
    private PayCallback callback;
    /**
     * Static, so shared by all managers; it is only read in submitAlipayOrder, where it picks
     * which log line is written after success.
     */
    private static int fromState;

    /**
     * Context for HttpTask, PayTask and the toasts shown while handling responses.
     */
    private Activity activity;

    public interface PayCallback {
        void onSuccess();
        void onFailure(int code, String message);
    }

    private void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * Private, so managers are only created in submitPayment, which also stores the new one in
     * instance.
     */
    private PayManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 网络请求结果的返回处理
     */
    private HttpTask.Callback2 httpCallback = new HttpTask.Callback2() {
        @Override
        public void onSuccess(JSONObject object, int tag) {
            Log2.debug(TAG, "返回json串：" + object.toString());
            // tag is the value sendRequest passed to execute, so it chooses how the body is
            // parsed.
            dispatchResponse(tag, object);
        }

        @Override
        public void onFailure(int code, String message) {
            // Clearing instance before forwarding ends the pending payment even if the caller's
            // onFailure throws.
            instance = null;
            callback.onFailure(code, message);
        }
    };

     /**
      * Built without a Looper argument, so it is bound to the thread that creates the PayManager.
      * launchAlipay's worker thread posts here, so handleMessage runs on that creating thread,
      * normally the main thread that submitPayment asks for.
      */
     Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            String resultStatus = "resultStatus={";
            // 16 is SDK_PAY_FLAG, the what code launchAlipay sends; any other what only gets the
            // generic error toast.
            if (msg.what == 16) {
                // Example: for "resultStatus={9000};memo={};result={...}", pos1 is 0 + 14 = 14 and
                // pos2 is 18, so status becomes "9000". If "};memo=" is absent, pos2 is -1 and
                // substring throws.
                int pos1 = result.indexOf("resultStatus=") + resultStatus.length();
                int pos2 = result.indexOf("};memo=");
                String status = "";
                try {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    status = result.substring(pos1, pos2);
                } catch(StringIndexOutOfBoundsException e) {
                    try {
                        // Fallback parse that ends the status at "};result=" instead of "};memo=".
                        pos1 = "resultStatus={".length();
                        pos1 = result.indexOf("resultStatus={") + pos1;
                        pos2 = result.indexOf("};result=");
                        status = result.substring(pos1, pos2);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                        // status becomes "resultStatus={", which matches no code below, so the
                        // final else shows the generic error toast.
                        status = resultStatus;
                    }
                }
                // Only "9000" continues to the server report; every other status ends with a toast
                // and never calls the PayCallback.
                if (status.equals("9000")) {
                    submitAlipayOrder(result);

                } else if (status.equals("4000")) {
                    ToastUtils.showLong(ZentafenApplication.getInstance(), "系统异常，请稍候重试");
                } else if (status.equals("4001")) {
                    ToastUtils.showLong(ZentafenApplication.getInstance(), "系统异常，请稍候重试");
                 } else if (status.equals("4003")) {
                    ToastUtils.showLong(ZentafenApplication.getInstance(), "您的支付宝账户被冻结或不允许支付，请更换账户重试");
                } else if (status.equals("4004")) {
                    ToastUtils.showLong(ZentafenApplication.getInstance(), "支付宝账户异常，请更换账户支付宝账户异常，请更换账户");
                } else if (status.equals("4005")) {
                    ToastUtils.showLong(ZentafenApplication.getInstance(), "支付宝账户异常，请更换账户");
                } else if (status.equals("4006")) {
                    ToastUtils.showLong(ZentafenApplication.getInstance(), "支付失败");
                 } else if (status.equals("4010")) {
                    ToastUtils.showLong(ZentafenApplication.getInstance(), "支付宝账户异常，请更换账户");
                } else if (status.equals("6000")) {
                    ToastUtils.showLong(ZentafenApplication.getInstance(), "支付宝服务正在升级");
                } else if (status.equals("6001")) {
                    ToastUtils.showLong(ZentafenApplication.getInstance(), "交易已取消");
                } else if (status.equals("6002")) {
                    ToastUtils.showLong(ZentafenApplication.getInstance(), "网络连接异常");
                }else {
                    // 其他值判断为支付失败
                    ToastUtils.showLong(ZentafenApplication.getInstance(), "系统错误，请稍候重试 ");
                }
            }else {
                ToastUtils.showLong(ZentafenApplication.getInstance(), "系统错误，请稍候重试 ");
            }
        };
    };

    /**
     * 分派不同的业务处理方法
     */
    private void dispatchResponse(int tag, JSONObject object) {
        Log2.debug("pay", "pay response : " + object.toString());
        // Tags 100, 101 and 106 carry a recharge response that starts Alipay; 102 to 105 carry a
        // final pay result. Any other tag does nothing, so instance stays set and no callback
        // fires.
        switch (tag) {
            case 100:
                handleRechargeResult(object);
                break;
            case 101:
                handleRechargeResult(object);
                break;
            case 102:
                handlePayResult(object);
                break;
            case 103:
                handlePayResult(object);
                break;
            case 104:
                handlePayResult(object);
                break;
            case 105:
                handlePayResult(object);
                break;
            case 106:
                handleRechargeResult(object);
                break;
        }
    }

    private void handlePayResult(JSONObject object) {
        // instance is cleared before the null check, so a null body ends the flow without any
        // PayCallback call.
        instance = null;
        if (object == null)
            return;
        try {
            // A missing ret_code reads as 0, which is not 200, so it is reported as onFailure(0,
            // message).
            int code = object.isNull("ret_code") ? 0 : object.getInt("ret_code");
            String message = object.isNull("ret_msg") ? "" : object.getString("ret_msg");
            if (code == 200) {
                callback.onSuccess();
            } else {
                callback.onFailure(code, message);
            }
        } catch (JSONException e) {
            // A JSONException is only logged; the caller's PayCallback is never told.
            e.printStackTrace();
        }
    }


    /**
     * 对充值结果进行分析
     */
    private void handleRechargeResult(JSONObject object) {
        instance = null;
        int code;
        try {
            // Both the outer code and msg.ret_code must be 200 before Alipay starts. A missing
            // "msg" throws JSONException, which is logged and reported to the PayCallback. No other
            // branch here calls the PayCallback; outcomes are toasts or the Alipay flow.
            code = object.isNull("code") ? 0 : object.getInt("code");
            if (code == 200) {
                JSONObject msgObject = object.getJSONObject("msg");
                int retCode = msgObject.isNull("ret_code") ? 0 : msgObject.getInt("ret_code");
                if (retCode == 200) {
                    // A missing result becomes an empty order string, which is still handed to
                    // launchAlipay.
                    String result = msgObject.isNull("result") ? "" : msgObject.getString("result");
                    Log2.debug(TAG, "返回result：" + result);
                    launchAlipay(result, handler, SDK_PAY_FLAG);
                } else {
                    String retMessage = msgObject.isNull("ret_msg") ? "响应错误，操作失败！" : msgObject.getString("ret_msg");
                    PhoneUtils.showToast(activity, retMessage);
                }
            } else {
                String message = object.isNull("msg") ? "响应错误，操作失败！" : object.getString("msg");
                PhoneUtils.showToast(activity, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(0, "响应错误，操作失败！");
        }
    }

    /**
     * The what code that launchAlipay puts on its Message and handler checks for.
     */
    private static final int SDK_PAY_FLAG = 16;

    /**
     * 调用支付宝进行支付
     * orderInfo    充值返回的客户端支付串
     * handler      支付完成之后的操作句柄
     * what         消息码
     */
    private void launchAlipay(final String orderInfo, final Handler resultHandler, final int what) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // pay is called on this worker thread and returns its result string, which is then
                // posted back through resultHandler.
                PayTask aliPay = new PayTask(activity);
                String result = aliPay.pay(orderInfo, true);

                // The raw result string travels in obj; handler casts it back to String.
                Message msg = new Message();
                msg.what = what;
                msg.obj = result;
                resultHandler.sendMessage(msg);

            }
        };

        Thread payThread = new Thread(payRunnable, "PayManagerUtil-call_alipay_app");
        payThread.start();
    }

    /**
     * 通知服务器支付结果
     */
    private void submitAlipayOrder(String result) {
        HttpTask task = new HttpTask(activity, new HttpTask.Callback2() {
            @Override
            public void onSuccess(JSONObject object, int responseTag) {
                // A reply with no msg object or no ret_code defaults to 200 and counts as success;
                // only an explicit non-200 ret_code is reported as a failure.
                JSONObject msg = object.optJSONObject("msg");
                int retCode = msg == null ? 200 : msg.optInt("ret_code", 200);
                if (retCode != 200) {
                    callback.onFailure(retCode, msg.optString("ret_msg", ""));
                    return;
                }
                callback.onSuccess();
                // The callback has already run, so fromState only selects a log line here.
                if (fromState == 10000) {
                    Log2.warn(TAG, "----STATE_FROM=FROM_ORDER_COMFIRM >>>>>>   应该跳转到订单完成页");
                } else if (fromState != 10002 && fromState == 10001) {
                    Log2.debug(TAG, " PayManager.FROM_ORDER_PAY :" + object.toString());
                }
                Log2.debug(TAG, "Success :" + object.toString());

            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
                Log2.debug(TAG, "Fail :" + message);
            }
        });
        // If parsing fails the map is empty, and the empty map is still posted.
        Map<String, Object> map = parseAlipayResult(result);
        task.setRequest(DriverConstants.paymentCallbackUrl, map);
        task.execute("post");
    }

    /**
     * 解析支付宝返回的结果串，生成通知服务器的参数
     */
    private Map<String, Object> parseAlipayResult(String result) {
        Map<String, Object> paramsMap = new HashMap<>();
        // A null or empty result gives an empty parameter map without any parsing.
        if (result == null || result.length() == 0)
            return paramsMap;

        // Example: a result field "{a=1&sign_type=\"RSA\"&sign=\"xyz\"}" has its outer braces
        // stripped. resultString becomes "a=1", the text before "&sign_type=", and sign becomes
        // xyz with the quotes removed. If "&sign_type=" is missing, substring throws
        // StringIndexOutOfBoundsException, which this catch also covers.
        try {
            JSONObject object = PhoneUtils.parseQueryToJson(result, ";");
            String payResult = object.getString("result");
            payResult = payResult.substring(1, payResult.length() - 1);
            String sign = payResult.substring(0, payResult.indexOf("&sign_type="));

            object = PhoneUtils.parseQueryToJson(payResult, "&");
            String signType = object.getString("sign_type").replace("\"", "");
            String signString = object.getString("sign").replace("\"", "");

            paramsMap.put("signString", signString);
            paramsMap.put("resultString", sign);
            // Fixed to "9000" because this method is only reached after handler matched that
            // status.
            paramsMap.put("statusCode", "9000");

            Log2.debug(TAG, "result:" + payResult);
            Log2.debug(TAG, "sign:" + signString);

        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return paramsMap;
    }

    /**
     * Example: pay2(activity, 50f, null, cb) sends order_id "", amount "50.0" and method "16" with
     * tag 101. Because 1.0F is passed as accountAmount, account_amount is left out, and tag 101
     * leads to handleRechargeResult.
     */
    public static void pay2(Activity activity, float amount,String orderId, PayCallback callback) {
        PayManager.submitPayment(activity, amount, 1.0F, orderId, DriverConstants.driverRechargeServiceUrl, 101, callback);
    }

    /**
     * 使用微信充值
     * @param activity
     * @param payMoney 充值金额
     * @param deviceInfo 用户信息
     */
    public static void rechargeWechat(Activity activity, float payMoney, String deviceInfo) {
        // The TypeReference gives NR the JSONObject type for the parsed result, but the code below
        // re-parses the raw dataString instead.
        NR<JSONObject> request = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResultWithBody(final JSONObject resultObject, final String dataString) {
                super.onResultWithBody(resultObject, dataString);
                // A new Handler on the current thread's Looper, so the payment step runs after
                // this callback returns.
                Handler startToPayHandler = new Handler();
                startToPayHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isDestroyed needs API 17, which is why the method carries RequiresApi;
                        // once the activity is destroyed the payment step stops without any toast.
                        if (activity.isDestroyed())
                            return;

                        //2.解析请求结果
                        Context context = activity.getApplicationContext();
                        // Gson maps the raw body into WechatRechargeResult; the checks below
                        // require code 200, a msg, ret_code "200" as a string and a wechat_result.
                        WechatRechargeResult result = new Gson().fromJson(dataString, WechatRechargeResult.class);

                        //3.调用支付
                        if (result == null
                                || result.getCode() != 200
                                || result.getMsg() == null
                                || !result.getMsg().getRet_code().equals("200")
                                || result.getMsg().getWechat_result() == null) {
                            // The raw response body is appended to the failure toast.
                            ToastUtils.showShort(context, context.getString(R.string.wx_pay_entry_activity_pay_failure)+" : " + dataString);
                            return;
                        }
                        PayReq req = new PayReq();
                        WechatRechargeResult.MsgBean.WechatResultBean wechatResultBean = result.getMsg().getWechat_result();

                        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID"); // 初始化微信api
                        msgApi.registerApp("YOUR_WECHAT_APP_ID"); // 注册appid到微信

                        // An app that is not installed, a client too old for payment and a
                        // rejected sendReq each get their own toast; this path never calls a
                        // PayCallback.
                        boolean isInstalled = msgApi.isWXAppInstalled();
                        // 判断 微信客户端是否安装                         true：是，false：否
                        if (isInstalled) {
                            // The installed client's API level must be at least
                            // PAY_SUPPORTED_SDK_INT for payment requests.
                            boolean isSupport = msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
                            //微信客户端是否支持 SendReq.createWXAPI().sendReq(req)接口，  true：是，false：否
                            if (isSupport) {
                                req.appId = wechatResultBean.getAppid();
                                req.partnerId = wechatResultBean.getPartnerid();
                                req.prepayId = wechatResultBean.getPrepayid();
                                req.packageValue = wechatResultBean.getPackageX();
                                req.nonceStr = wechatResultBean.getNoncestr();
                                // The timestamp is sent as a string, so String.valueOf converts
                                // whatever type the bean holds.
                                req.timeStamp = String.valueOf(wechatResultBean.getTimestamp());
                                req.sign = wechatResultBean.getSign();
                                // deviceInfo rides along in extData unchanged.
                                req.extData = deviceInfo;
                                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                boolean sendResult = msgApi.sendReq(req);
                                if (!sendResult) {
                                    ToastUtils.showShortRes(context, R.string.wxpay_app_invoke_fail);
                                }
                            } else {
                                ToastUtils.showShort(context, context.getString(R.string.wxpay_app_is_not_support));
                            }
                        } else {
                            ToastUtils.showShort(context, context.getString(R.string.wxpay_app_is_not_installed));
                        }
                    }
                });// handler
            }

            @Override
            public void onErrorWithMessage(String errorMessage) {
                // A network failure shows the tip toast through showShortResOnce and starts no
                // payment.
                ToastUtils.showShortResOnce(activity, R.string.network_failure_tip_new);
            }
        };
        // Only pay_channel and amount are sent; the amount is a float string, so 30f becomes
        // "30.0".
        request.setUrl(DriverConstants.driverRechargeServiceUrl)
                .setMethod(NR.Method.POST)
                .addParam("pay_channel", "wechat")
                .addParam("amount", String.valueOf(payMoney))
                .start();
    }

    /**
     * 提交支付请求
     * @param activity
     * @param totalAmount
     * @param accountAmount
     * @param orderId
     * @param url
     * @param tag
     * @param callback
     */
    private static void submitPayment(Activity activity, float totalAmount, float accountAmount, String orderId, String url, int tag,PayCallback callback) {
        // Only logs a warning and keeps going; handler is bound to whichever thread creates the
        // manager.
        if (Thread.currentThread().getId() != 1) {
            Log2.warn(TAG, "请在主线程中使用支付方法");
        }
        // An amount of 0 or less, like a missing network below, returns before instance is set and
        // without calling the PayCallback.
        if (totalAmount <= 0F){
            PhoneUtils.showToastById(activity,R.string.error_amount);
            return;
        }
        if (orderId == null)
            orderId = "";

        HashMap<String, Object> map = new HashMap<>();

        if(!PhoneUtils.isNetworkConnected(activity)){
            ToastUtils.showShortResOnce(activity,R.string.net_error);
            return;
        }
        LoadingDialogHelper.showLoadingWithText(activity, "数据提交中，请稍候");

        // Replaces any earlier pending manager, so only the newest request is referenced.
        instance = new PayManager(activity);
        // account_amount is sent only when the value differs from 1F; pay2 passes exactly 1F, so
        // pay2 requests omit it.
        if (accountAmount != 1F) {
            map.put("account_amount", accountAmount+"");
        }
        map.put("order_id", orderId);
        map.put("amount", totalAmount + "");
        map.put("method", "16");
        instance.sendRequest(activity, map, url, "post", tag,callback);
    }

    /**
     * 请求分发
     * @param context 上下文
     * @param map 包含参数map
     * @param url 请求地址
     * @param method 请求方法
     * @param tag 标签
     */
    private void sendRequest(Context context, HashMap<String, Object> map, String url, String method, int tag,PayCallback callback) {
        // The callback must be stored before the task starts, because httpCallback and the later
        // handlers read it.
        setCallback(callback);
        HttpTask task = new HttpTask(context, httpCallback);    // 网络请求的异步类
        Log2.debug(TAG, "请求url:" + url);
        Log2.debug(TAG, "请求tag:" + tag);
        task.setRequest(url, map);
        // The tag goes to execute as a string and comes back as the int tag in
        // httpCallback.onSuccess for dispatchResponse.
        task.execute(method, tag + "");
    }
}
