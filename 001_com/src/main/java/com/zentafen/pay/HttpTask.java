/*
 * Runs one HTTP request on a background thread and hands the JSON reply to a Callback2 on the UI
 * thread. A caller sets url and params with setRequest, then calls execute with a method word and
 * an optional numeric tag. onPreExecute shows a loading dialog when a context was given, and
 * doInBackground picks the HttpUtils call for that method. onPostExecute closes the dialog, then
 * either parses the body and passes it with the tag to onSuccess or calls onFailure.
 */
package com.zentafen.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.HttpUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于执行网络请求的异步类
 */
public class HttpTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "a";

    private Context context; //用于显示loading框表示正在提交
    private Callback2 callback;

    /**
     * Kept as text because it arrives through execute's String arguments; onPostExecute converts
     * it with Integer.valueOf, so a task run without a second argument reports -1.
     */
    private String responseTag = "-1"; //用于标识接受的响应来源

    private String url;
    private Map<String, Object> params;
    private String fileKey;
    private File file;

    private CyclicBarrier barrier;

    
    public interface Callback2 {
        void onSuccess(JSONObject object, int responseTag);
        void onFailure(int code, String message);
    }

    /**
     * 显示loading框
     * @param context
     * @param callback
     */
    public HttpTask(Context context, Callback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 用于设置请求参数
     * @param url       请求的url
     * @param params    请求参数
     */
    public void setRequest(String url, Map<String, Object> params) {
        this.url = url;
        // A null map leaves the previous params in place.
        if (params != null)
            this.params = params;
    }

    /**
     * 执行网络请求
     * @param params    可变参数,第一个参数指定请求方法，第二个参数指定响应的标识
     * @return  返回响应体字符串
     */
    @Override
    protected String doInBackground(String... params) {
        String response;
        if (params.length > 1 && params[1] != null) {
            this.responseTag = params[1];
        }
        // A null method, and any word other than post, delete or put (matched case-sensitively, so
        // "POST" counts), sends a GET through the fallback at the end.
        if (params[0] == null) {
            response = HttpUtils.sendGet(url, PhoneUtils.buildNameValuePairs(this.params));
            awaitBarrier();
            return response;
        } else if (params[0].equals("post")) {
            // A multipart upload is used only when both fileKey and file are set; otherwise the
            // params go as a plain form.
            if (PhoneUtils.isAnyEmpty(fileKey) || file == null) {
                response = HttpUtils.sendPostForm(url, PhoneUtils.buildNameValuePairs(this.params));
                awaitBarrier();
                return response;
            } else {
                response = HttpUtils.sendPostFile(url, PhoneUtils.buildNameValuePairs(this.params), fileKey, file);
                awaitBarrier();
                return response;
            }
        } else if (params[0].equals("delete")) {
            response = HttpUtils.sendDelete(url, PhoneUtils.buildNameValuePairs(this.params));
            awaitBarrier();
            return response;
        } else if (params[0].equals("put")) {
            if (PhoneUtils.isAnyEmpty(fileKey) || file == null) {
                response = HttpUtils.sendPutForm(url, PhoneUtils.buildNameValuePairs(this.params));
                awaitBarrier();
                return response;
            } else {
                response = HttpUtils.sendPutFile(url, PhoneUtils.buildNameValuePairs(this.params), fileKey, file);
                awaitBarrier();
                return response;
            }
        }

        response = HttpUtils.sendGet(url, PhoneUtils.buildNameValuePairs(this.params));
        awaitBarrier();
        return response;
    }

    /**
     * If a barrier is set, the worker thread blocks until the barrier's other parties arrive;
     * interruption or a broken barrier is only printed, and the response is still returned.
     */
    private void awaitBarrier() {
        if (barrier != null) {
            try {
                barrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (context != null)
            LoadingDialogHelper.dismissLoading();
        // Null and empty bodies both become failure code 0; a body that is not a JSON object
        // becomes code 1.
        if (response == null || "".equals(response)) {
            callback.onFailure(0, "请求失败，请检查网络连接!");
            return;
        }

        try {
            JSONObject object = new JSONObject(response);
            callback.onSuccess(object, Integer.valueOf(responseTag));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(1, e.getMessage());
            Log2.warn(TAG, e.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context != null)
            LoadingDialogHelper.showLoadingWithText(context, "数据加载中,请稍等..");
    }
}
