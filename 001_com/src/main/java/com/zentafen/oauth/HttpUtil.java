/*
 * Static helpers that send HTTP GET, POST, PUT and DELETE requests with Apache HttpClient and
 * return the response body as a string, or as a raw stream for file downloads. Each method builds
 * its request, gets a new client from getHttpClient (15 s connect and read timeouts, 8 KB socket
 * buffer, redirects on, device model as User-Agent), sends it through NBSInstrumentation.execute,
 * and reads the body only on status 200. The gzip-aware methods ask for gzip and unwrap the body
 * when the response says Content-Encoding gzip. Errors inside the exchange are caught and turned
 * into a return value: an empty string, a small JSON object carrying 401, 504 or 555, or a
 * network-error message, and which one depends on the method. No state is kept between calls
 * beyond the constants, so the methods can be called in any order.
 */
package com.zentafen.oauth;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.ZentafenApplication;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http 通信连接类
 */
public class HttpUtil {
    private static final String TAG = HttpUtil.class.getSimpleName();
    /**
     * HTTP通信连接超时时间(ms)
     */
    private static final int HTTP_CONNECTION_TIMEOUT = 15000;

    /**
     * HTTP通信Socket缓冲区大小(字节)
     */
    private static final int HTTP_BUFFER_SIZE = 8 * 1024;

