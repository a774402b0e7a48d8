// Stand-in for the app's server: what the app sends that only a person at the server reads, kept here so
// that a test sees it: the driver's position (notifyPositionV2) and the support tools' log uploads
// (the ping log of the diagnostics screen). Each answers as support.json says.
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
    }
}
