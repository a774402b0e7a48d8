/*
 * Sends the app's HTTP calls through two parallel stacks of the same shape: the okhttp3 methods
 * (sendX, buildGetUrl, openGetStream) and the older com.squareup.okhttp methods (doX, getGetUrl,
 * doGetFile). Each call first appends device, version, token, city and channel pairs to the
 * caller's list. It then builds a query string or a form or multipart body, adds gzip, OAuth
 * Authorization and User-Agent headers, and executes synchronously on a shared, lazily built
 * client, unzipping the body when Content-Encoding is exactly gzip. Results on the okhttp3 POST
 * and GET paths go through parseResponse and handleErrorResponse, which map the JSON code to
 * logout, login-expired, clock, update, customer-service or toast handling; the older path checks
 * only one logout code in showAuthErrorDialog. The two okhttp3 logout dialogs share the static
 * mcOnline flag under the HttpUtils.class monitor, and each dialog is posted to the main looper
 * because the calls block the thread that makes them.
 */
package com.zentafen.oauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.AppSessionManager;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.common.CreatePackage;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.biz.update.VersionUpdateChecker;
import com.zentafen.libs.utils.AppUtils;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.NameValuePair;
import com.zentafen.libs.utils.ParamJoiner;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.model.UserIndentity;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.util.ChannelUtil;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DialogUtils;
import com.zentafen.util.Logger;
import com.zentafen.util.PackageUtil;
import com.zentafen.util.YCExit;
import com.zentafen.utils.ToastUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求工具类
 */


