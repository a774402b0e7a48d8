/*
 * Polls the quote endpoint from a background HandlerThread until the server reports a final status
 * or 30 seconds pass. Building a QuotePoller starts everything: parameters are loaded from
 * preferences, the loop thread and the timeout timer start, and the first poll message is sent.
 * Each poll posts the cached parameters plus company, car and city. A pending status queues
 * another poll 2 s later, and a final status, a request error or the timer stops the loop and
 * reports once through QuoteCallback.
 */
package com.zaldanix.insure.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.common.InsureUrls;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.NR;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 该方法为轮循方法
 * <p/>
 * 调用该方法前须保证本地缓存中有所需参数
 */
public class QuotePoller {
    private final String TAG = InsureTypeOptionActivity.class.getSimpleName();

    private Context context;
    private QuoteCallback callback;
    private Handler handler;
    private HandlerThread loopThread;

    /**
     * The request parameters built at construction and reused unchanged by every poll.
     */
    private Map<String, Object> params;

    // 控制轮询跳出时间
    private CountDownTimer timeoutTimer = new CountDownTimer(30 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Polling ends and the caller is told. A request already in flight still reaches its
            // callback but can no longer schedule another poll.
            stopLoop();
            callback.onError("获取报价超时");
        }
    };

    public interface QuoteCallback {
        void onResult(JSONObject entity, String json);

        void onError(String json);
    }

    public QuotePoller(Context context, QuoteCallback callback) {
        init(context, null, callback);
    }

    /**
     * Only the constructor calls this, always with null exParams, so the parameters always come
     * from the preference cache.
     */
    private void init(Context context, Map<String, Object> exParams, QuoteCallback callback) {
        this.context = context;
        this.callback = callback;

        if (exParams == null) {
            params = loadCachedParams();
        } else {
            params = exParams;
        }

        // startLoop creates the handler, so it must run before the first message is sent below.
        startLoop(params);

        // The first poll is sent at once; later polls are queued only by a pending status.
        handler.sendEmptyMessage(1001);
    }

    /**
     * 加载本地缓存参数
     */
    private HashMap<String, Object> loadCachedParams() {
        HashMap<String, Object> map = new HashMap<>();
        // The preference "key" holds a comma-separated list of parameter names; each name is then
        // read as an int entry from the same store.
        String temp = PreferenceUtils.getStringFromPrefs(PreferenceUtils.insureInfoKey, "key", "");
        List<String> keys = Arrays.asList(temp.toString().split(","));
        if (keys.size() > 0) {
            for (String key : keys) {
                // A listed name with no stored int is sent as -1.
                int id = PreferenceUtils.getIntFromPrefs(PreferenceUtils.insureInfoKey, key, -1);
                map.put(key, id);
            }
        }

        return map;
    }

    /**
     * 轮询
     */
    private void pollStatus(Map<String, Object> params) {
        // 以下为缓存数据
        int insureCompanyId = PreferenceUtils.getIntFromPrefs(PreferenceUtils.insureInfoKey, "insure_company_id", 0);
        int insureCarId = PreferenceUtils.getIntFromPrefs(PreferenceUtils.insureInfoKey, "insure_car_id", 0);
        String city = PreferenceUtils.getStringFromPrefs(PreferenceUtils.insureInfoKey, "city", "北京");

        LoadingDialogHelper.showLoadingWithText(this.context, "");

        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {

            @Override
            public void onResultWithBody(JSONObject bean, String body) {
                super.onResultWithBody(bean, body);
                Log2.debug(TAG, "获取报价信息返回: "+ body);
                // A non-200 code or a status other than 1, 2 or 3 queues nothing, so only the
                // timeout timer ends the wait.
                if (bean.optInt("code") == 200) {
                    JSONObject msg = bean.optJSONObject("msg");
                    if (msg.optInt("status") == 1) {
                        stopLoop();
                        callback.onResult(bean, body);
                        Log2.debug("cx", "status == 1");
                    } else if (msg.optInt("status") == 2) {
                        // Status 2 means the quote is still pending; the next poll runs 2 s later
                        // on the loop thread.
                        handler.sendEmptyMessageDelayed(1001, 2 * 1000);
                        Log2.debug("cx", "status == 2");
                    } else if (msg.optInt("status") == 3) {
                        Log2.debug("cx", "status == 3");
                        stopLoop();
                        callback.onError(body);
                    }
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
                stopLoop();
                callback.onError(message);
            }
        }
                .setMethod(NR.Method.POST)
                .setUrlAndParams(InsureUrls.insureQuoteUrl, params)
                .addParam("insure_company_id", insureCompanyId)
                .addParam("insure_car_id", insureCarId)
                .addParam("city", (Object) city)
                .start();
    }

    private void startLoop(final Map<String, Object> params) {
        // Each poller starts its own thread, which stopLoop quits; a stopped poller is never
        // restarted.
        loopThread = new HandlerThread("loop-request-thread");
        loopThread.start();
        timeoutTimer.start();

        handler = new Handler(loopThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1001) {
                    pollStatus(params);
                }
            }
        };
    }

    private void stopLoop() {
        // Removing queued polls and cancelling the timer before quitting means neither another
        // poll nor a late timeout follows a reported result.
        handler.removeMessages(1001);
        timeoutTimer.cancel();
        loopThread.quit();
    }
}
