/*
 * Runs one HTTP request off the main thread as an AsyncTask and turns the JSON reply into the type
 * held by a fastjson TypeReference. Callers chain setters to fill in the url, method, params, file
 * or file list and an optional key path, then call start, which queues the task on a shared
 * bounded pool. In the background, doRequest checks connectivity and dispatches on the method. It
 * keeps the raw body in response and parses only replies whose code is 200, choosing parseList or
 * parseObject from the target type. onPostExecute then runs on the main thread and enters either
 * the result callback chain or the error chain, both meant to be overridden by subclasses.
 */
package com.zentafen.oauth;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.util.TypeUtils;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步网络请求
 * <p>
 * 支持post、get、put、delete 请求方式
 * <p>
 * 使用说明{@link #start()}
 */
@SuppressWarnings("unused")
public class NR<T> extends AsyncTask<Context, Integer, T> {

    protected Method method = Method.GET;
    /**
     * Target type for parsing; doRequest returns null without sending anything when it is null,
     * and its raw class decides between parseList and parseObject.
     */
    protected TypeReference<T> typeRef;
    protected String url;
    protected Map<String, Object> params;
    /**
     * Raw body of the reply, kept so onPostExecute can pass it to both the error and the result
     * callbacks.
     */
    protected String response;
    /**
     * Last parsed value; onPostExecute hands this field, not its own argument, to
     * onResultWithCode.
     */
    protected T result;
    protected String fileKey;
    protected File file;
    /**
     * Passed through untouched to onResultWithCode and onErrorWithCode; nothing in this class
     * assigns it, so it stays -1 unless a subclass changes it.
     */
    protected int requestCode = -1;
    /**
     * Path of JSON object names walked from the top of the reply before binding; for list targets
     * the last name picks an array instead of an object.
     */
    protected String[] keys;
    private List<File> files;
    /**
     * When true a null result goes to the error chain; when false it goes to the result chain with
     * whatever this.result holds.
     */
    private boolean fallbackOnEmpty = true;

    public NR(TypeReference<T> typeRef) {
        // Starts with an empty mutable map so addParam works without setParams being called first.
        params = new HashMap<>();
        this.typeRef = typeRef;
    }

    public NR<T> setKeys(String... keys) {
        this.keys = keys;
        return this;
    }

    public NR<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public NR<T> setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public NR<T> setFallbackOnEmpty(boolean fallbackOnEmpty) {
        this.fallbackOnEmpty = fallbackOnEmpty;
        return this;
    }

    /**
     * Silently drops the pair when PhoneUtils rejects the key or value, so the request goes out
     * without it; addParamIfNotEmpty differs only in the check applied to the value.
     */
    public NR<T> addParam(String key, Object value) {
        if (!PhoneUtils.isAnyEmpty(key)
                && !PhoneUtils.isAnyEmpty(value)) {
            params.put(key, value);
        }
        return this;
    }

    public NR<T> addParamIfNotEmpty(String key, Object value) {
        if (!PhoneUtils.isAnyEmpty(key)
                && !PhoneUtils.isAnyNullOrNullString(value)) {
            params.put(key, value);
        }
        return this;
    }

    public NR<T> setFile(String fileKey, File file) {
        // A null or nonexistent file leaves any earlier file and fileKey as they were, with no
        // error reported.
        if (!PhoneUtils.isAnyEmpty(fileKey) && file != null && file.exists()) {
            this.fileKey = fileKey;
            this.file = file;
        }
        return this;
    }

    public NR<T> setFiles(String fileKey, List<File> fileList) {
        // The whole list is rejected if any file does not exist; an empty list passes the check
        // and is stored.
        if (!PhoneUtils.isAnyEmpty(fileKey) && fileList != null && allFilesExist(fileList)) {
            this.fileKey = fileKey;
            this.files = fileList;
        }
        return this;
    }

    private boolean allFilesExist(List<File> fileList) {
        for (File f : fileList) {
            if (!f.exists()) {
                return false;
            }
        }
        return true;
    }

    public NR<T> setMethod(Method method) {
        this.method = method;
        return this;
    }

    public NR<T> url(String url) {
        return setUrl(url);
    }

    public NR<T> method(Method method) {
        return setMethod(method);
    }

    public NR<T> params(Map<String, Object> params) {
        return setParams(params);
    }

    public NR<T> keys(String... keys) {
        return setKeys(keys);
    }

    public NR<T> addKeys(String... keys) {
        // Replaces, rather than appends to, any keys set before.
        return setKeys(keys);
    }

    public NR<T> setRequestParams(String url, Map<String, Object> params) {
        return setUrlAndParams(url, params);
    }

    public NR<T> addParams(String key, Object value) {
        return addParam(key, value);
    }

    public void doWork() {
        start();
    }

    public NR<T> setUrlAndParams(String url, Map<String, Object> params) {
        // Passing null for file and fileKey turns off both single and list uploads in POST, since
        // both branches need a fileKey; the stored file list itself is kept.
        configure(url, params, null, null);
        return this;
    }

    /**
     * Overwrites all four fields at once, replacing the params map reference with the given one; a
     * list set by setFiles is not touched.
     */
    public NR<T> configure(String url, Map<String, Object> params, String fileKey, File file) {
        this.url = url;
        this.params = params;
        this.file = file;
        this.fileKey = fileKey;

        return this;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected T doInBackground(Context... params) {
        return doRequest(params);
    }

    protected T doRequest(Context... params) {
        // Takes the first Context argument, if any, as the one the toast handler checks.
        if (params != null && params.length != 0) {
            context = params[0];
        }
        // Without a connection the main-thread handler is signalled to show a toast and null is
        // returned, which onPostExecute routes to the error chain when fallbackOnEmpty is set.
        if (!PhoneUtils.isNetworkConnected(ZentafenApplication.getInstance())) {
            handler.sendEmptyMessage(0);
            return null;
        }
        // An empty url or a missing typeRef yields null with no request sent.
        if (!PhoneUtils.isAnyEmpty(url) && typeRef != null) {
            switch (method) {
                case GET:
                    return requestGet();
                case POST:
                    return requestPost();
                case DELETE:
                    return requestDelete();
                case PUT:
                    return requestPut();
                default:
                    return requestGet();
            }
        }
        return null;
    }

    private T requestGet() {
        // Each verb follows the same steps: send, stop with null unless the body's code is 200,
        // then parse.
        response = HttpUtils.sendGet(url, PhoneUtils.buildNameValuePairs(params));
        if (isFailure(response)) {
            return null;
        }
        // Only a target whose raw class has the simple name List is parsed as a list; a
        // TypeReference to ArrayList, for example, goes through parseObject.
        if (TypeUtils.getClass(typeRef.getType()).getSimpleName().equals(List.class.getSimpleName())) {
            result = parseList();
        } else {
            result = parseObject();
        }
        return result;
    }

    private T requestPost() {

        // A single file takes precedence over a file list; both need a non-empty fileKey,
        // otherwise params go out as a plain form.
        if (file != null && !PhoneUtils.isAnyEmpty(fileKey)) {
            response = HttpUtils.sendPostFile(url, PhoneUtils.buildNameValuePairs(params), fileKey, file);
        } else if (files != null && !PhoneUtils.isAnyEmpty(fileKey)) {
            response = HttpUtils.sendPostFiles(url, PhoneUtils.buildNameValuePairs(params), fileKey, files);
        } else {
            response = HttpUtils.sendPostForm(url, PhoneUtils.buildNameValuePairs(params));
        }

        if (isFailure(response)) {
            return null;
        }
        if (TypeUtils.getClass(typeRef.getType()).getSimpleName().equals(List.class.getSimpleName())) {
            result = parseList();
        } else {
            result = parseObject();
        }
        return result;
    }

    private T requestDelete() {
        response = HttpUtils.sendDelete(url, PhoneUtils.buildNameValuePairs(params));
        if (isFailure(response)) {
            return null;
        }
        if (TypeUtils.getClass(typeRef.getType()).getSimpleName().equals(List.class.getSimpleName())) {
            result = parseList();
        } else {
            result = parseObject();
        }
        return result;
    }

    private T requestPut() {
        // PUT sends only the single file; a list set by setFiles is not used here.
        if (file != null && !PhoneUtils.isAnyEmpty(fileKey)) {
            response = HttpUtils.sendPutFile(url, PhoneUtils.buildNameValuePairs(params), fileKey, file);
        } else {
            response = HttpUtils.sendPutForm(url, PhoneUtils.buildNameValuePairs(params));
        }
        if (isFailure(response)) {
            return null;
        }
        if (TypeUtils.getClass(typeRef.getType()).getSimpleName().equals(List.class.getSimpleName())) {
            result = parseList();
        } else {
            result = parseObject();
        }

        return result;
    }

    @Override
    protected void onPostExecute(T result) {
        // A null result covers no connection, an empty url, a non-200 or non-JSON reply and a
        // parse failure alike; response is null when nothing was sent.
        if (result == null && fallbackOnEmpty) {
            onErrorWithCode(response, requestCode);
        } else {
            onResultWithCode(this.result, response, requestCode);
        }
    }

    // Returns true unless the response is JSON with code 200
    private boolean isFailure(String response) {
        // A missing or non-numeric code field throws JSONException, which is printed and then
        // treated as a failure.
        if (!PhoneUtils.isAnyEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.getInt("code") == 200) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    protected T parseObject() {
        // When T is org.json's JSONObject the whole body is wrapped as it is and keys are ignored.
        if (TypeUtils.getClass(typeRef.getType()) == JSONObject.class) {
            try {
                result = (T) new JSONObject(response);
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            String json = response;
            try {
                // Each key descends one nested object: with keys {"data"} and body
                // {"code":200,"data":{"id":1}}, only {"id":1} is bound to T. A missing
                // intermediate key makes the next lookup throw, which the catch turns into null; a
                // missing last key returns null directly.
                if (keys != null && keys.length > 0) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response + "");
                    for (String key : keys) {
                        jsonObject = jsonObject.getJSONObject(key);
                    }
                    if (jsonObject == null) return null;
                    json = jsonObject.toJSONString();
                }
                // Without keys the entire body, including its code field, is bound to T.
                return JSON.parseObject(json, typeRef);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    protected T parseList() {
        if (TypeUtils.getClass(typeRef.getType()) == JSONObject.class) {
            try {
                result = (T) new JSONObject(response);
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            String json = response;
            com.alibaba.fastjson.JSONObject jsonObject;
            try {
                if (keys != null && keys.length > 0) {
                    jsonObject = JSON.parseObject(response + "");
                    // All keys but the last descend through objects, and the last names the array
                    // bound to the list, so keys {"data","list"} on {"data":{"list":[1,2]}} yield
                    // [1,2].
                    for (int i = 0; i < keys.length - 1; i++) {
                        jsonObject = jsonObject.getJSONObject(keys[i]);
                    }
                    if (keys.length > 0) {
                        // A missing array returns null; a missing intermediate object makes this
                        // lookup throw, and the catch yields null.
                        if (jsonObject.getJSONArray(keys[keys.length - 1]) == null)
                            return null;
                        json = jsonObject.getJSONArray(keys[keys.length - 1]).toJSONString();
                    }

                }
                return JSON.parseObject(json, typeRef);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public void start() {
        // Runs on the shared THREAD_POOL rather than AsyncTask's default executor; as with any
        // AsyncTask, an instance can be started only once.
        executeOnExecutor(THREAD_POOL);
    }

    /**
     * The default chain is onResultWithCode, then onResultWithBody, then success (with the body,
     * then without), then onData.
     * Errors go through onErrorWithCode, then onErrorWithMessage, then fail, then onFinish.
     * onFinish is reached only on the error path unless a subclass calls it.
     */
    public void onResultWithCode(T result, String response, int requestCode) {
        onResultWithBody(result, response);
    }

    public void onResultWithBody(T result, String response) {
        success(result, response);
    }

    public void success(T result, String response) {
        success(result);
    }

    public void success(T result) {
        onData(result);
    }

    public void onErrorWithCode(String result, int errorCode) {
        onErrorWithMessage(result);
    }

    public void onErrorWithMessage(String errorMsg) {
        fail(errorMsg);
    }

    public void fail(String errorMsg) {
        // The default error chain ends here by calling onFinish.
        onFinish();
    }

    /**
     * Last step of the default success chain; success ignores its return value.
     */
    public Object onData(T result) {
        return null;
    }

    public void onFinish() {

    }


    public enum Method {
        GET,
        POST,
        DELETE,
        PUT
    }

    // 获取CPU核心数
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool sizing follows the core count: with 4 cores there are 5 core threads and at most 9 in
     * total.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(256);
    /**
     * ThreadPoolExecutor adds threads beyond the core only once the 256-slot queue is full, and
     * DiscardPolicy then drops further tasks without any callback, so with 4 cores about 265
     * requests can be running or queued before a new one is lost. Idle extra threads end after 30
     * minutes.
     */
    private static final Executor THREAD_POOL = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30, TimeUnit.MINUTES, WORK_QUEUE,
            Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());

    /**
     * Bound to the main looper so the toast is shown on the UI thread even though doRequest
     * signals from a worker thread; it shows only when a Context was passed to execute.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (context != null) {
                ToastUtils.showShortRes(ZentafenApplication.getInstance(), R.string.network_client_error);
            }
        }
    };

    /**
     * Written on the worker thread in doRequest and read on the main thread by the handler.
     */
    private Context context;

}
