// Stand-in for the app's server: what the app sends that only a person at the server reads, kept here so
// that a test sees it: the driver's position (notifyPositionV2), the support tools' log uploads (the ping
// log of the diagnostics screen, the crash and GPS logs) and the batch app log. Each answers as support.json
// says: "kept" with that msg, "kept_as_is" with that body (the app log's own {status} answer).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class SupportPaths implements StandIn.Part {

    static final String FILE = "support.json";

    @Override
    public void register(StandIn server) {
        JsonObject kept = server.data(FILE).getAsJsonObject("kept");
        for (Map.Entry<String, JsonElement> path : kept.entrySet()) {
            server.keep(path.getKey(), path.getValue());
        }
        for (Map.Entry<String, JsonElement> path : server.data(FILE).getAsJsonObject("kept_as_is").entrySet()) {
            server.keep(path.getKey(), Answer.json(path.getValue()));
        }
    }
}
