/*
 * Uploads log data as a multipart form to a batch log endpoint on a background thread and turns
 * the JSON reply into a value of type T with fastjson. A caller adds fields and files with
 * addFormField and addFile, then calls startRequest. doInBackground posts the form, checks the
 * reply's "status", and parses the body, optionally descending through jsonPath first.
 * onPostExecute then runs on the main thread and passes the outcome to an overridable callback
 * chain. The fields responseBody and result are written in the background and read afterwards in
 * onPostExecute.
 */
package com.zentafen.libs.utils.log;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.util.TypeUtils;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.PhoneUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network Request for{@link com.zentafen.libs.utils.log.Log2 }
 */
public class NR4Log<T> extends AsyncTask<Context, Integer, T> {

    private static final String TAG = "NR4Log";
    /**
     * The base address comes from DriverConstants.readBaseUrl, which is given the shown default,
     * and the batch path is appended to it.
     */
    protected String url = DriverConstants.readBaseUrl("https://applog-api.sys.example") + "/api/v1/batch_applog";
    protected Method method = Method.POST;
    /**
     * Keys walked from the root JSON object before deserializing; null or empty means the whole
     * body is parsed.
     */
    protected String[] jsonPath;
    /**
     * Both builders keep what is added to them, and postRequest builds the request from their
     * contents at send time.
     */
    private Headers.Builder headers = new Headers.Builder();
    private MultipartBody.Builder body = new MultipartBody.Builder();
    /**
     * Raw reply text, kept so onPostExecute can log it and hand it to the callbacks.
     */
    protected String responseBody;
    protected T result;
    protected TypeReference<T> typeRef;
    /**
     * Passed as the index argument to onResultWithIndex and onFailureWithIndex; stays -1 unless a
     * subclass sets it.
     */
    protected int requestCode = -1;
    private boolean logEnabled = true;


    OkHttpClient httpClient;

    /**
     * typeRef chooses the target type; if it is null, fetchInBackground returns null and the
     * failure path runs.
     */
    public NR4Log(TypeReference<T> typeRef) {
        this.typeRef = typeRef;
    }

    @Override
    protected T doInBackground(Context... params) {
        return fetchInBackground(params);
    }

    public enum Method {
        GET, POST, DELETE, PUT
    }


    /**
     * Returns null without sending anything when there is no network or the url is empty, so those
     * cases reach onFailureWithIndex.
     */
    protected T fetchInBackground(Context... params) {

        if (params != null && params.length != 0) {
            context = params[0];
        }
        if (!PhoneUtils.isNetworkConnected(ZentafenApplication.getInstance())) {
            return null;
        }
        if (PhoneUtils.isAnyEmpty(new Object[]{url}) || typeRef == null) {
            return null;
        }

        return parseResponse();
    }


    /**
     * Chooses the parser by the simple name of the raw target class: TypeReference<List<Foo>>
     * gives "List" and goes to parseArray, but TypeReference<ArrayList<Foo>> gives "ArrayList" and
     * goes to parseObject.
     */
    private T parseResponse() {
        responseBody = postRequest(url);
        if (isErrorResponse(responseBody)) {
            return null;
        }
        if (TypeUtils.getClass(typeRef.getType()).getSimpleName().equals(List.class.getSimpleName())) {
            return result = parseArray();
        } else {
            return result = parseObject();
        }
    }

