// Stand-in for the app's server: the driver's duty state and the orders of orders.json, each with its start
// (an order for now starts when loaded, a booked one starts_in_minutes later) in every answer. Going on duty
// (memberStat stat=nobusy, free to take orders; busy is off duty) pushes each waiting order as order.add, with the way
// to its start from the position that memberStat sent; operateOrder moves an order through its
// states (accept, then its order.decision push; depart, arrive, start, end, bill_confirm, bill_payment;
// decline drops it; CancelOrder cancels the driver's order before it starts); the passenger of an order with a user_pay_method pays online once the bill is confirmed;
// getItemOrder, GetOrderStatus (pay_status 0 unpaid, 1 paid) and getOrderList show that state; CalculateOrder prices the trip that the
// app sends (distance in km, start and end in seconds) by the tariff of the data, and bill_confirm's total adds the
// tolls and parking that it sends to that fare. GetFeeJar serves the offline fee formula of an order's feeVersion.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

class OrderPaths implements StandIn.Part {

    static final String FILE = "orders.json";
    private static final long DECISION_DELAY_MILLIS = 1000;

    private StandIn server;
    /** Every order of the data by id, as it stands now. */
    private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> duty = new LinkedHashMap<String, String>();
    /** Where the driver was when last going on or off duty (memberStat's latitude and longitude), or null. */
    private double[] driverAt;