public class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();
    /**
     * Shared okhttp3 client, created on the first getClient call and reused by every okhttp3 send
     * method.
     */
    private static OkHttpClient client;

    /**
     * Sends the pairs as a query string on a DELETE and returns the raw body for a 200. Any other
     * status or a thrown exception yields "". Unlike the POST and GET senders, the body is not
     * passed to handleErrorResponse, so server codes raise no dialog here.
     */
    public static String sendDelete(String url, List<NameValuePair> params) {
        // A null list is replaced so the common pairs have somewhere to go. A non-null list is
        // changed in place, so passing the same list to a second call appends the common pairs a
        // second time.
        if (params == null) {
            params = new ArrayList<>();
        }
        addCommonParams(params);

        String paramStr = ParamJoiner.joinParams(params);
        // The "?" is added only when the joined string is non-empty, so a URL with no pairs is
        // sent unchanged.
        if (!PhoneUtils.isAnyEmpty(paramStr)) {
            paramStr = "?" + paramStr;
        }

        // Headers are signed over the bare url, before the query string is appended.
        Request request = new Request.Builder().url(url + paramStr).headers(buildHeaders(url, "DELETE")).delete().build();

        GZIPInputStream zipStream = null;
        try {
            Response response = getClient().newCall(request).execute();
            // A non-200 response is closed at once so its connection is released, and the caller
            // sees the same "" as for a network error.
            if (response.code() != 200) {
                response.close();
                return "";
            }

            Headers headers = response.headers();
            if (headers != null && headers.size() > 0) {
                // The match is exact and case-sensitive: a value such as "GZIP" or "gzip, br"
                // falls to the plain string branch.
                if (headers.get("Content-Encoding") != null && headers.get("Content-Encoding").equals("gzip")) {
                    // The gzip stream is kept in zipStream so the finally block can close it; the
                    // plain branch uses body().string(), which closes the body itself.
                    zipStream = new GZIPInputStream(new BufferedInputStream(response.body().byteStream()));
                    return PhoneUtils.readStream(zipStream);
                } else {
                    return response.body().string();
                }
            } else {
                return response.body().string();
            }

        } catch (Exception e) {
            // Catches every Exception, including a failure while unzipping, and falls through to
            // return "".
            e.printStackTrace();
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Uploads one file over PUT as a multipart part named fileName with the file name "file",
     * followed by each pair as a text field. Status, gzip and error handling match sendDelete.
     */
    public static String sendPutFile(String url, List<NameValuePair> params, String fileName, File file) {
        if (params == null) {
            params = new ArrayList<>();
        }
        addCommonParams(params);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Prefixing with "" turns a null fileName into the text "null" rather than failing.
        builder.addFormDataPart("" + fileName, "file", RequestBody.create(MediaType.parse("jpeg/png"), file));
        if (params != null) {
            for (NameValuePair nameValuePair : params) {
                builder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
            }
        }

        MultipartBody build = builder.build();
        Request request = new Request.Builder().url(url).put(build).headers(buildHeaders(url, "PUT"))
                .build();

        GZIPInputStream zipStream = null;
        try {
            Response response = getClient().newCall(request).execute();
            if (response.code() != 200) {
                response.close();
                return "";
            }

            Headers headers = response.headers();
            if (headers != null && headers.size() > 0) {
                if (headers.get("Content-Encoding") != null && headers.get("Content-Encoding").equals("gzip")) {
                    zipStream = new GZIPInputStream(new BufferedInputStream(response.body().byteStream()));
                    return PhoneUtils.readStream(zipStream);
                } else {
                    return response.body().string();
                }
            } else {
                return response.body().string();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Sends the pairs URL-form-encoded in a PUT body. Status, gzip and error handling match
     * sendDelete, with no server-code checks.
     */
    public static String sendPutForm(String url, List<NameValuePair> params) {
        if (params == null) {
            params = new ArrayList<>();
        }
        addCommonParams(params);

        FormBody.Builder builder = new FormBody.Builder();
        // Pairs go in list order, so caller pairs come first and the common pairs follow, because
        // addCommonParams appends.
        for (NameValuePair nameValuePair : params) {
            builder.add(nameValuePair.getName(), nameValuePair.getValue());
        }

        FormBody build = builder.build();
        Request request = new Request.Builder().url(url).put(build).headers(buildHeaders(url, "PUT"))
                .build();

        GZIPInputStream zipStream = null;
        try {
            Response response = getClient().newCall(request).execute();
            if (response.code() != 200) {
                response.close();
                return "";
            }

            Headers headers = response.headers();
            if (headers != null && headers.size() > 0) {
                if (headers.get("Content-Encoding") != null && headers.get("Content-Encoding").equals("gzip")) {
                    zipStream = new GZIPInputStream(new BufferedInputStream(response.body().byteStream()));
                    return PhoneUtils.readStream(zipStream);
                } else {
                    return response.body().string();
                }
            } else {
                return response.body().string();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Posts one file under field fileName with the file name ".jpg", plus every pair as a text
     * field. It returns the body from parseResponse, "-1" for a non-200 or non-JSON body, or ""
     * when execute throws.
     */
    public static String sendPostFile(String url, List<NameValuePair> params, String fileName, File file) {
        if (params == null) {
            params = new ArrayList<>();
        }
        addCommonParams(params);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The file is read only when the body is written during execute, so a missing or
        // unreadable file fails inside the try and the method returns "".
        builder.addFormDataPart("" + fileName, ".jpg", RequestBody.create(MediaType.parse("jpeg/png"), file));
        if (params != null) {
            for (NameValuePair nameValuePair : params) {
                builder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
            }
        }

        Log2.debug("zentafen", "doPost url: " + url);
        Log2.debug("zentafen", "doPost send data:" + builder.toString());

        MultipartBody build = builder.build();
        Request request = new Request.Builder().url(url).post(build).headers(buildHeaders(url, "POST"))
                .build();
        try {
            Response response = getClient().newCall(request).execute();
            Log2.debug("zentafen", "doPost response:" + response.toString());
            return parseResponse(response, url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Posts every file in list under the same field name fileName, each keeping its own file name
     * with type image/jpg, and then the pairs. An empty list sends only the pairs. A null list
     * throws before the try block and reaches the caller.
     */
    public static String sendPostFiles(String url, List<NameValuePair> params, String fileName, List<File> list) {
        if (params == null) {
            params = new ArrayList<>();
        }
        addCommonParams(params);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        StringBuffer fileNams = new StringBuffer();
        builder.setType(MultipartBody.FORM);
        for (File file : list) {
            builder.addFormDataPart(fileName, file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
            fileNams.append(file.getName()).append(", ");
        }
        if (params != null) {
            for (NameValuePair nameValuePair : params) {
                builder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
            }
        }

        MultipartBody build = builder.build();
        Request request = new Request.Builder().url(url).post(build).headers(buildHeaders(url, "POST"))
                .build();
        try {
            Response response = getClient().newCall(request).execute();
            return parseResponse(response, url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Form-encoded POST whose result goes through parseResponse. Server codes in the JSON can
     * therefore raise dialogs or toasts as a side effect before the body is returned.
     */
    public static String sendPostForm(String url, List<NameValuePair> params) {
        if (params == null) {
            params = new ArrayList<>();
        }
        addCommonParams(params);

        FormBody.Builder builder = new FormBody.Builder();
        for (NameValuePair nameValuePair : params) {
            builder.add(nameValuePair.getName(), nameValuePair.getValue());
        }

        FormBody build = builder.build();

        Log2.debug("zentafen", "doPost url: " + url);
        Log2.debug("zentafen", "doPost send data: " + build.toString());

        Request request = new Request.Builder().url(url).post(build).headers(buildHeaders(url, "POST"))
                .build();

        try {
            Response response = getClient().newCall(request).execute();
            Log2.debug("zentafen", "doPost response: " + response.toString());
            return parseResponse(response, url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the full GET URL with the common pairs in its query, without sending anything.
     * Building the Request lets okhttp3 parse and re-encode the URL, so an invalid url throws
     * IllegalArgumentException to the caller.
     */
    public static String buildGetUrl(String url, List<NameValuePair> params) {
        if (params == null) {
            params = new ArrayList<>();
        }
        addCommonParams(params);
        String paramStr = ParamJoiner.joinParams(params);
        if (!PhoneUtils.isAnyEmpty(paramStr)) {
            paramStr = "?" + paramStr;
        }
        Log2.debug("zentafen", "getGetUrl:" + url);
        Request request = new Request.Builder().url(url + paramStr).headers(buildHeaders(url, "GET")).build();
        return request.url().toString();
    }

    /**
     * Returns the open response stream for a 200, unzipped when the server sent gzip. The caller
     * owns the stream and must close it to release the connection. A non-200 is closed and gives
     * null, as does an IOException; other exceptions propagate.
     */
    public static InputStream openGetStream(String url, List<NameValuePair> params) {
        if (params == null) {
            params = new ArrayList<>();
        }
        addCommonParams(params);
        String paramStr = ParamJoiner.joinParams(params);
        if (!PhoneUtils.isAnyEmpty(paramStr)) {
            paramStr = "?" + paramStr;
        }
        Request request = new Request.Builder().url(url + paramStr).headers(buildHeaders(url, "GET")).build();
        try {
            Response response = getClient().newCall(request).execute();
            if (response.code() == 200) {
                Headers headers = response.headers();
                if (headers != null && headers.size() > 0) {
                    if (headers.get("Content-Encoding") != null && headers.get("Content-Encoding").equals("gzip")) {
                        // GZIPInputStream reads the gzip header in its constructor, so a malformed
                        // header fails here with IOException and the method returns null.
                        return new GZIPInputStream(new BufferedInputStream(response.body().byteStream()));
                    }
                }
                return response.body().byteStream();
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 给定的URL进行GET请求。
     *
     * @return http response, "" if exception
     */
    public static String sendGet(String url, List<NameValuePair> params) {
        // Besides "" when an exception is thrown, the result can be "-1" from parseResponse, when
        // the status is not 200 or the body is not a JSON object.
        if (params == null) {
            params = new ArrayList<>();
        }
        addCommonParams(params);
        String paramStr = ParamJoiner.joinParams(params);
        if (!PhoneUtils.isAnyEmpty(paramStr)) {
            paramStr = "?" + paramStr;
        }

        Log2.debug("zentafen", "doGet url: " + url);

        Request request = new Request.Builder().url(url + paramStr).headers(buildHeaders(url, "GET")).build();
        try {
            Response response = getClient().newCall(request).execute();
            Log2.debug("zentafen", "doGet response: " + response.code());
            return parseResponse(response, url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Reads a 200 body, unzipping it when flagged, then parses it as a JSON object and runs
     * handleErrorResponse before returning the text, so any dialog or toast is triggered before
     * the caller sees the result. A 200 body that is a JSON array or plain text also ends in the
     * catch and returns "-1".
     */
    private static String parseResponse(Response response, String url, List<NameValuePair> params) {
        GZIPInputStream zipStream = null;
        String content = "";
        try {
            if (response.code() == 200) {
                Headers headers = response.headers();
                if (headers != null && headers.size() > 0) {
                    if (headers.get("Content-Encoding") != null && headers.get("Content-Encoding").equals("gzip")) {
                        zipStream = new GZIPInputStream(new BufferedInputStream(response.body().byteStream()));
                        content = PhoneUtils.readStream(zipStream);
                    } else {
                        content = response.body().string();
                    }
                } else {
                    content = response.body().string();
                }
            } else {
                response.close();
            }
            // 非200时内容为空，解析失败，返回"-1"
            handleErrorResponse(new JSONObject(content));
            return content;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "-1";
    }

    /**
     * Builds the client on first use. A default OkHttpClient is created only to get a builder,
     * which sets 15 s timeouts and the Stetho network interceptor; the configured client then
     * replaces it in the field.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
            OkHttpClient.Builder newBuilder = client.newBuilder();
            newBuilder.connectTimeout(1000 * 15, TimeUnit.MILLISECONDS);// 15s连接超时
            newBuilder.readTimeout(1000 * 15, TimeUnit.MILLISECONDS); // 15s 读超时
            newBuilder.writeTimeout(1000 * 15, TimeUnit.MILLISECONDS); // 15s 写超时
            newBuilder.addNetworkInterceptor(new StethoInterceptor());
            client = newBuilder.build();
        }
        return client;
    }

    /**
     * The Authorization value comes from OAuthRequestHelper, using the method name, the url
     * without its query, an empty parameter array and the app's token secret. X_DEVICE_ID is sent
     * as "" when there is no OAuth token or the token has no device id, so the header is still
     * present.
     */
    protected static Headers buildHeaders(String url, String pathType) {
        Headers.Builder builder = new Headers.Builder();

        String oauthStr = OAuthRequestHelper.buildAuthorizationHeader(pathType, url, new PostParameter[0],
                ZentafenApplication.getInstance().getTokenSecret());
        // okhttp3 replaces this Content-Type with the body's own media type when a body is
        // present, so multipart requests still go out as multipart.
        builder.add("Content-Type", "application/x-www-form-urlencoded");
        // Because Accept-Encoding is set explicitly, okhttp3 does not unzip the response itself.
        // That is why every caller checks Content-Encoding and wraps the stream in
        // GZIPInputStream.
        builder.add("Accept-Encoding", "gzip");
        builder.add("Authorization", oauthStr);
        builder.add("User-Agent", AppUtils.getUserAgent());
        OAuthToken session = ZentafenApplication.getInstance().getOAuthToken();
        builder.add("X_DEVICE_ID", session == null || session.getDeviceId() == null ? "" : session.getDeviceId());
        return builder.build();
    }

    /**
     * 添加公共字段
     *
     * @param params
     */
    private static void addCommonParams(List<NameValuePair> params) {
        if (params == null) {
            return;
        }
        // Every pair except city is appended unconditionally, so a caller that already supplied,
        // say, version sends it twice.
        params.add(new NameValuePair("imei", ZentafenApplication.getInstance().getImei()));
        params.add(new NameValuePair("version", "" + DriverConstants.connectPort));
        params.add(new NameValuePair("x_auth_mode", "client_auth"));
        // 启用GZIP压缩
        params.add(new NameValuePair("is_gzip", "true"));
        // 客户端类型：司机端
        params.add(new NameValuePair("device_type", "1"));
        // 操作系统信息
        params.add(new NameValuePair("os_name", PhoneUtils.getDeviceInfo()));
        params.add(new NameValuePair("os_version", PhoneUtils.getOsVersion()));
        params.add(new NameValuePair("access_token", ZentafenApplication.getInstance().getAccessToken()));

        // 客户端当前所处城市
        if (!hasParam("city", params)) {
            //如果没有城市参数的话添加用户保存的城市参数
            params.add(new NameValuePair("city", PreferenceStore.getInstance().getLocationCity("")));
        }
        // 渠道来源
        params.add(new NameValuePair("channel_source", AppUtils.getChannel()));
    }

    /**
     * Case-sensitive name lookup that skips null entries and pairs with empty names; an empty or
     * null list gives false. For example, a caller pair ("city", "") still counts as present, so
     * the saved city is not added.
     */
    private static boolean hasParam(String key, List<NameValuePair> params) {
        if (params == null || params.size() == 0) {
            return false;
        }
        for (NameValuePair nameValuePair : params) {
            if (nameValuePair == null) {
                continue;
            }
            if (TextUtils.isEmpty(nameValuePair.getName())) {
                continue;
            }
            if (nameValuePair.getName().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the multi-device logout dialog once. The flag check and clear run under the
     * HttpUtils.class lock, the same monitor that showAuthExpiredDialog holds as a static
     * synchronized method. Two concurrent responses therefore cannot both schedule a logout dialog
     * while the flag stays false.
     */
    private static void showForceLogoutDialog(int code, String msg) {
        try {
            synchronized (HttpUtils.class) {
                if (!ZentafenApplication.mcOnline) {
                    return;
                }
                ZentafenApplication.mcOnline = false;
            }
            // The dialog is posted to the main looper with a 1000 ms delay, since this method runs
            // on the thread that executed the request.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showTwoButtonDialog(ZentafenApplication.getInstance().getApplicationContext(), "下线通知", "您的账号已在其他设备登录，如需继续操作，请重新登录", "重新登录", "关闭", false, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The left button clears notifications, resets the session and opens
                            // the login screen tagged "MUILTI_USERS". The right button resets the
                            // session and exits the app. Either button then dismisses the dialog.
                            switch (v.getId()) {
                                case R.id.btn_left:
                                    OrderManager.getInstance().clearNotifications();
                                    AppSessionManager.getInstance().resetSession();
                                    NewLoginActivity.start(ZentafenApplication.getInstance().getApplicationContext(), "MUILTI_USERS");
                                    break;
                                case R.id.btn_right:
                                    AppSessionManager.getInstance().resetSession();
                                    AppSessionManager.getInstance().exitApp();
                                    break;
                                default:
                                    break;

                            }
                            DialogHelper.dismissCurrentDialog();
                        }
                    });
                    // The offline broadcast is sent inside the same delayed runnable, right after
                    // the dialog is requested, not when a button is pressed.
                    Intent intent = new Intent();
                    intent.setAction(DriverConstants.offlineNotificationAction);
                    ZentafenApplication.getInstance().sendBroadcast(intent);
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only for a driver identity while mcOnline is true, and only when msg is exactly
     * "Unauthorized bind driver."; any other msg with code 0 leaves the flag set and shows
     * nothing. msg comes from optString, which returns "" rather than null, so the equals call has
     * a non-null receiver.
     */
    private static synchronized void showAuthExpiredDialog(int code, String msg) {
        try {
            if (ZentafenApplication.getInstance().getUserIdentity() != UserIndentity.DRIVER) {
                return;
            }

            if (!ZentafenApplication.mcOnline) {
                return;
            }
            if (msg.equals("Unauthorized bind driver.")) {
                // The flag is cleared before posting, so a later code-0 or forced-logout response
                // finds it false and returns early.
                ZentafenApplication.mcOnline = false;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The single button runs the same clear, reset and login steps as the left
                        // button of the forced-logout dialog, then dismisses.
                        DialogHelper.showOneButtonDialogAdvanced(ZentafenApplication.getInstance().getApplicationContext(),
                                "",
                                "登录失效，请重新登录",
                                "好的",
                                false,
                                false,
                                true,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        OrderManager.getInstance().clearNotifications();
                                        AppSessionManager.getInstance().resetSession();
                                        NewLoginActivity.start(ZentafenApplication.getInstance().getApplicationContext(), "MUILTI_USERS");
                                        DialogHelper.dismissCurrentDialog();
                                    }
                                });
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits msg around the literal "联系客服" so the text before the phrase, the phrase as link text
     * and the text after it can be shown separately. For "请联系客服处理" the parts are ["请", "处理"]. When
     * the phrase ends msg, split drops the trailing empty part and the dialog shows "" after the
     * link. A null msg throws inside the try and nothing is shown.
     */
    public static void showServiceDialog(String msg) {
        try {
            String[] split = msg.split("联系客服");
            Context context = ZentafenApplication.getInstance().getApplicationContext();
            new Handler(Looper.getMainLooper()).post(
                    () -> showContactDialog(context, split, "联系客服"));
        } catch (Exception e) {
        }
    }

    private static void showContactDialog(Context context, String[] split, String str) {
        // The length checks cover a message without the phrase, which gives one part. Only the
        // first two parts are used, so text after a second occurrence of the phrase is dropped.
        DialogHelper.showSpecialLinkDialog(context, "账户异常", split.length > 0 ? split[0] : "",
                str, split.length > 1 ? split[1] : "",
                "我知道了", false, true,
                v -> onContactDialogClick(context, v));
    }

    private static void onContactDialogClick(Context context, View v) {
        // Confirm dismisses the dialog; tapping the content view opens customer service and leaves
        // the dialog open.
        switch (v.getId()) {
            case R.id.tv_dialog_confirm:
                DialogHelper.dismissCurrentDialog();
                break;
            case R.id.tv_dialog_content:
                MyMenuNavigator.getInstance().openCustomerService(context, null);
                break;
        }
    }

    /**
     * Dispatches on the JSON code: 200 and 400 are left alone, the listed codes get their own
     * handling, and any other code shows a toast with msg or a default text. A body with no code
     * field reads as 0 through optInt, so it goes to showAuthExpiredDialog, which does nothing
     * unless msg is the exact bind-driver text.
     */
    private static void handleErrorResponse(JSONObject result) {
        Log2.debug("zentafen", "exception: " + result.toString());
        int code = result.optInt("code");
        String msg = result.optString("msg");
        if (code != 200 && code != 400) {
            if (code == 499500) {
                showForceLogoutDialog(code, msg);
            } else if (code == 0) {
                showAuthExpiredDialog(code, msg);
            } else if (code == 498) {
                // Code 498 broadcasts msg, or a default text asking the user to correct the device
                // time when msg is empty, through OAuthRequestHelper.broadcastResult.
                String errMsg = TextUtils.isEmpty(msg) ? "请尽快修改为正确时间！" : msg;
                OAuthRequestHelper.broadcastResult(ZentafenApplication.getInstance(), errMsg);
            } else if (code == 699) {
                // Code 699 starts a version-update check; the body is still returned to the caller
                // unchanged.
                VersionUpdateChecker.getInstance().check();
            } else if (code == 500 || code == 411) {
                // 500、411 不做提示
            } else if (code == 430) {
                // Code 430 shows the customer-service dialog built from msg.
                showServiceDialog(msg);
            } else {
                // Unlike the dialog paths, this toast is not posted to the main looper here; it is
                // called from the thread that ran the request.
                String mErrMsg = TextUtils.isEmpty(msg) ? "服务器正在偷懒" : msg;
                ToastUtils.showShort(ZentafenApplication.getInstance(), mErrMsg);
            }
        }
    }

	/**
	 * Timeout in milliseconds, 15 s, applied to connect, read and write on the legacy client each
	 * time getOkHttpClient is called.
	 */
	private static final int HTTP_CONNECTION_TIMEOUT = 1000 * 15;
	/**
	 * Legacy OkHttp 2 client, created lazily by getOkHttpClient and shared by all doX methods.
	 */
	private static com.squareup.okhttp.OkHttpClient mClient = null;

	/**
	 * Legacy DELETE: the pairs are form-encoded as UTF-8 into the query string, and the 200 body
	 * is returned, unzipped when flagged. Any other status gives "" after its body is closed. No
	 * server-code handling runs; the request and masked params are only logged.
	 */
	public static String doDelete(String url, List<org.apache.http.NameValuePair> params) {

		if (params == null) {
			params = new ArrayList<org.apache.http.NameValuePair>();
		}
		addCommonPairs(params);

		String paramsStr = org.apache.http.client.utils.URLEncodedUtils.format(params, "UTF-8");//把参数列表转换成UTF-8编码的查询字符串
		if (!CommonUtil.isEmpty(paramsStr)) {
			paramsStr = "?" + paramsStr;
		}


		com.squareup.okhttp.Request requestGet = new com.squareup.okhttp.Request.Builder()
				.url(url + paramsStr)
				.headers(getOkHttpHeaders(url, "DELETE")).delete().build();
		String result = "";

		try {
			com.squareup.okhttp.Response response = getOkHttpClient().newCall(requestGet).execute();
			if (response.code() == 200) {
				com.squareup.okhttp.Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					// HTTP.CONTENT_ENCODING is the "Content-Encoding" header name; as on the
					// okhttp3 path, the gzip match is exact.
					if (headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING) != null && headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result = response.body().string();
					}

				} else {
					result = response.body().string();
				}

			} else {
				response.body().close();
			}

			// Logging runs after the body is read, so result holds the final text. The params go
			// through paramsForLog so the access token is masked.
			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http delete url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Legacy multipart PUT: the file goes first under key with the file name "file", then every
	 * pair as a text field. It returns the 200 body or "".
	 */
	public static String doPut(String url, List<org.apache.http.NameValuePair> params, String key, File file) {
		if (params == null) {
			params = new ArrayList<org.apache.http.NameValuePair>();
		}
		addCommonPairs(params);

		com.squareup.okhttp.MultipartBuilder builder = new com.squareup.okhttp.MultipartBuilder();
		builder.type(com.squareup.okhttp.MultipartBuilder.FORM);

		builder.addFormDataPart(""+key,"file",com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("jpeg/png"),file));
		if(params!=null){
			for (org.apache.http.NameValuePair nameValuePair : params) {
				builder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
			}
		}
		com.squareup.okhttp.RequestBody requestBody = builder.build();

		com.squareup.okhttp.Request requestPost = new com.squareup.okhttp.Request.Builder()
				.url(url).put(requestBody)
				.headers(getOkHttpHeaders(url, "PUT")).build();
		String result = "";

		try {
			com.squareup.okhttp.Response response = getOkHttpClient().newCall(requestPost).execute();
			if (response.code() == 200) {
				com.squareup.okhttp.Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING) != null && headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result = response.body().string();
					}

				} else {
					result = response.body().string();
				}

			} else {
				response.body().close();
			}
			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http put url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Legacy form-encoded PUT, returning the 200 body, or "" for another status or an IOException.
	 */
	public static String doPut(String url, List<org.apache.http.NameValuePair> params) {
		if (params == null) {
			params = new ArrayList<org.apache.http.NameValuePair>();
		}
		addCommonPairs(params);
		
		com.squareup.okhttp.FormEncodingBuilder builder = new com.squareup.okhttp.FormEncodingBuilder();
		for (org.apache.http.NameValuePair nameValuePair : params) {
			builder.add(nameValuePair.getName(), nameValuePair.getValue());
		}
		com.squareup.okhttp.RequestBody requestBody = builder.build();

		com.squareup.okhttp.Request requestPost = new com.squareup.okhttp.Request.Builder()
				.url(url).put(requestBody)
				.headers(getOkHttpHeaders(url, "PUT")).build();
		String result = "";

		try {
			com.squareup.okhttp.Response response = getOkHttpClient().newCall(requestPost).execute();
			if (response.code() == 200) {
				com.squareup.okhttp.Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING) != null && headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result = response.body().string();
					}

				} else {
					result = response.body().string();
				}

			} else {
				response.body().close();
			}

			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http put url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	

	/**
	 * Legacy multipart POST of one file, named ".jpg" under key. The result, including "" for a
	 * non-200, is passed to showAuthErrorDialog, which reacts only to the forced-logout code.
	 */
	public static String doPost(String url, List<org.apache.http.NameValuePair> params,
			String key, File file) {

		if (params == null) {
			params = new ArrayList<org.apache.http.NameValuePair>();
		}
		addCommonPairs(params);
		
		com.squareup.okhttp.MultipartBuilder builder = new com.squareup.okhttp.MultipartBuilder();
		builder.type(com.squareup.okhttp.MultipartBuilder.FORM);


		builder.addFormDataPart(""+key,".jpg",com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("jpeg/png"),file));
		
		if(params!=null){
			for (org.apache.http.NameValuePair nameValuePair : params) {
				builder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
			}
		}
		com.squareup.okhttp.RequestBody requestBody = builder.build();
		
		com.squareup.okhttp.Request requestPost = new com.squareup.okhttp.Request.Builder()
				.url(url).post(requestBody)
				.headers(getOkHttpHeaders(url, "POST")).build();
		String result = "";

		try {
			com.squareup.okhttp.Response response = getOkHttpClient().newCall(requestPost).execute();
			if (response.code() == 200) {
				com.squareup.okhttp.Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING) != null && headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result = response.body().string();
					}

				} else {
					result = response.body().string();
				}

			} else {
				response.body().close();
			}
			// token失效，提醒用户重新登录
			showAuthErrorDialog(result);

			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http post url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pairs keys[i] with files[i] by index, so files must be at least as long as keys. Extra files
	 * are ignored. A shorter files array throws ArrayIndexOutOfBoundsException and a null keys
	 * throws NullPointerException; neither is caught here, since only IOException is.
	 */
	public static String doPost(String url, List<org.apache.http.NameValuePair> params,
			String[] keys, File[] files) {

		if (params == null) {
			params = new ArrayList<org.apache.http.NameValuePair>();
		}
		addCommonPairs(params);
		
		com.squareup.okhttp.MultipartBuilder builder = new com.squareup.okhttp.MultipartBuilder();
		builder.type(com.squareup.okhttp.MultipartBuilder.FORM);

		for (int i = 0; i < keys.length; i++) {
			builder.addFormDataPart(""+keys[i],".jpg",com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("jpeg/png"),files[i]));
		}
		
		if(params!=null){
			for (org.apache.http.NameValuePair nameValuePair : params) {
				builder.addFormDataPart(nameValuePair.getName(), nameValuePair.getValue());
			}
		}
		com.squareup.okhttp.RequestBody requestBody = builder.build();

		com.squareup.okhttp.Request requestPost = new com.squareup.okhttp.Request.Builder()
				.url(url).post(requestBody)
				.headers(getOkHttpHeaders(url, "POST")).build();
		String result = "";

		try {
			com.squareup.okhttp.Response response = getOkHttpClient().newCall(requestPost).execute();
			if (response.code() == 200) {
				com.squareup.okhttp.Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING) != null && headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result = response.body().string();
					}

				} else {
					result = response.body().string();
				}

			} else {
				response.body().close();
			}
			// token失效，提醒用户重新登录
			showAuthErrorDialog(result);
			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http post url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Legacy form POST. Unlike the other doX methods, an IOException yields "-1" instead of "".
	 */
	public static String doPost(String url, List<org.apache.http.NameValuePair> params) {

		if (params == null) {
			params = new ArrayList<org.apache.http.NameValuePair>();
		}
		addCommonPairs(params);
		
		com.squareup.okhttp.FormEncodingBuilder builder = new com.squareup.okhttp.FormEncodingBuilder();
		for (org.apache.http.NameValuePair nameValuePair : params) {
			builder.add(nameValuePair.getName(), nameValuePair.getValue());
		}
		com.squareup.okhttp.RequestBody requestBody = builder.build();

		com.squareup.okhttp.Request requestPost = new com.squareup.okhttp.Request.Builder()
				.url(url).post(requestBody).headers(getOkHttpHeaders(url, "POST")).build();
		String result = "";


		try {
			com.squareup.okhttp.Response response = getOkHttpClient().newCall(requestPost).execute();
			if (response.code() == 200) {
				com.squareup.okhttp.Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING) != null && headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result = response.body().string();
					}

				} else {
					result = response.body().string();
				}

			} else {
				response.body().close();
			}
			// token失效，提醒用户重新登录
			showAuthErrorDialog(result);
			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http post url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");
		} catch (IOException e) {
			result = "-1";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the legacy client's parsed form of the full GET URL, through httpUrl(), without
	 * sending a request.
	 */
	public static String getGetUrl(String url, List<org.apache.http.NameValuePair> params) {
		if (params == null) {
			params = new ArrayList<org.apache.http.NameValuePair>();
		}
		addCommonPairs(params);

		String paramsStr = org.apache.http.client.utils.URLEncodedUtils.format(params, "UTF-8");//把参数列表转换成UTF-8编码的查询字符串
		if (!CommonUtil.isEmpty(paramsStr)) {
			paramsStr = "?" + paramsStr;
		}


		com.squareup.okhttp.Request requestGet = new com.squareup.okhttp.Request.Builder()
				.url(url + paramsStr).headers(getOkHttpHeaders(url, "GET")).build();
		return requestGet.httpUrl().toString();
	}

	/**
	 * Returns the 200 body stream, unzipped when flagged, for the caller to read and close. Any
	 * other status or an IOException returns null.
	 */
	public static InputStream doGetFile(String url, List<org.apache.http.NameValuePair> params) {
		if (params == null) {
			params = new ArrayList<org.apache.http.NameValuePair>();
		}
		addCommonPairs(params);

		String paramsStr = org.apache.http.client.utils.URLEncodedUtils.format(params, "UTF-8");//把参数列表转换成UTF-8编码的查询字符串
		if (!CommonUtil.isEmpty(paramsStr)) {
			paramsStr = "?" + paramsStr;
		}


		com.squareup.okhttp.Request requestGet = new com.squareup.okhttp.Request.Builder()
				.url(url + paramsStr).headers(getOkHttpHeaders(url, "GET")).build();

		try {
			com.squareup.okhttp.Response response = getOkHttpClient().newCall(requestGet).execute();
			if (response.code() == 200) {
				com.squareup.okhttp.Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING) != null && headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING).equals("gzip")) {
						return new GZIPInputStream(new BufferedInputStream(response.body().byteStream()));
					}
				}
				return response.body().byteStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Legacy GET returning the 200 body or "". The forced-logout check runs on the result before
	 * logging.
	 */
	public static String doGet(String url, List<org.apache.http.NameValuePair> params) {
		if (params == null) {
			params = new ArrayList<org.apache.http.NameValuePair>();
		}
		addCommonPairs(params);

		String paramsStr = org.apache.http.client.utils.URLEncodedUtils.format(params, "UTF-8");//把参数列表转换成UTF-8编码的查询字符串
		if (!CommonUtil.isEmpty(paramsStr)) {
			paramsStr = "?" + paramsStr;
		}


		com.squareup.okhttp.Request requestGet = new com.squareup.okhttp.Request.Builder()
				.url(url + paramsStr).headers(getOkHttpHeaders(url, "GET")).build();
		String result = "";
		try {
			com.squareup.okhttp.Response response = getOkHttpClient().newCall(requestGet).execute();
			if (response.code() == 200) {
				com.squareup.okhttp.Headers headers = response.headers();
				if (headers != null && headers.size() > 0) {
					if (headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING) != null && headers.get(org.apache.http.protocol.HTTP.CONTENT_ENCODING).equals("gzip")) {
						result = CommonUtil.inputStream2String(new GZIPInputStream(new BufferedInputStream(response.body().byteStream())));
					}else{
						result =response.body().string();
					}

				} else {
					result =response.body().string();
				}

			} else {
				response.body().close();
			}

			// token失效，提醒用户重新登录
			showAuthErrorDialog(result);

			Logger.d("XNR", "===========================Request start=========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "http get url:" + url + "    params:" + paramsForLog(params));
			Logger.d("XNR", "");
			Logger.d("XNR", "result   :" + result);
			Logger.d("XNR", "");
			Logger.d("XNR", "============================Request end==========================");
			Logger.d("XNR", "");
			Logger.d("XNR", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Creates the legacy client once but applies the three 15 s timeouts again on every call, so
	 * the shared instance is reconfigured each time a request is made.
	 */
	protected static com.squareup.okhttp.OkHttpClient getOkHttpClient(){
		
		if (mClient == null) {
			mClient = new com.squareup.okhttp.OkHttpClient();
		}
		mClient.setConnectTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
		mClient.setReadTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
		mClient.setWriteTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
		return mClient;
	}
	
	/**
	 * Same headers as buildHeaders minus X_DEVICE_ID. The Authorization value comes from
	 * OAuthHttpClient, using the method, the bare url, no parameters and the app's auth token.
	 */
	protected static com.squareup.okhttp.Headers getOkHttpHeaders(String url, String method) {
		com.squareup.okhttp.Headers.Builder builder = new com.squareup.okhttp.Headers.Builder();
		String authorization = OAuthHttpClient.getAuthorization(method, url, new PostParameter[0], ZentafenApplication.getApplication().getAuthToken());
		
		builder.add("Content-Type", "application/x-www-form-urlencoded");
		builder.add("Accept-Encoding", "gzip");
		builder.add("Authorization", authorization);
		builder.add("User-Agent", PackageUtil.getUserAgent());
		return builder.build();
	}

	/**
	 * Appends the legacy common pairs. Unlike addCommonParams, city is added even when the caller
	 * already gave one, so such a request carries city twice.
	 */
	private static void addCommonPairs(List<org.apache.http.NameValuePair> params)
	{
		if (params != null) {
			// Concatenating with "" turns a null device id into the text "null".
			params.add(new org.apache.http.message.BasicNameValuePair("imei", "" + ZentafenApplication.getApplication().getTelephonyManager().getDeviceId()));
			params.add(new org.apache.http.message.BasicNameValuePair("version", "" + ZentafenConfig.VERSION));
			params.add(new org.apache.http.message.BasicNameValuePair("x_auth_mode", "client_auth"));
			params.add(new org.apache.http.message.BasicNameValuePair("is_gzip", "true"));
			params.add(new org.apache.http.message.BasicNameValuePair("device_type", "1"));
			params.add(new org.apache.http.message.BasicNameValuePair("os_name", CommonUtil.getOsName()));
			params.add(new org.apache.http.message.BasicNameValuePair("os_version", CommonUtil.getOsVersion()));
			params.add(new org.apache.http.message.BasicNameValuePair("access_token", ZentafenApplication.getApplication().getAccessToken()));
			params.add(new org.apache.http.message.BasicNameValuePair("city", YCPreferenceManager.getInstance().getLocationCity("")));

			// channel_source stays "" when the UMENG_CHANNEL meta-data is missing or empty;
			// otherwise CreatePackage maps that meta-data value.
			String channel_source = "";
			String umeng_channel = ChannelUtil.getAppMetaData(ZentafenApplication.getApplication(), "UMENG_CHANNEL");
			if (!TextUtils.isEmpty(umeng_channel)) {
				channel_source = CreatePackage.getMETA_DATA_Value(umeng_channel);
			}
			params.add(new org.apache.http.message.BasicNameValuePair("channel_source", channel_source));
		}
	}

	// 日志中隐藏 access_token 的值
	private static String paramsForLog(List<org.apache.http.NameValuePair> params) {
		// Builds a separate list for logging, so the caller's list keeps the real token. Only
		// pairs named exactly access_token get "***"; every other pair is printed unchanged.
		List<org.apache.http.NameValuePair> masked = new ArrayList<org.apache.http.NameValuePair>();
		for (org.apache.http.NameValuePair pair : params) {
			masked.add("access_token".equals(pair.getName()) ? new org.apache.http.message.BasicNameValuePair(pair.getName(), "***") : pair);
		}
		return masked.toString();
	}

	/**
	 * 根据server返回的code，来判断处理event 事件
	 * @param result 返回的json 字符串
	 */
	private static void showAuthErrorDialog(String result) {
		// Parses result and reacts only to code 499500. Parse failures surface as JSONException
		// and are caught, so an empty or non-JSON result shows nothing. Unlike
		// showForceLogoutDialog, there is no mcOnline check and no delay, so each matching
		// response posts its own dialog.
		try {
			int code = NBSJSONObjectInstrumentation.init(result).optInt("code");
			Logger.d("XNR", "result code: " + code);
			// token失效，提醒用户重新登录
			if (code == 499500) {
				//退出登录
				Looper looper = Looper.getMainLooper();
				Handler handler = new Handler(looper);
				handler.post(new Runnable() {
					@Override
					public void run() {
						String title = "下线通知";
						String content = "您的账号已在其他设备登录，如需继续操作，请重新登录";
						final String[] btn_title = {"重新登录", "关闭"};
						DialogUtils.showTwoBtnDialog(ZentafenApplication.getApplication().getApplicationContext(), title, content, btn_title[0], btn_title[1], false, true, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The NBSEventTraceEngine enter and exit calls bracket the click
								// handling for tracing.
								NBSEventTraceEngine.onClickEventEnter(view, this);
								// Left stops the common actions, then opens the login screen
								// tagged "MUILTI_USERS". Right stops them and ends the process
								// with System.exit(0).
								switch (view.getId()) {
									case R.id.btn_left:

										//退出
										YCExit.getInstance().stopCommonAciton();
										NewLoginActivity.start(ZentafenApplication.getApplication().getApplicationContext(), "MUILTI_USERS");
										break;
									case R.id.btn_right:
										//取消
										YCExit.getInstance().stopCommonAciton();
										System.exit(0);
										break;
								}
								DialogUtils.dismissDialog();
								NBSEventTraceEngine.onClickEventExit();
							}
						});
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
