// Stand-in for the app's server: one answer (status, type, body), mostly {"code": ..., "msg": ...}.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

public class Answer {

    public final int status;
    public final String type;
    public final byte[] body;

    public Answer(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    /** {"code": 200, "msg": msg}. */
    public static Answer ok(JsonElement msg) {
        return code(200, msg);
    }

    /** {"code": code, "msg": msg}; a String msg goes as a JSON string. */
    public static Answer code(int code, Object msg) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.add("msg", msg instanceof JsonElement ? (JsonElement) msg : new JsonPrimitive(String.valueOf(msg)));
        return json(root);
    }

    /** A JSON body as it is (for the answers whose shape is not code and msg). */
    public static Answer json(JsonElement root) {
        return new Answer(200, "application/json; charset=utf-8", root.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Answer bytes(String type, byte[] body) {
        return new Answer(200, type, body);
    }

    static Answer notFound(String path) {
        JsonObject root = new JsonObject();
        root.addProperty("code", 404);
        root.addProperty("msg", "no such path: " + path);
        return new Answer(404, "application/json; charset=utf-8", root.toString().getBytes(StandardCharsets.UTF_8));
    }
}
