// Stand-in for the app's server: its HTTP side on this machine (127.0.0.1, or the loopback address of zentafen.base_url). It reads the raw request line, since the app
// asks for "//path" (its base URL ends in "/" and each path starts with one), which the JDK's HttpServer
// takes for an authority; one request a connection, answered with Connection: close.
package standin.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class HttpFront implements Runnable {

    interface Router {
        Answer route(Call call);
    }

    private final ServerSocket socket;
    private final Router router;

    HttpFront(String host, int port, Router router) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getByName(host));
        this.router = router;
        Thread thread = new Thread(this, "standin-http");
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "standin-http-call");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] parts = line.split(" ");
            String method = parts[0];
            String target = parts.length > 1 ? parts[1] : "/";
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (String header; (header = readLine(in)) != null && !header.isEmpty(); ) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    headers.put(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
                }
            }
            byte[] body = readBody(in, headers);
            int question = target.indexOf('?');
            String path = (question < 0 ? target : target.substring(0, question)).replaceAll("/{2,}", "/");
            Call call = new Call(method, path, headers, body);
            if (question >= 0) {
                parseForm(target.substring(question + 1), call.params);
            }
            String type = call.header("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type, call);
            } else if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), call.params);
            }
            Answer answer = router.route(call);
            write(client.getOutputStream(), answer, call.header("Range"), "HEAD".equals(method));
        } catch (Exception e) {
            System.out.println("standin: " + e);
        } finally {
            try {
                client.close();
            } catch (IOException ignore) {
            }
        }
    }

    /** The answer; a file asked for with "Range: bytes=from-[to]" is sent in part (206). */
    private static void write(OutputStream out, Answer answer, String range, boolean headOnly) throws IOException {
        int status = answer.status;
        int from = 0;
        int to = answer.body.length - 1;
        if (range != null && range.startsWith("bytes=") && status == 200 && !answer.type.startsWith("application/json")) {
            String[] span = range.substring(6).split("-", -1);
            from = Math.min(Integer.parseInt(span[0].trim()), answer.body.length);
            if (span.length > 1 && !span[1].trim().isEmpty()) {
                to = Math.min(Integer.parseInt(span[1].trim()), to);
            }
            status = 206;
        }
        int length = Math.max(0, to - from + 1);
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(status).append(status == 206 ? " Partial Content" : status == 200 ? " OK" : " Error").append("\r\n");
        head.append("Content-Type: ").append(answer.type).append("\r\n");
        head.append("Content-Length: ").append(length).append("\r\n");
        if (status == 206) {
            head.append("Content-Range: bytes ").append(from).append('-').append(to).append('/').append(answer.body.length).append("\r\n");
        }
        head.append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        if (!headOnly) {
            out.write(answer.body, from, length);
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String length = null;
        String encoding = null;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase("Content-Length")) {
                length = header.getValue();
            } else if (header.getKey().equalsIgnoreCase("Transfer-Encoding")) {
                encoding = header.getValue();
            }
        }
        if (encoding != null && encoding.equalsIgnoreCase("chunked")) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                copy(in, body, size);
                readLine(in);
            }
            for (String trailer; (trailer = readLine(in)) != null && !trailer.isEmpty(); ) {
            }
        } else if (length != null) {
            copy(in, body, Integer.parseInt(length));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int read = in.read(buffer, 0, Math.min(buffer.length, count));
            if (read < 0) {
                return;
            }
            out.write(buffer, 0, read);
            count -= read;
        }
    }

    static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            into.put(decode(name), decode(value));
        }
    }

    /** Decodes a form value; the app joins some queries raw, so a stray '%' stays as it is. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** The fields of a multipart/form-data body into params, its files into files. */
    private static void parseMultipart(byte[] body, String type, Call call) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, mark, start + mark.length);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4;
            int to = Math.max(from, next - 2);
            String name = attribute(head, "name");
            String file = attribute(head, "filename");
            if (name != null) {
                byte[] value = new byte[to - from];
                System.arraycopy(body, from, value, 0, value.length);
                if (file != null) {
                    call.files.put(name, value);
                } else {
                    call.params.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
