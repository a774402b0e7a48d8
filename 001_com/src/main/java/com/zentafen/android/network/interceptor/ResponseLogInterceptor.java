/*
 * Logs each request URL, forwards the request, and then reads the whole response body into a
 * string so it can be logged as formatted JSON and still be handed on. A gzip Content-Encoding
 * sends the stream through unzipToString; any other response is read as is by readToString. Either
 * way the response is rebuilt with a new in-memory body, because the original stream can be read
 * only once. A null result from either reader becomes an IOException for the caller.
 * SignInterceptor also uses the static body-to-string helpers to read request bodies.
 */
package com.zentafen.android.network.interceptor;

import com.zentafen.android.network.JsonLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class ResponseLogInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // t1 is taken before proceed and t2 right after it returns, so the logged time does not
        // include reading the body below. For example, 12,345,678 ns between them is logged as
        // 12.3ms.
        long t1 = System.nanoTime();
        JsonLogger.logError("retrofit", String.format("Sending request %s ", request.url()));

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();

        Response newResponse;
        String responseBodyString;


        //解压
        if (response.header("Content-Encoding") != null && response.header("Content-Encoding").equals("gzip")) {
            // The body is inflated here; a null result means an IOException happened while reading
            // or inflating.
            responseBodyString = unzipToString(response.body().byteStream());
            if (responseBodyString == null) {
                throw new IOException("Failed to read gzip response body");
            }

            // The new body is declared as UTF-8 JSON whatever the original content type was, and
            // it stands in for the drained original body.
            newResponse = response.newBuilder().body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), responseBodyString)).build();
        } else {
            // Non-gzip bodies are decoded as UTF-8 without any inflating.
            responseBodyString = readToString(response.body().byteStream());
            if (responseBodyString == null) {
                throw new IOException("Failed to read response body");
            }

            newResponse = response.newBuilder().body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), responseBodyString)).build();
        }

        //打印response JSON

        JsonLogger.logError("retrofit", String.format("Received response for %s in %.1fms%n%s",
                newResponse.request().url(), (t2 - t1) / 1e6d, JsonLogger.formatJson(responseBodyString), newResponse.headers()));

        // newResponse is returned because the original response's body stream has already been
        // drained above.
        return newResponse;
    }


    /**
     * Writes a request's body into a buffer and returns it as UTF-8. A request without a body
     * gives "", and an IOException gives "did not work", which SignInterceptor checks for.
     */
    public static String requestBodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            if (copy.body() != null)
                copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Does the same as requestBodyToString but takes the body directly; SignInterceptor uses it to
     * read multipart part bodies.
     */
    public static String bodyToString(final RequestBody requestBody) {
        try {
            final RequestBody copy = requestBody;
            final Buffer buffer = new Buffer();
            if (copy != null)
                copy.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }



    //解压
    public static String unzipToString(InputStream bodyInputStream) {
        // The result starts as "", so an UnsupportedEncodingException or OutOfMemoryError leaves
        // "" as the result. An IOException sets null instead, which makes intercept throw.
        String responseString = "";
        // 包装失败时关闭原始流
        InputStream in = bodyInputStream;
        // in first points at the raw stream, so if the GZIPInputStream constructor fails on a bad
        // header, the finally block still closes the original stream. Once in is wrapped, closing
        // it closes the streams beneath it.
        try {

            in = new GZIPInputStream(new BufferedInputStream(bodyInputStream));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1. The whole body is held in memory,
            // so a very large body can end in the OutOfMemoryError branch.
            byte[] data = new byte[4096];
            int count;
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
            responseString = new String(out.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            responseString = null;
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return responseString;

    }

    /**
     * Uses the same read-and-close logic as unzipToString without inflating. It returns null on
     * IOException and "" on the other two caught errors.
     */
    public static String readToString(InputStream inputStream) {
        String responseString = "";
        // 包装失败时关闭原始流
        InputStream in = inputStream;
        try {
            in = new BufferedInputStream(inputStream);
            // 以后只需要使用这个InputStream来读取即可
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] data = new byte[4096];
            int count;
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
            responseString = new String(out.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            responseString = null;
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return responseString;
    }
}