    /**
     * Anything other than a parsable object with an int "status" of 200 counts as an error:
     * {"status":200} gives false, while {"status":500}, "" or a body with no "status" gives true.
     */
    private boolean isErrorResponse(String response) {
        if (!PhoneUtils.isAnyEmpty(new Object[]{response})) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * An org.json JSONObject target gets the whole body and ignores jsonPath. Otherwise, with
     * jsonPath {"data","info"} and body {"data":{"info":{...}}}, the inner object is serialized
     * again and deserialized into T. A missing middle key makes the next step throw, and a missing
     * last key leaves jo null; both return null.
     */
    protected T parseObject() {
        if (TypeUtils.getClass(typeRef.getType()) == JSONObject.class) {
            try {
                return result = (T) new JSONObject(responseBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        String jsonStr = responseBody;


        if (jsonPath != null && jsonPath.length > 0) {

            try {
                com.alibaba.fastjson.JSONObject jo = JSON.parseObject("" + responseBody);
                for (String i : jsonPath) {
                    jo = jo.getJSONObject(i);
                }
                if (jo == null) {
                    return null;
                }
                jsonStr = jo.toJSONString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return JSON.parseObject(jsonStr, typeRef);
    }

    /**
     * Every key except the last steps into an object, and the last key names an array. With
     * {"data","list"} and {"data":{"list":[...]}}, only the array text is deserialized.
     */
    protected T parseArray() {
        if (TypeUtils.getClass(typeRef.getType()) == JSONObject.class) {
            try {
                return result = (T) new JSONObject(responseBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        String jsonStr = responseBody;

        if (jsonPath != null && jsonPath.length > 0) {
            try {
                com.alibaba.fastjson.JSONObject jo = JSON.parseObject("" + responseBody);
                for (int i = 0; i < jsonPath.length - 1; i++) {
                    jo = jo.getJSONObject(jsonPath[i]);
                }
                if (jsonPath.length > 0) {

                    // If the last key is missing or is not an array, the method returns null, so
                    // the failure callbacks run.
                    if (jo.getJSONArray(jsonPath[jsonPath.length - 1]) == null) {
                        return null;
                    }
                    jsonStr = jo.getJSONArray(jsonPath[jsonPath.length - 1]).toJSONString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return JSON.parseObject(jsonStr, typeRef);
    }

    /**
     * Callbacks run in a chain: onResultWithIndex calls onResult, which calls onData, and
     * onFailureWithIndex calls onFailure, which calls onEmpty. A subclass overrides the level
     * whose arguments it needs.
     */
    public void onEmpty() {

    }

    public void onData(T data) {
    }

    public void onResultWithIndex(T data, String str, int index) {
        onResult(data, str);
    }

    public void onResult(T data, String str) {
        onData(data);
    }


    public void onFailureWithIndex(String str, int index) {
        onFailure(str);
    }

    public void onFailure(String str) {
        onEmpty();
    }

    private Context context;

    /**
     * Runs on the main thread after doInBackground. A null result with logging enabled goes to the
     * failure chain with the raw body.
     */
    @Override
    protected void onPostExecute(T result) {
        if (result == null && logEnabled) {
            Log2.debug("XNR4Log","===========================Response start=========================");
            Log2.debug("XNR4Log","");
            Log2.debug("XNR4Log","NR4Log fail resultStr :" + responseBody);
            Log2.debug("XNR4Log","");
            Log2.debug("XNR4Log","============================Response end==========================");
            onFailureWithIndex(responseBody, requestCode);
        } else {
            Log2.debug("XNR4Log","===========================Response start=========================");
            Log2.debug("XNR4Log","");
            Log2.debug("XNR4Log","NR4Log success result :" + result.toString());
            Log2.debug("XNR4Log","");
            Log2.debug("XNR4Log","");
            Log2.debug("XNR4Log","");
            Log2.debug("XNR4Log","");
            Log2.debug("XNR4Log","============================Response end==========================");
            onResultWithIndex(this.result, responseBody, requestCode);
        }

    }


    /**
     * Always sends a POST, whatever method holds. It returns "" on a non-200 code or an
     * IOException, and isErrorResponse then treats the reply as an error. The body is decompressed
     * here when the server marks it as gzip.
     */
    private String postRequest(String url) {
        String result = "";
        // onPreExecute already added this header, and Headers.Builder.add appends rather than
        // replaces, so the request carries MsgType twice.
        addMsgTypeHeader();

        // MultipartBody.Builder.build() rejects a body with no parts, so at least one field or
        // file must be added before startRequest.
        Request request = new Request.Builder().url(url).post(body.build()).headers(headers.build()).build();

        GZIPInputStream in = null;
        try {

            Response response = getClient().newCall(request).execute();
            if (response.code() == 200) {

                Headers responseHeaders = response.headers();
                if (responseHeaders != null && responseHeaders.size() > 0) {
                    if (responseHeaders.get("Content-Encoding") != null
                            && responseHeaders.get("Content-Encoding").equals("gzip")) {
                        in = new GZIPInputStream(new BufferedInputStream(response.body().byteStream()));
                        result = PhoneUtils.readStream(in);
                    } else {
                        result = response.body().string();
                    }
                } else {
                    result = response.body().string();
                }
            } else {
                // Closing the body on a non-200 reply releases the connection; result stays "".
                response.body().close();
            }
            Log2.debug("XNR4Log","===========================Request start=========================");
            Log2.debug("XNR4Log","");
            Log2.debug("XNR4Log","http post url:" + url);
            Log2.debug("XNR4Log","//////////////////////////////////////////////////////////////////");
            Log2.debug("XNR4Log","http header:" + headers.toString());
            Log2.debug("XNR4Log","//////////////////////////////////////////////////////////////////");
            Log2.debug("XNR4Log","http body:" + body.toString());
            Log2.debug("XNR4Log","//////////////////////////////////////////////////////////////////");
            Log2.debug("XNR4Log","");
            Log2.debug("XNR4Log","result   :" + result);
            Log2.debug("XNR4Log","");
            Log2.debug("XNR4Log","============================Request end==========================");
            Log2.debug("XNR4Log","");
            Log2.debug("XNR4Log","");
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Closing the gzip stream also closes the response stream it wraps.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Created on first use with 15-second connect, read and write timeouts, then reused by this
     * task instance.
     */
    protected OkHttpClient getClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                    .readTimeout(15000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(15000L, TimeUnit.MILLISECONDS)
                    .build();
        }

        return httpClient;
    }


    private NR4Log<T> addMsgTypeHeader() {
        headers.add("MsgType", "json");
        return this;
    }

    /**
     * 添加表单字段，key 或 value 为空时忽略
     *
     * @param key   key
     * @param value value
     * @return NR4Log
     */
    public NR4Log<T> addFormField(String key, String value) {
        // Empty keys or values add nothing; setType(FORM) is needed because MultipartBody.Builder
        // defaults to multipart/mixed.
        if (PhoneUtils.isAnyEmpty(new Object[]{key, value})) {
            return this;
        }


        body.setType(MultipartBody.FORM);
        body.addFormDataPart(key, value);
        return this;
    }

    public NR4Log<T> addFile(String key, File file) {
        body.setType(MultipartBody.FORM);
        // The part's file name drops the extension, so "app.log" is sent as "app". A name without
        // a dot makes substring(0, -1) throw.
        // The part holds the bytes read now, so a line written during the upload waits for the next
        // one instead of breaking this one's length.
        RequestBody part;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            part = RequestBody.create(null, source.readByteArray());
        } catch (IOException e) {
            // If reading fails, the part is backed by the file itself and is read when the upload
            // runs.
            part = RequestBody.create(null, file);
        }
        body.addFormDataPart(key, file.getName().substring(0, file.getName().lastIndexOf(".")), part);

        return this;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground; reset returns this without changing
        // anything.
        this.addMsgTypeHeader().reset();
    }

    /**
     * Uses the shared pool so several uploads can run at once instead of queuing on the serial
     * default executor; an AsyncTask instance can execute only once.
     */
    public void startRequest() {
        this.executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Deprecated
    private NR4Log<T> reset() {
        return this;
    }
}
