package com.zentafen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zentafen.DriverConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A server on 127.0.0.1 for the tests: answer(field, json) points the DriverConstants url field at it
 * (same path) and answers that path with json; close() restores the fields and stops the server.
 */
public class LocalApi implements HttpHandler {

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<String, Integer>();
    private final Map<String, Request> received = new ConcurrentHashMap<String, Request>();
    private final Map<Field, Object> saved = new LinkedHashMap<Field, Object>();

    /** One request as the server saw it: the form body or query decoded, and the headers wanted. */
    public static class Request {
        public String method;
        public String params;
        public String authorization;
    }

    public LocalApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public LocalApi answer(String urlField, String json) throws Exception {
        return answer(urlField, 200, json);
    }

    public LocalApi answer(String urlField, int status, String json) throws Exception {
        Field field = DriverConstants.class.getField(urlField);
        if (!saved.containsKey(field)) {
            saved.put(field, field.get(null));
        }
        String path = "/" + new URL((String) saved.get(field)).getPath().replaceFirst("^/+", "");
        field.set(null, "http://127.0.0.1:" + server.getAddress().getPort() + path);
        answers.put(path, json);
        statuses.put(path, status);
        return this;
    }

    /** The last request to the path of urlField, or null. */
    public Request request(String urlField) throws Exception {
        String url = (String) DriverConstants.class.getField(urlField).get(null);
        return received.get(new URL(url).getPath());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        for (int b; (b = in.read()) != -1; ) {
            body.write(b);
        }
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        String raw = "GET".equals(request.method) ? exchange.getRequestURI().getRawQuery() : body.toString("UTF-8");
        request.params = raw == null ? "" : URLDecoder.decode(raw, "UTF-8");
        request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        received.put(path, request);
        String json = answers.get(path);
        byte[] answer = (json == null ? "" : json).getBytes("UTF-8");
        exchange.sendResponseHeaders(json == null ? 404 : statuses.get(path), answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    public void close() throws Exception {
        for (Map.Entry<Field, Object> entry : saved.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        server.stop(0);
    }

    /** Runs the main looper and its clock until done answers something (a request's answer comes back on it). */
    public static <T> T await(Callable<T> done) throws Exception {
        T result = done.call();
        // 300 rounds at least, and on a slow machine a minute at least
        long end = System.currentTimeMillis() + 60_000;
        for (int i = 0; (i < 300 || System.currentTimeMillis() < end) && (result == null || Boolean.FALSE.equals(result)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            result = done.call();
        }
        return result;
    }
}
