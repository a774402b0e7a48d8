/*
 * Signs each outgoing request. It collects the request's parameters, adds a fresh random nonce,
 * sorts everything into a name=value string, hashes that string with a fixed key pair appended,
 * and sends the hash in a sign header. getParams reads the parameters from where the method keeps
 * them: the query string, multipart parts, FormBody pairs or raw body text. attachSign then places
 * the nonce in the body or the query, depending on the method and body type. getSortParams and
 * generateSign build the canonical string and the hash, while getKeyValueFromString and getItem
 * parse a=1&b=2 style text.
 */
package com.zentafen.android.network.interceptor;

import android.text.TextUtils;

import com.zentafen.android.network.JsonLogger;
import com.zentafen.android.network.crypto.Md5Utils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

    /**
     * One shared SecureRandom supplies the random part of every nonce.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request oldRequest = chain.request();

        HashMap<String, String> params = getParams(oldRequest);
        String nonce = generateNonce();
        // The nonce is added to the map before sorting, so it is part of the signed string as well
        // as being sent with the request.
        params.put("nonce", nonce);
        String params_string = getSortParams(params);

        String sign = generateSign(params_string);

        Request newRequest = attachSign(nonce, sign, oldRequest);
        return chain.proceed(newRequest);
    }

    /**
     * Methods other than GET, DELETE, PUT and POST return an empty map, so only the nonce is
     * signed for them.
     */
    public HashMap<String, String> getParams(Request request) {

        HashMap<String, String> params = new HashMap<>();

        if (request.method().equals("GET") || request.method().equals("DELETE")) {
            // encodedQuery keeps the percent-encoding; getSortParams decodes the joined string
            // later.
            String url = request.url().encodedQuery();
            if (!TextUtils.isEmpty(url)) {
                params = getKeyValueFromString(url);
            }

        } else if (request.method().equals("PUT") || request.method().equals("POST")) {
            if (request.body() instanceof MultipartBody) {

                MultipartBody multipartBody = (MultipartBody)request.body();
                params = getParamsFromMultiPart(multipartBody);

            }else if (request.body() instanceof FormBody){

                FormBody formBody = (FormBody) request.body();
                for (int i = 0;i < formBody.size(); i ++){
                    // Encoded names and values are stored, so form parameters reach getSortParams
                    // in the same encoded form as query parameters.
                    params.put(formBody.encodedName(i),formBody.encodedValue(i));
                }

            } else {
                // Other bodies, such as JSON or string form text, are read as text and parsed as &
                // separated pairs. The "did not work" marker from a failed read counts as no
                // parameters, and a JSON body without = pairs yields none.
                String url = ResponseLogInterceptor.requestBodyToString(request);

                if (!TextUtils.isEmpty(url) && !url.equals("did not work")) {
                    params = getKeyValueFromString(url);
                }
            }
        }


        JsonLogger.logError("encrypt", "getParams : " + params.size());


        return params;
    }

    /**
     * Each Part's Content-Disposition header and body are read by reflection from its private
     * fields named headers and body. Any exception for a part, such as a missing field or a null
     * header, is printed and that part is skipped.
     */
    public HashMap<String, String> getParamsFromMultiPart(MultipartBody multipartBody) {

        HashMap<String, String> params = new HashMap<>();
        if (multipartBody != null) {
            List<MultipartBody.Part> body_parts = multipartBody.parts();
            for (int i = 0; i < body_parts.size(); i++) {
                MultipartBody.Part part = body_parts.get(i);
                String key = "", value = "";
                //在 body 里面已经取不到 key 了，只能从字符串里面解析
                try {
                    final Field field = part.getClass().getDeclaredField("headers");
                    field.setAccessible(true);
                    Headers headers = (Headers) field.get(part);
                    String header = headers.get("Content-Disposition");
                    //过滤掉文件参数
                    if (header.contains("name=\"file\"") || header.contains("name=\"imgs\"")) {
                        // Parts named file or imgs are left out of the signature, but attachSign
                        // still sends them unchanged.
                        continue;

                    }
                    //格式为   Content-Disposition: form-data; name=\"action\"
                    int start = header.indexOf("\"");
                    int end = header.lastIndexOf("\"");
                    // The key is the text between the first and last double quote, so form-data;
                    // name="action" gives action.
                    if (end > start) {
                        key = header.substring(start + 1, end);

                        Field bodyField = part.getClass().getDeclaredField("body");
                        bodyField.setAccessible(true);
                        RequestBody body = (RequestBody) bodyField.get(part);

                        value = ResponseLogInterceptor.bodyToString(body);
                        if (!TextUtils.isEmpty(value)) {
                            // All double quotes are stripped from the value, so a body of "abc"
                            // wrapped in quotes is signed as abc.
                            value = value.replace("\"", "");
                        }

                        params.put(key, value);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        JsonLogger.logError("encrypt", "getParamsFromMultiPart : " + params.size());

        return params;

    }


    /**
     * Splits on & and then only on the first =, so a=b=c gives key a and value b=c. Items without
     * =, or with an empty key or value, are dropped, and a repeated key keeps its last value:
     * "a=1&b=&c&a=2" gives {a=2}.
     */
    public HashMap<String, String> getKeyValueFromString(String keyValue) {

        HashMap<String, String> result = new HashMap<String, String>();

        if (!TextUtils.isEmpty(keyValue)) {
            String[] parameters = keyValue.split("&");
            if (parameters.length > 0) {
                for (int i = 0; i < parameters.length; i++) {
                    String item = parameters[i];
                    if (item.contains("=")) {
                        String[] keyWithValue = item.split("=", 2);

                        String key = getItem(keyWithValue, 0);
                        String value = getItem(keyWithValue, 1);

                        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
                            continue;
                        }

                        result.put(key, value);
                    }

                }
            }

        }

        JsonLogger.logError("encrypt", "getKeyValueFromString : " + result.size());
        return result;
    }


    /**
     * 根据参数名进行从小到大排序规则(参数间使用&来拼接)
     */
    public String getSortParams(HashMap<String, String> params) {
        Set<String> set = params.keySet();

        List<String> array = new ArrayList<>();
        for (String s : set) {
            array.add(s);
        }

        // Natural String order compares UTF-16 code units, so it is case-sensitive: "Z" sorts
        // before "a".
        Collections.sort(array);


        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            String name = array.get(i);

            // Names whose value is null or empty are left out of the signed string.
            if (TextUtils.isEmpty(params.get(name))) {
                continue;
            }

            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(name);
            builder.append("=");
            builder.append(params.get(name));
        }
        // The whole joined string is decoded once, so percent-escapes become their characters and
        // + becomes a space. For example, {b=2, a=x%20y, nonce=n} gives "a=x y&b=2&nonce=n". This
        // single-argument decode uses the platform default charset.
        String paramsStr = URLDecoder.decode(builder.toString());
        JsonLogger.logError("encrypt", "getSortParams : " + paramsStr);
        return paramsStr;
    }

    /**
     * 默认使用时间戳与随机数加密作为 nonce 参数
     */
    public String generateNonce() {
        String nonce = "";
        try {
            // The nonce is the MD5 of the current time in milliseconds followed by a random long.
            // If hashing throws, two random longs in hex are used instead.
            nonce = Md5Utils.md5(System.currentTimeMillis() + "" + NONCE_RANDOM.nextLong());
        } catch (Exception e) {
            e.printStackTrace();
            nonce = Long.toHexString(NONCE_RANDOM.nextLong()) + Long.toHexString(NONCE_RANDOM.nextLong());
        }
        return nonce;
    }

    /**
     * 将请求参数+附加 key 进行 md5 加密作为签名
     *
     * @param params 经过排序的参数列表
     */
    public String generateSign(String params) {
        String sign = "";
        // An empty parameter string leaves sign as "", and so does an exception thrown while
        // hashing.
        if (!TextUtils.isEmpty(params)) {
            StringBuilder builder = new StringBuilder();
            builder.append(params);
            // The key pair is appended after sorting, so it always comes last whatever its name;
            // the resulting hash is then upper-cased.
            builder.append("&key=YOUR_SIGN_KEY");
            JsonLogger.logError("encrypt", "beginGenerate : " + params);
            try {
                sign = Md5Utils.md5(builder.toString());
                sign = sign.toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }

            JsonLogger.logError("encrypt", "generateSign : " + sign);
        }

        return sign;
    }

    /**
     * 向请求中添加 sign nonce
     * nonce 添加到 post form 中，其它 body 及其它方法的添加到 url 中
     * sign 一律添加到 header 中
     */
    public Request attachSign(String nonce, String sign, Request oldRequest) {
        Request.Builder newBuilder = oldRequest.newBuilder();
        // addHeader appends rather than replaces, so a sign header already on the request would be
        // sent alongside this one.
        newBuilder.addHeader("sign", sign);
        if (oldRequest.method().equals("GET") || oldRequest.method().equals("DELETE")) {

            // For GET and DELETE the nonce is appended to the URL text unencoded, after ? when
            // there is no query yet and after & otherwise.
            if (TextUtils.isEmpty(oldRequest.url().encodedQuery())){
                newBuilder.url(oldRequest.url() + "?" + "nonce=" + nonce);
            }else {
                newBuilder.url(oldRequest.url() + "&" + "nonce=" + nonce);
            }

        } else if (oldRequest.method().equals("PUT") || oldRequest.method().equals("POST")) {


            if (oldRequest.body() instanceof MultipartBody){
                MultipartBody body = (MultipartBody) oldRequest.body();

                // The multipart body is rebuilt with all original parts in order plus a nonce
                // part; the new builder uses type FORM and its own boundary.
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                for (int i = 0; i < body.parts().size(); i ++){
                    multipartBuilder.addPart(body.part(i));
                }

                multipartBuilder.addFormDataPart("nonce", null, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), nonce));

                newBuilder.method(oldRequest.method(),multipartBuilder.build());

            }else if (oldRequest.body() instanceof FormBody){
                FormBody body = (FormBody) oldRequest.body();

                FormBody.Builder formBuilder = new FormBody.Builder();
                for (int i = 0; i < body.size(); i ++){

                    try {
                        // addEncoded stops the already-encoded pairs from being encoded a second
                        // time, while the nonce below goes through add, which encodes it.
                        formBuilder.addEncoded(body.encodedName(i),body.encodedValue(i));
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }

                }
                formBuilder.add("nonce",nonce);
                newBuilder.method(oldRequest.method(), formBuilder.build());
            }else if (oldRequest.body() != null && oldRequest.body().contentType() != null && oldRequest.body().contentType().subtype().equals("x-www-form-urlencoded")){
                //已拼成字符串的 form（如 CommonParamsInterceptor 所发），nonce 接在其后
                String body = ResponseLogInterceptor.requestBodyToString(oldRequest);
                // String form text, such as the body CommonParamsInterceptor builds, gets &nonce=
                // appended and keeps its original content type. An empty body gets just nonce=.
                newBuilder.method(oldRequest.method(), RequestBody.create(oldRequest.body().contentType(), body + (body.length() > 0 ? "&" : "") + "nonce=" + nonce));
            }else {
                // JSON and other bodies, or a PUT or POST without a body, carry the nonce as an
                // encoded query parameter.
                newBuilder.url(oldRequest.url().newBuilder().addQueryParameter("nonce", nonce).build());
            }




        }else {
            // Every other method also gets the nonce in the query string, and the nonce is the
            // only value signed for these methods.
            newBuilder.url(oldRequest.url().newBuilder().addQueryParameter("nonce", nonce).build());
        }


        return newBuilder.build();
    }


    public <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T getItem(T[] array, int index) {
        // Returns null instead of throwing for a null or empty array or an out-of-range index;
        // getKeyValueFromString then drops the pair as empty.
        if (isEmpty(array)) {
            return null;
        }

        if (index < 0 || index >= array.length) {
            return null;
        }

        return array[index];
    }
}
