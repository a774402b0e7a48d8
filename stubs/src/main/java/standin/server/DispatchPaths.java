// Stand-in for the app's server: the driver's home (the banner, the pop screen; MoneyPaths gives GetIndex), a new order's
// estimated price and the way to its start and the reason a refused one is given, the checks before
// going on duty (the driver's certificate and face check state, the face verification's sign, its reported
// result), the orders that the dispatcher assigns (dispatch.json's "assigned", pushed as order.add),
// handing a running order over to another driver (SendCarStatus, the reassignment checks, whether the driver is
// to blame by the order's driver_to_blame, the offer, the driver's acceptance, then the hand-over: the order leaves
// the driver), and the driver's request to cancel one (ContactPassenger: the passenger contacted first, by
// dispatch.json's "cancel" rule).
package standin.server;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class DispatchPaths implements StandIn.Part {

    static final String FILE = "dispatch.json";

    private final OrderPaths orders;
    private final SecureRandom random = new SecureRandom();
    private StandIn server;
    /** Order id to the bidding id of the reassignment offered for it; accepted ones in handingOver. */
    private final Map<String, Long> offers = new HashMap<String, Long>();
    private final Map<String, Long> handingOver = new HashMap<String, Long>();

    DispatchPaths(OrderPaths orders) {
        this.orders = orders;
    }

    @Override
    public void register(final StandIn server) {
        this.server = server;
        server.answersOf(FILE);
        server.on("/V7/Driver/GetDriverCheckInfo", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject msg = new JsonObject();
                msg.add("result", checkInfo().deepCopy());
                return Answer.ok(msg);
            }
        });
        server.on("/V7/Driver/GetRecognitionSign", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                return sign(call);
            }
        });
        server.on("/V7/Driver/SetDriverCheckInfo", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return checkResult(call);
            }
        });
        server.on("/Order/GetEstimatePrice", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject order = orders.order(call.param("order_id", ""));
                if (order == null) {
                    return Answer.code(431, "订单不存在");
                }
                JsonObject msg = new JsonObject();
                msg.add("estimate_price", order.get("estimate_price"));
                msg.addProperty("is_estimate", 1);
                return Answer.ok(msg);
            }
        });
        server.on("/V6/Driver/EstimatedDistance", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return distance(call);
            }
        });
        server.on("/V5/Driver/SetRefuseReason", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject order = orders.order(call.param("service_order_id", ""));
                if (order == null) {
                    return Answer.code(431, "订单不存在");
                }
                order.addProperty("refuse_type", call.param("refuse_type", ""));
                return Answer.code(200, "ok");
            }
        });
        StandIn.Handler ownOrder = new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return Answer.retCode(isRunningOrderOf(call, call.param("order_id", "")) ? 200 : 203, "该订单不能改派");
            }
        };
        server.on("/V7/Driver/SendCarStatus", ownOrder);
        server.on("/V6/Driver/JudgePrevAirportOrder", ownOrder);
        server.on("/V6/Driver/JudgeDisclaimerOrder", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                // whether the driver is to blame for the change: 201 for a running order marked driver_to_blame, else as SendCarStatus
                String id = call.param("order_id", "");
                boolean toBlame = isRunningOrderOf(call, id) && orders.order(id).has("driver_to_blame") && orders.order(id).get("driver_to_blame").getAsBoolean();
                return toBlame ? Answer.retCode(201, "司机有责") : ownOrder.handle(call);
            }
        });
        server.on("/V6/Driver/GetDispatchRemind", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return remind(call);
            }
        });
        server.on("/V6/Driver/ReassignAccept", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return reassignAccept(call);
            }
        });
        server.on("/V6/Driver/ReassignChoice", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return reassignChoice(call);
            }
        });
        server.on("/V6/Driver/ReassignRoll", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return reassignRoll(call);
            }
        });
        server.on("/V6/Driver/ContactPassenger", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return contactPassenger(call);
            }
        });
    }

    private JsonObject checkInfo() {
        return server.data(FILE).getAsJsonObject("check_info");
    }

    /** Pushes the assigned order of the data to the app as order.add, and takes it in with the other orders. */
    void assign(String orderId) {
        JsonObject order = server.data(FILE).getAsJsonObject("assigned").getAsJsonObject(orderId).deepCopy();
        orders.add(order);
        JsonObject pushed = orders.wayToStart(order.deepCopy());
        JsonObject params = new JsonObject();
        params.add("order", pushed);
        params.addProperty("collection_dispatch", 0);
        server.push("order.add", params);
    }

    /** The launch values of one face verification: a fresh order number and nonce, signed. */
    private Answer sign(Call call) throws Exception {
        String driver = orders.driverOf(call);
        if (driver.isEmpty()) {
            return Answer.retCode(401, "请重新登录");
        }
        JsonObject result = new JsonObject();
        String orderNo = "face" + driver + Long.toHexString(random.nextLong());
        String nonce = Long.toHexString(random.nextLong());
        String appId = server.data(FILE).get("face_app_id").getAsString();
        byte[] digest = MessageDigest.getInstance("SHA-1").digest((appId + driver + orderNo + nonce).getBytes("UTF-8"));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) {
            sign.append(String.format("%02x", b));
        }
        result.addProperty("sign", sign.toString());
        result.addProperty("order_no", orderNo);
        result.addProperty("nonce", nonce);
        result.addProperty("user_id", driver);
        result.addProperty("app_id", appId);
        return Answer.retCode(200, null, result);
    }

    /** A reported face verification counts against the day's limit; one as similar as asked passes. */
    private synchronized Answer checkResult(Call call) {
        JsonObject info = checkInfo();
        if (info.get("check_num").getAsInt() >= info.get("check_limit").getAsInt()) {
            return Answer.retCode(201, "今日人脸识别次数已用完");
        }
        info.addProperty("check_num", info.get("check_num").getAsInt() + 1);
        if (call.decimal("similarity", 0) >= info.get("face_recognition").getAsInt()) {
            info.addProperty("face_check_result", 1);
            info.addProperty("is_today_first_face_verify", 0);
        }
        return Answer.retCode(200, "ok");
    }

    /** The way from the driver (origin) to the order's start: the straight line, at 36 km/h. */
    private static Answer distance(Call call) {
        if (call.param("origin_lat") == null) {
            return Answer.retCode(201, "没有司机位置");
        }
        double meters = meters(call.decimal("origin_lat", 0), call.decimal("origin_lng", 0),
                call.decimal("destination_lat", 0), call.decimal("destination_lng", 0));
        JsonObject msg = new JsonObject();
        msg.addProperty("ret_code", 200);
        msg.addProperty("route_distance", Math.round(meters));
        msg.addProperty("route_duration", Math.round(meters / 10));
        return Answer.ok(msg);
    }

    /** The straight line between two points, in metres. */
    static double meters(double fromLat, double fromLng, double toLat, double toLng) {
        double lat1 = Math.toRadians(fromLat);
        double lat2 = Math.toRadians(toLat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(toLng - fromLng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private boolean isRunningOrderOf(Call call, String orderId) {
        JsonObject order = orders.order(orderId);
        if (order == null || !order.has("driver_id") || !order.get("driver_id").getAsString().equals(orders.driverOf(call))) {
            return false;
        }
        String status = order.get("status").getAsString();
        return !"service_end".equals(status) && !"cancelled".equals(status);
    }

    /** The reassignment of an order: offered (200 with its terms), under way (201), or done (202). */
    private synchronized Answer remind(Call call) {
        String orderId = call.param("order_id", "");
        JsonObject order = orders.order(orderId);
        if (order != null && order.has("reassigned_from")) {
            return Answer.retCode(202, "改派成功", terms(handingOver.get(orderId)));
        }
        if (!isRunningOrderOf(call, orderId)) {
            return Answer.retCode(203, "该订单不能改派");
        }
        if (handingOver.containsKey(orderId)) {
            return Answer.retCode(201, "改派中", terms(handingOver.get(orderId)));
        }
        if (!offers.containsKey(orderId)) {
            offers.put(orderId, 1000L + offers.size() + handingOver.size());
        }
        return Answer.retCode(200, "可以改派", terms(offers.get(orderId)));
    }

    private JsonObject terms(Long biddingId) {
        JsonObject terms = server.data(FILE).getAsJsonObject("reassignment").deepCopy();
        terms.addProperty("bidding_id", String.valueOf(biddingId));
        terms.add("reassign_fee", terms.get("price_spread"));
        return terms;
    }

    private synchronized Answer reassignAccept(Call call) {
        String orderId = call.param("service_order_id", "");
        Long bidding = offers.get(orderId);
        if (bidding == null || !String.valueOf(bidding).equals(call.param("bidding_id")) || !isRunningOrderOf(call, orderId)) {
            return Answer.retCode(203, "改派已失效");
        }
        offers.remove(orderId);
        handingOver.put(orderId, bidding);
        return Answer.retCode(200, "已提交改派");
    }

    private synchronized Answer reassignChoice(Call call) {
        String orderId = call.param("service_order_id", "");
        if ("cancel".equals(call.param("option"))) {
            offers.remove(orderId);
            handingOver.remove(orderId);
            return Answer.retCode(200, "已取消改派");
        }
        return handingOver.containsKey(orderId) ? Answer.retCode(200, "ok") : Answer.retCode(203, "改派已失效");
    }

    /**
     * The driver asks to cancel a running order (with distance_diff, the metres to its start): at the start the
     * passenger is contacted first and the driver told the minutes to wait for them (202, ret_wait); farther off,
     * the driver is sent to the online service (206, whose last four characters link it).
     */
    private Answer contactPassenger(Call call) {
        if (!isRunningOrderOf(call, call.param("order_id", ""))) {
            return Answer.retCode(208, "该订单不能取消");
        }
        JsonObject rule = server.data(FILE).getAsJsonObject("cancel");
        if (call.decimal("distance_diff", Double.MAX_VALUE) > rule.get("at_start_meters").getAsDouble()) {
            return Answer.retCode(206, "您尚未到达上车点，如需取消订单请联系客服");
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("ret_code", 202);
        msg.addProperty("ret_msg", "已为您联系乘客，请等待wait_time分钟，乘客仍未到达可取消订单");
        msg.add("ret_wait", rule.get("wait_minutes"));
        return Answer.ok(msg);
    }

    /** Another driver takes over the order under way: it leaves this driver. */
    private synchronized Answer reassignRoll(Call call) {
        String orderId = call.param("service_order_id", "");
        Long bidding = handingOver.get(orderId);
        if (bidding == null || !isRunningOrderOf(call, orderId)) {
            return Answer.retCode(203, "改派已失效");
        }
        JsonObject order = orders.order(orderId);
        order.add("reassigned_from", order.get("driver_id"));
        order.addProperty("driver_id", server.data(FILE).get("next_driver_id").getAsString());
        return Answer.retCode(202, "改派成功", terms(bidding));
    }

}
