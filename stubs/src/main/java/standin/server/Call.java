// Stand-in for the app's server: one request as the server stand-in reads it (path, params, files).
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class Call {

    public final String method;
    /** The path as the app sent it, with the slashes that it doubles folded into one ("//a/b" is "/a/b"). */
    public final String path;
    public final Map<String, String> headers;
    /** The query, the form body and the fields of a multipart body, decoded. */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** The files of a multipart body: field name to bytes. */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    public final byte[] body;

    Call(String method, String path, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public long number(String name, long fallback) {
        try {
            return (long) Double.parseDouble(param(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double decimal(String name, double fallback) {
        try {
            return Double.parseDouble(param(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A header by name, in any case. */
    public String header(String name) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params + (files.isEmpty() ? "" : " files " + files.keySet());
    }
}
