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

    /** {"code": 200, "msg": {"ret_code": retCode, "ret_msg": retMsg}}, the answer of a path that reports its outcome. */
    public static Answer retCode(int retCode, String retMsg) {
        return retCode(retCode, retMsg, null);
    }

    /** The same with its "result"; a null retMsg or result is left out. */
    public static Answer retCode(int retCode, String retMsg, JsonElement result) {
        JsonObject msg = new JsonObject();
        msg.addProperty("ret_code", retCode);
        if (retMsg != null) {
            msg.addProperty("ret_msg", retMsg);
        }
        if (result != null) {
            msg.add("result", result);
        }
        return ok(msg);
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
