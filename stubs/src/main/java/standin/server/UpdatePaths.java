// Stand-in for the app's server: the version checks of update.json and the downloads that they name. The
// driver app's /global/currentVersion answers is_update "1" when the data's version is above the version
// that the app sends; the companion app's /global/getCurrentVersion answers the data as it is. Each
// download_path is made absolute on the address that the app asked, and the file behind it is served
// from standin/ (whole, or in Range parts). GetSupportDriverVersion answers the lowest driver version that the
// server still serves (the self-test's version item), as update.json's answers say.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class UpdatePaths implements StandIn.Part {

    static final String FILE = "update.json";

    @Override
    public void register(final StandIn server) {
        final JsonObject data = server.data(FILE);
        server.answersOf(FILE);
        server.on("/global/currentVersion", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject msg = version(data, "currentVersion", call);
                boolean newer = msg.get("current_version").getAsLong() > call.number("version", 0);
                msg.addProperty("is_update", newer ? "1" : "0");
                return Answer.ok(msg);
            }
        });
        server.on("/global/getCurrentVersion", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return Answer.ok(version(data, "getCurrentVersion", call));
            }
        });
        for (final Map.Entry<String, JsonElement> download : data.getAsJsonObject("downloads").entrySet()) {
            server.on(download.getKey(), new StandIn.Handler() {
                @Override
                public Answer handle(Call call) throws Exception {
                    return Answer.bytes("application/vnd.android.package-archive", server.bytes(download.getValue().getAsString()));
                }
            });
        }
    }

    private static JsonObject version(JsonObject data, String name, Call call) {
        JsonObject msg = data.getAsJsonObject(name).deepCopy();
        msg.addProperty("download_path", "http://" + call.header("Host") + msg.get("download_path").getAsString());
        return msg;
    }
}