    /**
     * Post 请求
     */
    protected static String doPost(Context context, String url, List<NameValuePair> postParams,
                          String authorization) {
        Logger.d(TAG, "post:" + url);
        Logger.d(TAG, "post params:" + postParams);
        // HttpPost(String) parses the URL before the try block, so a malformed URL throws
        // IllegalArgumentException to the caller instead of yielding an empty result.
        HttpPost httpRequest = new HttpPost(url);
        // The caller passes the whole Authorization value. No Content-Type is set by hand because
        // UrlEncodedFormEntity carries its own form content type.
        httpRequest.setHeader("Authorization", authorization);
        // Stays empty for any status other than 200 and for protocol, I/O and other errors; only a
        // socket timeout replaces it with JSON.
        String strResult = "";
        try {
            HttpClient httpClient = getHttpClient();
            // Pairs are form-encoded as UTF-8, so [a=1, b="x y"] becomes the body a=1&b=x+y.
            httpRequest.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
            HttpResponse httpResponse;
            if(!(httpClient instanceof HttpClient)){
                httpResponse = httpClient.execute(httpRequest);
            }else{
                httpResponse = NBSInstrumentation.execute(httpClient, httpRequest);
            }
            int status_code = httpResponse.getStatusLine().getStatusCode();
            Logger.d(TAG, "status_code:" + status_code);
            // Only exactly 200 counts as success; 201 or 204 also return an empty string.
            if (status_code == 200) {
                // EntityUtils.toString reads the whole body into memory, using the charset from
                // the response Content-Type when it names one.
                strResult = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (ClientProtocolException e) {
            Logger.e(TAG, "HttpConnection.doPost() ClientProtocolException " + e.getMessage());
        } catch (SocketTimeoutException se) {
            // SocketTimeoutException extends IOException, so this catch has to stay above the
            // IOException one; Java rejects a subclass catch placed after its superclass.
            Logger.e(TAG, "HttpConnection.doPost() SocketTimeoutException " + se.getMessage());
            try {
                JSONObject objTimeOut = new JSONObject();
                // Uses the key "code", not "ret_code" as the public helpers do, so the timeout
                // result is {"code":555}.
                objTimeOut.put("code", 555);
                if(!(objTimeOut instanceof JSONObject)){
                    strResult = objTimeOut.toString();
                }else{
                	strResult = NBSJSONObjectInstrumentation.toString(objTimeOut);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
        	Logger.e(TAG, "HttpConnection.doPost() IOException " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "HttpConnection.doPost() Exception " + e.getMessage());
        }
        Logger.d(TAG, "strResult:" + strResult);
        return strResult;
    }

    /**
     * Post 请求
     */
    public static String doPost(String url, List<NameValuePair> postParams) {
        // Empty unless the status is 200 or an exception fills in the JSON error below.
        String strResult="";
        HttpClient httpClient = null;
        Header contentEncoding = null;
        HttpPost httpRequest = new HttpPost(url);
        httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
        // Asks for gzip; the body is unwrapped below only when the server confirms it in
        // Content-Encoding.
        httpRequest.setHeader("Accept-Encoding","gzip");
        // getAuthorization gets an empty PostParameter array, so the form parameters are not
        // passed to it; only method, URL and the application's auth token go in.
        PostParameter[] temp = new PostParameter[0];
        // Runs before the try block, so anything thrown while building the header, such as a
        // missing application or token, reaches the caller.
        String authorization = OAuthHttpClient.getAuthorization("POST",url,temp, ZentafenApplication.getApplication().getAuthToken());
        httpRequest.setHeader("Authorization", authorization);
        try {
            httpClient = getHttpClient();
            httpRequest.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
            HttpResponse httpResponse;
            if(!(httpClient instanceof HttpClient)){
                 httpResponse  = httpClient.execute(httpRequest);
            }else{
                 httpResponse  = NBSInstrumentation.execute(httpClient, httpRequest);
            }
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                InputStream is = httpResponse.getEntity().getContent();
                // Only the first Content-Encoding header is checked, and the comparison ignores
                // case, so "GZIP" matches while "deflate" leaves the stream as it is.
                contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                if(null != contentEncoding && contentEncoding.getValue().equalsIgnoreCase("gzip")){
                  is = new GZIPInputStream(new BufferedInputStream(is));
                  StringBuffer out = new StringBuffer();
                }
                // The stream, unwrapped or not, goes to CommonUtil.inputStream2String to become
                // the result.
                strResult = CommonUtil.inputStream2String(is);
            }
        } catch (Exception e) {
            // Any exception, including a timeout, an I/O error or a bad gzip header thrown by the
            // GZIPInputStream constructor, yields {"ret_code":555,"ret_msg":<network-error
            // message>}.
            JSONObject obj = new JSONObject();
            try {
                obj.put("ret_code", 555);
                obj.put("ret_msg","网络异常,请重试");
                if(!(obj instanceof JSONObject)){
                    strResult = obj.toString();
                }else{
                	strResult = NBSJSONObjectInstrumentation.toString(obj);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        Logger.e(TAG, "doPost()1 result:" + strResult);
        return strResult;
    }

    /**
     * Get 请求
     */
    public static String doGet(String url, List<NameValuePair> postParams) {
        // Names and values are URL encoded as UTF-8. A null list throws NullPointerException to
        // the caller.
        StringBuffer strParams = new StringBuffer();
        // Each pair is formatted on its own and prefixed with "&", so [a=1, b="x y"] builds
        // "&a=1&b=x+y".
        for (int i = 0; i < postParams.size(); i++) {
            strParams.append("&").append(URLEncodedUtils.format(postParams.subList(i, i + 1), HTTP.UTF_8));
        }
        if (strParams.length() > 0) {
            url += strParams.toString().replaceFirst("&", "?");
        }
        Logger.d(TAG, "doGet() url : " + url);
            // Built outside the try block, so a URL that does not parse throws
            // IllegalArgumentException to the caller.
            HttpGet httpRequest = new HttpGet(url);
            httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
            httpRequest.setHeader("Accept-Encoding", "gzip");
        String strResult = "";
        Header contentEncoding = null;
        try {
                HttpClient httpClient = getHttpClient();
                HttpResponse httpResponse;
            if(!(httpClient instanceof HttpClient)){
                httpResponse = httpClient.execute(httpRequest);
            }else{
                httpResponse = NBSInstrumentation.execute(httpClient, httpRequest);
            }
            int statusCode = httpResponse.getStatusLine().getStatusCode();
                // A 200 gives the body, decompressed when needed; a 401 gives {"ret_code":401};
                // any other status leaves the empty string.
                if (statusCode == 200) {
                    InputStream is = httpResponse.getEntity().getContent();
                    contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                    if (null != contentEncoding && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                        is = new GZIPInputStream(new BufferedInputStream(is));
                    }
                    strResult = CommonUtil.inputStream2String(is);
                } else if (statusCode == 401) {
                    JSONObject obj = new JSONObject();
                    obj.put("ret_code", 401);
                    if(!(obj instanceof JSONObject)){
                        strResult = obj.toString();
                    }else{
                    	strResult = NBSJSONObjectInstrumentation.toString(obj);
                    }
                }
            } catch (Exception e) {
            // On any exception the result is the plain network-error message text rather than a
            // JSON object.
            Logger.d(TAG, e.toString());
            JSONObject obj = new JSONObject();
            try {
                obj.put("ret_code", 555);
                strResult = "网络异常,请重试";
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        Logger.d(TAG, "doGet() result:" + strResult);
        return strResult;
    }

    /**
     * 文件下载
     */
    public static InputStream doGetFile(String url, List<NameValuePair> postParams) {
        StringBuffer strParams = new StringBuffer();
        // Names and values are appended raw, without URL encoding, so [q="a b"] gives "?q=a b".
        for (int i = 0; i < postParams.size(); i++) {
            NameValuePair nv = postParams.get(i);
            strParams.append("&").append(nv.getName()).append("=").append(nv.getValue());
        }
        if (strParams.length() > 0) {
            url += strParams.toString().replaceFirst("&", "?");
        }
        // Built outside the try block, so a raw space or other character that is illegal in a URI
        // throws IllegalArgumentException to the caller.
        HttpGet httpRequest = new HttpGet(url);
        // No Accept-Encoding is requested, so the returned stream carries the bytes exactly as the
        // server sends them.
        httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            HttpClient httpClient = getHttpClient();
            HttpResponse httpResponse;
            if(!(httpClient instanceof HttpClient)){
                httpResponse = httpClient.execute(httpRequest);
            }else{
                httpResponse = NBSInstrumentation.execute(httpClient, httpRequest);
            }
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // Returns the live entity stream still tied to the connection; the caller has to
                // read it and close it.
                return httpResponse.getEntity().getContent();
            }
        } catch (Exception e) {
        	Logger.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        // Null means a status other than 200 or a caught exception; callers cannot tell the two
        // apart.
        return null;
    }

    /**
     * Sends the caller's multipart entity by POST with no Authorization header and returns the
     * body on 200, unwrapping gzip when needed.
     */
    public static String doPost(String url, MultipartEntity reqEntity) {
        String strResult="";
        HttpClient httpClient ;
        HttpPost httpRequest = new HttpPost(url);
        Header contentEncoding = null;
        httpRequest.setHeader("Accept-Encoding","gzip");
        try {
            // Adds an "enctype" text part to the caller's entity, so the entity is changed;
            // passing the same entity twice adds the part twice.
            FormBodyPart temp = new FormBodyPart("enctype", new StringBody("multipart/form-data"));
             reqEntity.addPart(temp);
        } catch (UnsupportedEncodingException e) {
            // Only StringBody can throw here; the error is printed and the request goes on without
            // the extra part.
            e.printStackTrace();
        }
        httpRequest.setEntity(reqEntity);
        // Called outside the try block, so any exception while creating the client reaches the
        // caller.
        httpClient = getHttpClient();
        try {
            HttpResponse httpResponse;
            if(!(httpClient instanceof HttpClient)){
                 httpResponse  = httpClient.execute(httpRequest);
            }else{
                 httpResponse  = NBSInstrumentation.execute(httpClient, httpRequest);
            }
            // Any status other than 200 leaves the empty string.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                InputStream is = httpResponse.getEntity().getContent();
                contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                if(null != contentEncoding && contentEncoding.getValue().equalsIgnoreCase("gzip")){
                    is = new GZIPInputStream(new BufferedInputStream(is));
                }
                strResult = CommonUtil.inputStream2String(is);
            }
        } catch (Exception e) {
            Logger.e(TAG, "doPost()2 :" + e.toString());
            JSONObject object = new JSONObject();
            try {
                object.put("ret_code", 555);
                // On any exception the result is the plain network-error message text, not JSON.
                strResult = "网络异常,请重试";
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        Logger.d(TAG, "doPost()2 strResult:" + strResult);
        return strResult;
    }

    /**
     * Multipart Post 请求
     */
    public static String doPost(String url, MultipartEntity reqEntity,String authorization) {
        Logger.d(TAG, "post:" + url);
        HttpPost httpRequest = new HttpPost(url);
        // The caller's Authorization header is used. Accept-Encoding is not set, so the body is
        // read as sent by EntityUtils.
        httpRequest.setHeader("Authorization", authorization);
        String strResult = "";
        HttpResponse httpResponse;
        try {
            HttpClient httpClient = getHttpClient();
            // The entity is sent unchanged; unlike the two-argument multipart POST, no "enctype"
            // part is added.
            httpRequest.setEntity(reqEntity);
            if(!(httpClient instanceof HttpClient)){
                httpResponse = httpClient.execute(httpRequest);
            }else{
                httpResponse = NBSInstrumentation.execute(httpClient, httpRequest);
            }
            int status_code = httpResponse.getStatusLine().getStatusCode();
            Logger.d(TAG, "status_code:" + status_code);
            // A 200 gives the body, a 504 gives {"code":504}, and any other status gives the empty
            // string.
            if (status_code == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity());
            } else if (status_code == 504) {
                JSONObject obj = new JSONObject();
                obj.put("code", 504);
                if(!(obj instanceof JSONObject)){
                    strResult = obj.toString();
                }else{
                	strResult = NBSJSONObjectInstrumentation.toString(obj);
                }
            }
        } catch (ClientProtocolException e) {
            Logger.e(TAG, "HttpConnection.Post() ClientProtocolException " + e.getMessage());
        } catch (SocketTimeoutException se) {
        	Logger.e(TAG, "HttpConnection.Post() SocketTimeoutException " + se.getMessage());
            // A socket timeout gives {"code":555}; protocol, I/O and other errors only log and
            // return the empty string.
            try {
                JSONObject objTimeOut = new JSONObject();
                objTimeOut.put("code", 555);
                if(!(objTimeOut instanceof JSONObject)){
                    strResult = objTimeOut.toString();
                }else{
                	strResult = NBSJSONObjectInstrumentation.toString(objTimeOut);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
        	Logger.e(TAG, "HttpConnection.Post() IOException " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "HttpConnection.Post() Exception " + e.getMessage());
        }
        Logger.d(TAG, "strResult:" + strResult);
        return strResult;
    }

    /**
     * Delete 请求
     */
    public static String doDelete(String url, List<NameValuePair> postParams) {
        // HttpDeleteWithBody is used because HttpDelete cannot hold an entity. Its constructor
        // runs URI.create outside the try, so a malformed URL throws IllegalArgumentException. No
        // Authorization header is sent.
        HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url);
        httpDelete.setHeader("Content-Type", "application/x-www-form-urlencoded");
        httpDelete.setHeader("Accept-Encoding","gzip");
        String strResult = "";
        Header contentEncoding = null;
        try {
            HttpClient httpClient = getHttpClient();
            // The parameters go in the DELETE body as a UTF-8 form, not in the query string.
            httpDelete.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
            HttpResponse httpResponse;
            if(!(httpClient instanceof HttpClient)){
                httpResponse = httpClient.execute(httpDelete);
            }else{
                httpResponse = NBSInstrumentation.execute(httpClient, httpDelete);
            }
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // A 200 gives the body, gzip unwrapped when needed; a 401 gives {"ret_code":401};
            // other statuses give the empty string.
            if (statusCode == 200) {
                InputStream is = httpResponse.getEntity().getContent();
                contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                if(null != contentEncoding && contentEncoding.getValue().equalsIgnoreCase("gzip")){
                    is = new GZIPInputStream(new BufferedInputStream(is));
                }
                strResult = CommonUtil.inputStream2String(is);
            } else if (statusCode == 401) {
                JSONObject obj = new JSONObject();
                obj.put("ret_code", 401);
                if(!(obj instanceof JSONObject)){
                    strResult = obj.toString();
                }else{
                	strResult = NBSJSONObjectInstrumentation.toString(obj);
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, e.toString());
            JSONObject object = new JSONObject();
            try {
                object.put("ret_code", 555);
                // Any exception gives the plain network-error message text.
                strResult = "网络异常,请重试";
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        Logger.e(TAG, "result:" + strResult);
        return strResult;
    }

    /**
     * Delete 请求
     */
    protected static String doDelete(Context context, String url, String authorization) {
        Logger.d(TAG, "del:" + url);
        // A plain DELETE with no body, built outside the try block, so a bad URL throws
        // IllegalArgumentException to the caller.
        HttpDelete httpDelete = new HttpDelete(url);
        httpDelete.setHeader("Authorization", authorization);
        String strResult = "";
        try {
            HttpClient httpClient = getHttpClient();
            HttpResponse httpResponse;
            if(!(httpClient instanceof HttpClient)){
                httpResponse = httpClient.execute(httpDelete);
            }else{
                httpResponse = NBSInstrumentation.execute(httpClient, httpDelete);
            }
            // Only a 200 returns the body; any other status or exception returns the empty string.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
        	Logger.e(TAG, "HttpConnection.doDelete() Exception " + e.getMessage());
        }
        Logger.d(TAG, "strResult:" + strResult);
        return strResult;
    }

    /**
     * Get 请求
     */
    protected static String doGet(Context context, String url, List<NameValuePair> getParams,
                         String authorization) {
        StringBuffer strParams = new StringBuffer();
        // A null list is allowed and leaves the URL as given. Otherwise pairs are appended raw,
        // without encoding, and the first "&" becomes "?".
        if(getParams!=null){
            for (int i = 0; i < getParams.size(); i++) {
                NameValuePair nv = getParams.get(i);
                strParams.append("&").append(nv.getName()).append("=").append(nv.getValue());
            }
            if (strParams.length() > 0) {
                url += strParams.toString().replaceFirst("&", "?");
            }
        }
        HttpGet httpRequest = new HttpGet(url);
        Logger.d(TAG, "url:" + url);
        // No Accept-Encoding is requested, but a gzip response is still detected and unwrapped
        // below.
        httpRequest.setHeader("Authorization", authorization);
        String strResult = "";
        try {
            HttpClient httpClient = getHttpClient();
            HttpResponse httpResponse;
            if(!(httpClient instanceof HttpClient)){
                httpResponse = httpClient.execute(httpRequest);
            }else{
                httpResponse = NBSInstrumentation.execute(httpClient, httpRequest);
            }
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            Logger.d(TAG, "response code is " + responseCode);
            if (responseCode == 200) {
                // Every Content-Encoding header is scanned; flag becomes 1 at the first gzip value
                // and the loop stops, so ["identity", "gzip"] still takes the gzip path.
                Header[] headers = httpResponse.getHeaders("Content-Encoding");
                int flag = 0;
                if (headers != null) {
                    for (int i = 0; i < headers.length; i++) {
                        if (headers[i].getValue().equalsIgnoreCase("gzip")) {
                            flag++;
                            break;
                        }
                    }
                    if (flag > 0) {
                        InputStream is = httpResponse.getEntity().getContent();
                        Logger.d(TAG, "  .......... gzip  解压 .......... ");
                        GZIPInputStream gzin = new GZIPInputStream(new BufferedInputStream(is));

                        // Collect all bytes first so multi-byte characters are not split across reads
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] b = new byte[4096];
                        for (int n; (n = gzin.read(b)) != -1; ) {
                            out.write(b, 0, n);
                        }
                        // new String without a charset uses the platform default, which is UTF-8
                        // on Android.
                        strResult = new String(out.toByteArray());
                    } else {
                    	Logger.d(TAG,"..........");
                        // A body that is not gzip goes through EntityUtils, which uses the charset
                        // from Content-Type when one is named.
                        strResult = EntityUtils.toString(httpResponse.getEntity());
                    }
                } else {
                	Logger.d(TAG,"..........");
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                }
            }
        } catch (ClientProtocolException e) {
	    	Logger.e(TAG, "HttpConnection.doGet() ClientProtocolException " + e.getMessage());
        } catch (SocketTimeoutException se) {
        	Logger.e(TAG, "HttpConnection.doGet() SocketTimeoutException " + se.getMessage());
            // A socket timeout gives {"code":555}; protocol, I/O and other errors log and return
            // the empty string.
            try {
                JSONObject objTimeOut = new JSONObject();
                objTimeOut.put("code", 555);
                if(!(objTimeOut instanceof JSONObject)){
                    strResult = objTimeOut.toString();
                }else{
                	strResult = NBSJSONObjectInstrumentation.toString(objTimeOut);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
        	Logger.e(TAG, "HttpConnection.doGet() IOException " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "HttpConnection.doGet() Exception " + e.getMessage());
        }
        Logger.d(TAG, "strResult:" + strResult);
        return strResult;
    }

    /**
     * 文件下载
     */
    public static InputStream doGetFile(String url, List<NameValuePair> postParams,String authorization) {
        // Calls toString on the list before anything else, so a null list throws
        // NullPointerException to the caller.
        Logger.d(TAG, "---------------- ----  doGetFile ："+postParams.toString());
        StringBuffer strParams = new StringBuffer();
        for (int i = 0; i < postParams.size(); i++) {
            NameValuePair nv = postParams.get(i);
            // Names and values are appended raw, without URL encoding.
            strParams.append("&").append(nv.getName()).append("=").append(nv.getValue());
        }
        if (strParams.length() > 0) {
            url += strParams.toString().replaceFirst("&", "?");
        }
        Logger.d(TAG, "URL :    " + url);
        Log.e(TAG, "URL :    " + url);
        try {
            // Unlike the download method without authorization, the request is built inside the
            // try block, so a malformed URL gives null here instead of an exception.
            HttpGet httpRequest = new HttpGet(url);
            httpRequest.setHeader("Authorization", authorization);
            HttpClient httpClient = getHttpClient();
            HttpResponse httpResponse;
            if(!(httpClient instanceof HttpClient)){
                httpResponse = httpClient.execute(httpRequest);
            }else{
                httpResponse = NBSInstrumentation.execute(httpClient, httpRequest);
            }
            // The length is logged before the status check and is -1 when the server sends no
            // Content-Length.
            Logger.d(TAG, "length :    " + httpResponse.getEntity().getContentLength());
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // Returns the live entity stream; the caller has to read it and close it. Any
                // other status, or any exception, gives null.
                return httpResponse.getEntity().getContent();
            }
        } catch (Exception e) {
        	Logger.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Same as the two-argument multipart POST, but sent as PUT: it adds an "enctype" part to the
     * caller's entity, asks for gzip and returns the body on 200.
     */
    public static String doPut(String url, MultipartEntity reqEntity) {
        String strResult="";
        HttpClient httpClient ;
        HttpPut httpPut = new HttpPut(url);
        Header contentEncoding = null;
        httpPut.setHeader("Accept-Encoding","gzip");
        try {
            FormBodyPart temp = new FormBodyPart("enctype", new StringBody("multipart/form-data"));
            // Changes the caller's entity; reusing it adds another "enctype" part.
            reqEntity.addPart(temp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpPut.setEntity(reqEntity);
        // Called outside the try block, so any exception while creating the client reaches the
        // caller.
        httpClient = getHttpClient();
        try {
            HttpResponse httpResponse;
            if(!(httpClient instanceof HttpClient)){
                httpResponse = httpClient.execute(httpPut);
            }else{
                httpResponse = NBSInstrumentation.execute(httpClient, httpPut);
            }
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                InputStream is = httpResponse.getEntity().getContent();
                contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                if(null != contentEncoding && contentEncoding.getValue().equalsIgnoreCase("gzip")){
                    is = new GZIPInputStream(new BufferedInputStream(is));
                }
                // Any status other than 200 leaves the empty string.
                strResult = CommonUtil.inputStream2String(is);
            }
        } catch (Exception e) {
            Logger.d(TAG, e.getMessage());
            JSONObject object = new JSONObject();
            try {
                object.put("ret_code", 555);
                // Any exception gives the plain network-error message text.
                strResult = "网络异常,请重试";
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        Logger.d(TAG, "strResult:" + strResult);
        return strResult;
    }

    /**
     * put 请求
     */
    public static String doPut(String url, List<NameValuePair> entity) {
        // Sends the pairs as a UTF-8 form body by PUT, asks for gzip, and neither sets
        // Authorization nor logs the result.
        HttpClient httpClient ;
        HttpPut httpPut = new HttpPut(url);
        httpPut.setHeader("Content-Type", "application/x-www-form-urlencoded");
        httpPut.setHeader("Accept-Encoding","gzip");
        String strResult = "";
        Header contentEncoding = null;
        try {
            httpClient = getHttpClient();
            // A list [a=1] becomes the body a=1 with the form content type set above.
            httpPut.setEntity(new UrlEncodedFormEntity(entity, HTTP.UTF_8));
            HttpResponse httpResponse;
            if(!(httpClient instanceof HttpClient)){
                httpResponse = httpClient.execute(httpPut);
            }else{
                httpResponse = NBSInstrumentation.execute(httpClient, httpPut);
            }
            // Only a 200 reads the body, gzip unwrapped when the server says so; other statuses
            // return the empty string.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                InputStream is = httpResponse.getEntity().getContent();
                contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                if(null != contentEncoding && contentEncoding.getValue().equalsIgnoreCase("gzip")){
                    is = new GZIPInputStream(new BufferedInputStream(is));
                }
                strResult = CommonUtil.inputStream2String(is);
            }
        } catch (Exception e) {
            JSONObject object = new JSONObject();
            try {
                object.put("ret_code", 555);
                // Any exception, including a bad gzip header, gives the plain network-error
                // message text.
                strResult = "网络异常,请重试";
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return strResult;
    }
    /**
     * A request whose method is DELETE but which extends the entity-enclosing base, so setEntity
     * can attach a form body that HttpDelete cannot hold.
     */
    public static class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        public static final String METHOD_NAME = "DELETE";

        /**
         * Returning "DELETE" makes the request line use DELETE even though the base class is the
         * one used for requests with a body.
         */
        @Override
        public String getMethod() { return METHOD_NAME; }

        /**
         * URI.create throws IllegalArgumentException for a string that is not a valid URI, such as
         * one with a raw space.
         */
        public HttpDeleteWithBody(final String uri) {
            super();
            setURI(URI.create(uri));
        }
        public HttpDeleteWithBody(final URI uri) {
            super();
            setURI(uri);
        }
        /**
         * Leaves the URI unset; setURI must be called before the request is executed.
         */
        public HttpDeleteWithBody() { super(); }
    }
    /**
     * 创建设置了超时时间的 HttpClient
     */
    protected static HttpClient getHttpClient() {
        // A new parameter set and a new DefaultHttpClient are made on each call, so no connection
        // or setting is shared between requests.
        HttpParams httpParams = new BasicHttpParams();
        // 15000 ms, so connecting gives up after 15 seconds.
        HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_CONNECTION_TIMEOUT);
        // The same 15000 ms limits each wait for data; exceeding it raises the
        // SocketTimeoutException that some methods turn into code 555.
        HttpConnectionParams.setSoTimeout(httpParams, HTTP_CONNECTION_TIMEOUT);
        // 8 * 1024 = 8192 bytes of socket buffer.
        HttpConnectionParams.setSocketBufferSize(httpParams, HTTP_BUFFER_SIZE);
        // Redirects are followed automatically, so callers see the final response status.
        HttpClientParams.setRedirecting(httpParams, true);
        // The User-Agent is the device model string from Build.MODEL.
        String userAgent = android.os.Build.MODEL;
        HttpProtocolParams.setUserAgent(httpParams, userAgent);
        return new DefaultHttpClient(httpParams);
    }
}