    @Override
    public void register(final StandIn server) {
        this.server = server;
        for (JsonElement order : server.data(FILE).getAsJsonArray("orders")) {
            orders.put(order.getAsJsonObject().get("order_id").getAsString(), timed(order.getAsJsonObject()));
        }
        server.answersOf(FILE);
        server.on("/driver/memberStat", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return memberStat(call);
            }
        });
        server.on("/V7/Driver/DropOnline", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray msg = new JsonArray();
                msg.add(dutyOf(call));
                return Answer.ok(msg);
            }
        });
        server.on("/order/operateOrder", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return operate(call);
            }
        });
        server.on("/order/getItemOrder", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject order = orders.get(call.param("order_id", ""));
                if (order == null) {
                    return Answer.code(431, "订单不存在");
                }
                JsonObject msg = new JsonObject();
                msg.add("order", order.deepCopy());
                return Answer.ok(msg);
            }
        });
        server.on("/V7/Order/GetOrderStatus", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject order = orders.get(call.param("order_id", ""));
                if (order == null) {
                    return Answer.code(431, "订单不存在");
                }
                JsonObject result = new JsonObject();
                result.add("order_id", order.get("order_id"));
                result.add("status", order.get("status"));
                result.addProperty("pay_status", order.has("pay_status") ? order.get("pay_status").getAsInt() : 0);
                result.addProperty("user_pay_method", order.has("pay_status") ? string(order, "user_pay_method") : "0");
                result.addProperty("user_pay_method_desc", order.has("pay_status") ? string(order, "user_pay_method_desc") : "");
                JsonObject msg = new JsonObject();
                msg.add("result", result);
                return Answer.ok(msg);
            }
        });
        server.on("/v4/order/getOrderList", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray msg = new JsonArray();
                String driver = driverOf(call);
                for (JsonObject order : orders.values()) {
                    if (driver.equals(string(order, "driver_id")) && !"service_end".equals(string(order, "status"))
                            && !"cancelled".equals(string(order, "status"))) {
                        msg.add(order.deepCopy());
                    }
                }
                return Answer.ok(msg);
            }
        });
        server.on("/V6/Driver/CancelOrder", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return cancel(call);
            }
        });
        server.on("/Global/GetFeeJar", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                // the offline fee formula of the version asked (an order's feeVersion), as fee_jars names its file
                JsonElement jar = server.data(FILE).getAsJsonObject("fee_jars").get(call.param("version", ""));
                return jar == null ? null : Answer.bytes("application/java-archive", server.bytes(jar.getAsString()));
            }
        });
        server.on("/V2/Order/CalculateOrder", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return calculate(call);
            }
        });
    }

    /** The order as it stands now, or null. */
    synchronized JsonObject order(String id) {
        return orders.get(id);
    }

    /** Takes in an order from another part's data (an assigned one), to be operated like the others. */
    synchronized void add(JsonObject order) {
        orders.put(order.get("order_id").getAsString(), timed(order));
    }

    /**
     * The order with its start as the app reads it, in seconds: expect_start_time and start_time, now for an
     * order for now, and starts_in_minutes from now for a booked one (so that it is ahead whenever it is loaded).
     */
    private static JsonObject timed(JsonObject order) {
        if (!order.has("expect_start_time")) {
            long minutes = order.has("starts_in_minutes") ? order.remove("starts_in_minutes").getAsLong() : 0;
            order.addProperty("expect_start_time", System.currentTimeMillis() / 1000 + minutes * 60);
        }
        if (!order.has("start_time")) {
            order.add("start_time", order.get("expect_start_time"));
        }
        return order;
    }

    /** A pushed order with the way from the driver to its start: driver_distance_num in km, distance_time_length in seconds at 36 km/h. */
    synchronized JsonObject wayToStart(JsonObject pushed) {
        if (driverAt != null) {
            JsonArray start = pushed.getAsJsonObject("pass_position").getAsJsonArray("start");
            double meters = DispatchPaths.meters(driverAt[0], driverAt[1], start.get(1).getAsDouble(), start.get(2).getAsDouble());
            pushed.addProperty("driver_distance_num", Math.round(meters / 100) / 10.0);
            pushed.addProperty("distance_time_length", Math.round(meters / 10));
        }
        return pushed;
    }

    /** Whether the driver of the call is on duty (free to take orders). */
    synchronized boolean onDuty(Call call) {
        return "nobusy".equals(dutyOf(call));
    }

    String driverOf(Call call) {
        JsonObject account = server.account(call);
        return account == null ? "" : account.get("user_id").getAsString();
    }

    private synchronized String dutyOf(Call call) {
        String state = duty.get(driverOf(call));
        return state == null ? "busy" : state;
    }

    private synchronized Answer memberStat(Call call) {
        String driver = driverOf(call);
        if (driver.isEmpty()) {
            return Answer.code(400, "请重新登录");
        }
        String stat = call.param("stat", "busy");
        double latitude = call.decimal("latitude", 0);
        double longitude = call.decimal("longitude", 0);
        // the app sends 0.00 for a position that it doesn't know
        driverAt = latitude == 0 && longitude == 0 ? null : new double[] {latitude, longitude};
        boolean goingOnDuty = "nobusy".equals(stat) && !"nobusy".equals(duty.get(driver));
        duty.put(driver, stat);
        if (goingOnDuty) {
            for (JsonObject order : orders.values()) {
                if ("waiting".equals(string(order, "status"))) {
                    JsonObject pushed = wayToStart(order.deepCopy());
                    JsonObject params = new JsonObject();
                    params.add("order", pushed);
                    params.addProperty("collection_dispatch", 0);
                    server.push("order.add", params);
                }
            }
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("health_desc", server.data(FILE).get("health_desc").getAsString());
        return Answer.ok(msg);
    }

    private synchronized Answer operate(Call call) {
        JsonObject order = orders.get(call.param("order_id", ""));
        String method = call.param("method", "");
        String driver = driverOf(call);
        if (order == null || "cancelled".equals(string(order, "status"))) {
            return Answer.code(431, "订单已取消");
        }
        boolean waiting = "waiting".equals(string(order, "status"));
        if (!waiting && !driver.equals(string(order, "driver_id"))) {
            return Answer.code(432, "订单已被其他司机接走");
        }
        if ("accept".equals(method)) {
            if (!waiting) {
                return Answer.code(433, "订单已接");
            }
            boolean won = !order.has("lost") || !order.get("lost").getAsBoolean();
            if (won) {
                order.addProperty("status", "ready");
                order.addProperty("driver_id", driver);
            } else {
                order.addProperty("status", "taken");
            }
            JsonObject decision = new JsonObject();
            decision.add("order_id", order.get("order_id"));
            decision.addProperty("state", won ? 1 : 0);
            decision.addProperty("passenger_session_id", won ? "session-" + string(order, "order_id") : "");
            decision.add("bad_comment_tags", new JsonArray());
            decision.addProperty("content", won ? "抢单成功" : "订单已被其他司机抢走");
            final JsonObject params = new JsonObject();
            params.add("order", decision);
            // the decision comes after the accept is answered (the passenger's choice takes a moment)
            server.pushLater(DECISION_DELAY_MILLIS, "order.decision", params, "standin-decision");
            // the assigned-order window reads the accept's own top-level result (ret_code, bad_comment_tags)
            JsonObject root = new JsonObject();
            root.addProperty("code", 200);
            root.addProperty("msg", "ok");
            JsonObject result = new JsonObject();
            result.addProperty("ret_code", 200);
            result.add("bad_comment_tags", decision.get("bad_comment_tags"));
            root.add("result", result);
            return Answer.json(root);
        }
        if (waiting && !"decline".equals(method)) {
            return Answer.code(432, "订单未接");
        }
        if ("decline".equals(method)) {
            order.addProperty("status", "declined");
        } else if ("depart".equals(method)) {
            order.addProperty("is_depart", 1);
        } else if ("arrive".equals(method)) {
            order.addProperty("status", "arrived");
        } else if ("start".equals(method)) {
            order.addProperty("status", "service_start");
            order.addProperty("start_time", call.number("time", System.currentTimeMillis() / 1000));
        } else if ("end".equals(method)) {
            order.addProperty("status", "service_end");
            order.addProperty("end_time", call.number("time", System.currentTimeMillis() / 1000));
            return Answer.ok(bill(order));
        } else if ("bill_confirm".equals(method)) {
            order.addProperty("balance_status", 1);
            order.addProperty("parking_amount", call.decimal("parking_amount", 0));
            order.addProperty("highway_amount", call.decimal("highway_amount", 0));
            if (order.has("fare")) {
                // the bill as confirmed: the fare with the tolls and parking typed in
                order.addProperty("total_amount", money(order.get("fare").getAsBigDecimal().add(extras(call))));
            }
            if (order.has("user_pay_method")) {
                // the passenger pays the confirmed bill online
                order.addProperty("pay_status", 1);
            }
            return Answer.ok(bill(order));
        } else if ("bill_payment".equals(method)) {
            // the driver has collected the fare
            order.addProperty("balance_status", 2);
            order.addProperty("pay_status", 1);
            order.addProperty("receive_amount", call.decimal("receive_amount", 0));
        } else {
            return Answer.code(400, "未知操作 " + method);
        }
        return Answer.code(200, "ok");
    }

    /** The driver cancels an order of theirs that has not started: 200, else 431. */
    private synchronized Answer cancel(Call call) {
        JsonObject order = orders.get(call.param("order_id", ""));
        String status = order == null ? "" : string(order, "status");
        boolean cancelled = order != null && driverOf(call).equals(string(order, "driver_id"))
                && ("ready".equals(status) || "arrived".equals(status));
        if (cancelled) {
            order.addProperty("status", "cancelled");
        }
        return Answer.retCode(cancelled ? 200 : 431, null);
    }

    /** How the passenger pays the bill: offline_pay 1 in cash to the driver; the total so far. */
    private static JsonObject bill(JsonObject order) {
        JsonObject msg = new JsonObject();
        msg.addProperty("offline_pay", order.has("offline_pay") ? order.get("offline_pay").getAsInt() : 0);
        msg.addProperty("total_amount", order.has("total_amount") ? string(order, "total_amount") : "0.00");
        return msg;
    }

    /** The fare: start fee, distance past the included km, minutes, at least the minimum fare; tolls and parking on top. */
    private synchronized Answer calculate(Call call) {
        JsonObject order = orders.get(call.param("order_id", ""));
        if (order == null) {
            return Answer.code(431, "订单不存在");
        }
        JsonObject tariff = server.data(FILE).getAsJsonObject("tariff");
        double km = call.decimal("system_distance", 0);
        long minutes = Math.max(0, (call.number("end_time", 0) - call.number("start_time", 0)) / 60);
        BigDecimal base = tariff.get("start_fee").getAsBigDecimal();
        BigDecimal distance = tariff.get("per_km").getAsBigDecimal()
                .multiply(BigDecimal.valueOf(Math.max(0, km - tariff.get("included_km").getAsDouble())));
        BigDecimal time = tariff.get("per_minute").getAsBigDecimal().multiply(BigDecimal.valueOf(minutes));
        BigDecimal minimum = tariff.get("min_fare").getAsBigDecimal();
        BigDecimal fare = base.add(distance).add(time).max(minimum);
        BigDecimal total = fare.add(extras(call));

        JsonObject msg = new JsonObject();
        msg.addProperty("ret_code", 200);
        msg.add("order_id", order.get("order_id"));
        msg.addProperty("start_time", call.number("start_time", 0));
        msg.addProperty("end_time", call.number("end_time", 0));
        // the fee detail reads the start fee, the distance and time parts and the minimum fare under these names
        msg.addProperty("taocanfeiyong", money(base));
        msg.addProperty("chaogonglifei", money(distance));
        msg.addProperty("chaoshifei", money(time));
        msg.addProperty("jibenfeiyong", money(minimum));
        msg.addProperty("lichengfeiyong", money(distance));
        msg.addProperty("shichangfeiyong", money(time));
        msg.addProperty("discount_amount", "0.00");
        for (String none : new String[] {"yejianfuwufei", "jichangfuwufei", "changtukongshifei",
                "deadhead_distance", "driver_add_price_amount", "sys_add_amount"}) {
            msg.addProperty(none, "0.00");
        }
        msg.addProperty("total_amount", money(total));
        msg.addProperty("passenger_amount", money(total));
        JsonArray items = new JsonArray();
        items.add(item("起步价", money(base)));
        items.add(item("里程费", money(distance)));
        items.add(item("时长费", money(time)));
        msg.add("order_amount", items);
        order.addProperty("fare", money(fare));
        order.addProperty("total_amount", money(total));
        return Answer.ok(msg);
    }

    /** The tolls and parking that the call sends, on top of the fare. */
    private static BigDecimal extras(Call call) {
        return BigDecimal.valueOf(call.decimal("highway_amount", 0)).add(BigDecimal.valueOf(call.decimal("parking_amount", 0)));
    }

    private static JsonObject item(String title, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("value", value);
        return item;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
