// Stand-in for the app's server while an order runs and after: where the passenger is (at the pick-up of
// their order in orders.json); the driver's rating of the passenger (JudgeOfUser, score 1-5 for an order of
// the data) and the coupon the driver sends them (once an order); the driver's report of an order (200 the
// first time, 201 after); the comment tags and the coupon on offer
// are the answers of trip.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.Set;

class TripPaths implements StandIn.Part {

    static final String FILE = "trip.json";

    private StandIn server;
    private final Set<String> couponsSent = new HashSet<String>();
    private final Set<String> reported = new HashSet<String>();

    @Override
    public void register(final StandIn server) {
        this.server = server;
        server.answersOf(FILE);
        server.on("/V6/Driver/GetPassengerPosition", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return passengerPosition(call.param("user_id", ""));
            }
        });
        server.on("/driver/JudgeOfUser", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                double score = call.decimal("score", 0);
                boolean judged = isOrder(call.param("service_order_id", "")) && score >= 1 && score <= 5
                        && !call.param("comment_user_tag_id", "").isEmpty();
                return Answer.ok(new JsonPrimitive(judged));
            }
        });
        server.on("/Driver/SetDriverReport", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                String orderId = call.param("order_id", "");
                if (!isOrder(orderId) || call.param("content", "").trim().isEmpty()) {
                    return Answer.code(400, "举报失败");
                }
                JsonObject msg = new JsonObject();
                synchronized (reported) {
                    msg.addProperty("ret_code", reported.add(orderId) ? 200 : 201);
                }
                return Answer.ok(new JsonPrimitive(msg.toString()));
            }
        });
        server.on("/v4/Driver/sendCoupon", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                String orderId = call.param("order_id", "");
                JsonObject msg = new JsonObject();
                msg.addProperty("ret_code", 200);
                synchronized (couponsSent) {
                    msg.addProperty("result", isOrder(orderId) && couponsSent.add(orderId) ? 1 : 0);
                }
                return Answer.ok(msg);
            }
        });
    }

    private boolean isOrder(String orderId) {
        for (JsonElement order : server.data(OrderPaths.FILE).getAsJsonArray("orders")) {
            if (orderId.equals(order.getAsJsonObject().get("order_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The passenger waits at the pick-up of the order they placed. */
    private Answer passengerPosition(String userId) {
        JsonObject msg = new JsonObject();
        msg.addProperty("ret_code", 404);
        for (JsonElement order : server.data(OrderPaths.FILE).getAsJsonArray("orders")) {
            JsonElement user = order.getAsJsonObject().get("user");
            if (user == null || !userId.equals(JsonParser.parseString(user.getAsString()).getAsJsonObject().get("user_id").getAsString())) {
                continue;
            }
            JsonArray start = order.getAsJsonObject().getAsJsonObject("pass_position").getAsJsonArray("start");
            JsonObject result = new JsonObject();
            result.addProperty("provider", "gps");
            result.add("latitude", start.get(1));
            result.add("longitude", start.get(2));
            result.addProperty("accuracy", 10);
            result.addProperty("last_position_time", System.currentTimeMillis());
            msg.addProperty("ret_code", 200);
            msg.add("result", result);
        }
        return Answer.ok(msg);
    }
}
