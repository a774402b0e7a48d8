// Stand-in for the app's server: the splash ad of start.json (GetSplash answers with its picture's address
// on this stand-in, the time to show it and its link) and the picture itself.
package standin.server;

import com.google.gson.JsonObject;

class StartPaths implements StandIn.Part {

    static final String FILE = "start.json";

    @Override
    public void register(final StandIn server) {
        final JsonObject splash = server.data(FILE).getAsJsonObject("splash");
        final String picture = splash.get("picture").getAsString();
        server.on("/V6/CarMaster/GetSplash", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject msg = new JsonObject();
                msg.addProperty("pic", server.address() + "/splash/" + picture);
                msg.add("show_time", splash.get("show_time"));
                msg.add("pic_href", splash.get("pic_href"));
                return Answer.ok(msg);
            }
        });
        server.on("/splash/" + picture, new StandIn.Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                return Answer.bytes("image/png", server.bytes(picture));
            }
        });
    }
}
