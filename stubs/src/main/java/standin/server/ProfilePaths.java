// Stand-in for the app's server: the driver's car (GetOneMoreCarInfo by the driver_id sent) and its
// facilities (SetCar: the options with those set; a post sets them, and the member page shows them), the
// service features likewise (SetSellingPoint, the member page's selling_point), its car
// type (GetLowCarType lists the types a driver may take, SetCarType sets one), the working area and the
// personality labels (SetMyInfo haunt or label, each as sent, shown by the member page; GetPersonalLabel pages
// the labels to pick from), the avatar (UploadPhoto: the photo kept and served at /photo, its address the
// member page's photo_id), the collected
// passengers (GetCollectedList: a page_num asks for a page object, no page for the bare list, type today for
// those collected today; each collected days_ago days ago) and their notes (SetDriverNotes), the blacklist
// (BlackList: the list, one record by black_list_id, a post removes the ids it names), the order heat of a
// city (HeatingPower), the by-the-way destination (GetDriverDestination, SetDriverDestination set or clear;
// each set uses one of the day's times), place suggestions by keyword (GetSuggestPlace), the discount of the
// discount line (GetCouponContent and sendCoupon without an order_id) and the green-car app (Greencar without a
// cellphone: its address on this stand-in, where the file that greencar_apk names is served). Data: profile.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ProfilePaths implements StandIn.Part {

    static final String FILE = "profile.json";

    private StandIn server;
    private JsonObject data;
    private final JsonObject destinations = new JsonObject();
    /** The avatars uploaded, by id (the driver's user_id and the photo's hash). */
    private final Map<String, byte[]> photos = new HashMap<String, byte[]>();

    @Override
    public void register(final StandIn server) {
        this.server = server;
        this.data = server.data(FILE);
        // a passenger collected the driver days_ago days ago: both times of the record, in seconds
        for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("collected").entrySet()) {
            for (JsonElement passenger : list.getValue().getAsJsonArray()) {
                long at = System.currentTimeMillis() / 1000 - passenger.getAsJsonObject().remove("days_ago").getAsLong() * 86400;
                passenger.getAsJsonObject().addProperty("create_time", at);
                passenger.getAsJsonObject().addProperty("update_time", at);
            }
        }
        server.answersOf(FILE);
        server.on("/V6/Driver/GetOneMoreCarInfo", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray result = new JsonArray();
                for (JsonElement car : data.getAsJsonArray("cars")) {
                    if (car.getAsJsonObject().get("driver_id").getAsString().equals(call.param("driver_id", ""))) {
                        result.add(car.deepCopy());
                    }
                }
                JsonObject msg = new JsonObject();
                msg.add("result", result);
                return Answer.ok(msg);
            }
        });
        server.on("/Driver/SetCar", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return setOptions(call, "car_setup", "car_options");
            }
        });
        server.on("/Driver/SetSellingPoint", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return setOptions(call, "selling_point", "selling_options");
            }
        });
        server.on("/v4/Driver/SetMyInfo", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject member = member(call);
                if (member == null) {
                    return Answer.code(401, "请重新登录");
                }
                // the working area and the labels are saved each by a call of its own
                for (String field : new String[] {"haunt", "label"}) {
                    if (call.param(field) != null) {
                        member.addProperty(field, call.param(field));
                    }
                }
                JsonObject msg = new JsonObject();
                msg.addProperty("status", 1);
                return Answer.ok(msg);
            }
        });
        server.on("/v4/Driver/GetPersonalLabel", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray labels = data.getAsJsonArray("labels");
                int size = (int) Math.max(1, call.number("page_size", 10));
                int from = (int) Math.max(0, (call.number("page", 1) - 1) * size);
                JsonArray list = new JsonArray();
                for (int i = from; i < labels.size() && i < from + size; i++) {
                    JsonObject item = new JsonObject();
                    item.add("label", labels.get(i));
                    list.add(item);
                }
                JsonObject msg = new JsonObject();
                msg.addProperty("count", labels.size());
                msg.add("list", list);
                return Answer.ok(msg);
            }
        });
        server.on("/v4/Driver/GetLowCarType", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject msg = new JsonObject();
                msg.add("car_type_list", data.getAsJsonArray("car_types").deepCopy());
                return Answer.ok(msg);
            }
        });
        server.on("/v4/Driver/SetCarType", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return setCarType(call);
            }
        });
        server.on("/driver/UploadPhoto", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject member = member(call);
                byte[] photo = call.files.get("photo");
                if (member == null || photo == null) {
                    return Answer.code(400, "头像上传失败");
                }
                // kept and served here; its address is what the app loads as the driver's head
                String id = userOf(call) + "-" + Integer.toHexString(Arrays.hashCode(photo));
                synchronized (ProfilePaths.this) {
                    photos.put(id, photo);
                }
                member.addProperty("photo_id", server.address() + "/photo?id=" + id);
                JsonObject msg = new JsonObject();
                msg.add("photo_id", member.get("photo_id"));
                return Answer.ok(msg);
            }
        });
        server.on("/photo", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                byte[] photo;
                synchronized (ProfilePaths.this) {
                    photo = photos.get(call.param("id", ""));
                }
                return photo == null ? Answer.code(404, "照片不存在") : Answer.bytes("image/png", photo);
            }
        });
        server.on("/Driver/GetCollectedList", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray all = listOf("collected", call);
                if ("today".equals(call.param("type"))) {
                    // the passengers who collected the driver today, or true for none
                    JsonArray today = new JsonArray();
                    for (JsonElement passenger : all) {
                        if (day(passenger.getAsJsonObject().get("create_time").getAsLong()).equals(day(System.currentTimeMillis() / 1000))) {
                            today.add(passenger.deepCopy());
                        }
                    }
                    return Answer.ok(today.size() == 0 ? new JsonPrimitive(true) : today);
                }
                if (call.param("page_num") == null) {
                    return Answer.ok(all.deepCopy());
                }
                int size = 15;
                int from = (int) (call.number("page_num", 1) - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
                    page.add(all.get(i).deepCopy());
                }
                JsonObject msg = new JsonObject();
                msg.add("result", page);
                msg.addProperty("count", all.size());
                return Answer.ok(msg);
            }
        });
        server.on("/Driver/SetDriverNotes", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                for (JsonElement passenger : listOf("collected", call)) {
                    if (passenger.getAsJsonObject().get("user_id").getAsString().equals(call.param("user_id", ""))) {
                        passenger.getAsJsonObject().addProperty("driver_note", call.param("driver_note", ""));
                        return Answer.ok(new JsonPrimitive(true));
                    }
                }
                return Answer.ok(new JsonPrimitive(false));
            }
        });
        server.on("/Driver/BlackList", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return blackList(call);
            }
        });
        server.on("/V7/Driver/HeatingPower", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonElement points = data.getAsJsonObject("heat").get(call.param("city", ""));
                return Answer.retCode(200, null, points == null ? new JsonArray() : points.deepCopy());
            }
        });
        server.on("/V7/Driver/GetDriverDestination", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return Answer.retCode(200, null, destinationOf(call).deepCopy());
            }
        });
        server.on("/V7/Driver/SetDriverDestination", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return setDestination(call);
            }
        });
        server.on("/V7/Driver/GetSuggestPlace", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                String keywords = call.param("keywords", "");
                JsonArray result = new JsonArray();
                for (JsonElement place : data.getAsJsonArray("places")) {
                    if (!keywords.isEmpty() && place.getAsJsonObject().get("name").getAsString().contains(keywords)) {
                        result.add(place.deepCopy());
                    }
                }
                return Answer.retCode(200, null, result);
            }
        });
        server.on("/v4/Driver/GetCouponContent", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return call.param("order_id") != null ? null : Answer.ok(new JsonPrimitive(discountOf(call)));
            }
        });
        server.on("/v4/Driver/sendCoupon", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                if (call.param("order_id") != null) {
                    return null;
                }
                JsonObject member = member(call);
                if (member == null) {
                    return Answer.code(401, "请重新登录");
                }
                long rate = call.number("discount_rate", -1);
                if (rate < 50 || rate > 100 || rate % 10 != 0) {
                    return Answer.code(400, "折扣不正确");
                }
                member.addProperty("discount_rate", rate);
                return Answer.ok(new JsonPrimitive(true));
            }
        });
        server.on("/Driver/DriverOption", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                long status = call.number("status", -1);
                boolean known = call.number("type", -1) == 50 && status >= 0 && status <= 2;
                return Answer.retCode(known ? 200 : 400, known ? "设置成功" : "设置项不正确");
            }
        });
        final String greencarApk = data.get("greencar_apk").getAsString();
        server.on("/V2/Driver/Greencar", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return call.param("cellphone") != null ? null : Answer.ok(new JsonPrimitive(server.address() + "/download/" + greencarApk));
            }
        });
        server.on("/download/" + greencarApk, new StandIn.Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                return Answer.bytes("application/vnd.android.package-archive", server.bytes(greencarApk));
            }
        });
    }

    /** The member_info of the calling driver's account (what /driver/member shows), or null. */
    private JsonObject member(Call call) {
        JsonObject account = server.account(call);
        return account == null ? null : account.getAsJsonObject("member_info");
    }

    private String userOf(Call call) {
        JsonObject account = server.account(call);
        return account == null ? "" : account.get("user_id").getAsString();
    }

    /** The calling driver's list under name (collected, blacklist), as it stands now. */
    private JsonArray listOf(String name, Call call) {
        JsonObject lists = data.getAsJsonObject(name);
        JsonArray list = lists.getAsJsonArray(userOf(call));
        if (list == null) {
            list = new JsonArray();
            lists.add(userOf(call), list);
        }
        return list;
    }

    /** The member's field (car_setup, selling_point): a post sets it as sent; a get lists the data's options, those set marked. */
    private synchronized Answer setOptions(Call call, String field, String options) {
        JsonObject member = member(call);
        if (member == null) {
            return Answer.code(401, "请重新登录");
        }
        if ("POST".equals(call.method)) {
            JsonArray set = new JsonArray();
            for (String option : call.param(field, "").split(",")) {
                if (!option.isEmpty()) {
                    set.add(option);
                }
            }
            member.add(field, set);
            return Answer.ok(new JsonPrimitive(true));
        }
        JsonArray msg = new JsonArray();
        JsonArray set = member.has(field) ? member.getAsJsonArray(field) : new JsonArray();
        for (JsonElement option : data.getAsJsonArray(options)) {
            JsonObject item = new JsonObject();
            item.add("option", option);
            item.addProperty("seted", set.contains(option));
            msg.add(item);
        }
        return Answer.ok(msg);
    }

    /** The driver's car type becomes the one of car_types that the call names. */
    private synchronized Answer setCarType(Call call) {
        JsonObject member = member(call);
        for (JsonElement type : data.getAsJsonArray("car_types")) {
            if (member != null && type.getAsJsonObject().get("car_type_id").getAsString().equals(call.param("car_type_id"))) {
                member.add("car_type", type.getAsJsonObject().get("name"));
                return Answer.ok(new JsonPrimitive(true));
            }
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("ret_message", "不支持该车型");
        return Answer.code(400, msg);
    }

    private synchronized Answer blackList(Call call) {
        JsonArray list = listOf("blacklist", call);
        String ids = call.param("black_list_id");
        if ("POST".equals(call.method)) {
            List<String> removed = Arrays.asList(ids == null ? new String[0] : ids.split(","));
            for (int i = list.size() - 1; i >= 0; i--) {
                if (removed.contains(list.get(i).getAsJsonObject().get("black_list_id").getAsString())) {
                    list.remove(i);
                }
            }
            return Answer.ok(new JsonPrimitive(true));
        }
        if (ids == null) {
            JsonArray msg = new JsonArray();
            for (JsonElement record : list) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"black_list_id", "user_id", "name", "head_image", "is_collect"}) {
                    item.add(field, record.getAsJsonObject().get(field));
                }
                msg.add(item);
            }
            return Answer.ok(msg);
        }
        for (JsonElement record : list) {
            if (record.getAsJsonObject().get("black_list_id").getAsString().equals(ids)) {
                return Answer.ok(new JsonPrimitive(record.toString()));
            }
        }
        return Answer.code(404, "记录不存在");
    }

    private synchronized JsonObject destinationOf(Call call) {
        String user = userOf(call);
        if (!destinations.has(user)) {
            JsonObject destination = new JsonObject();
            destination.add("count", data.get("destination_count"));
            destination.addProperty("dest_name", "");
            destinations.add(user, destination);
        }
        return destinations.getAsJsonObject(user);
    }

    private synchronized Answer setDestination(Call call) {
        JsonObject destination = destinationOf(call);
        JsonObject msg = new JsonObject();
        if ("clear".equals(call.param("method"))) {
            destination.addProperty("dest_name", "");
        } else if (destination.get("count").getAsInt() <= 0) {
            msg.addProperty("ret_code", 400);
            msg.addProperty("ret_msg", "今日设置次数已用完");
            return Answer.ok(msg);
        } else {
            destination.addProperty("dest_name", call.param("dest_name", ""));
            destination.addProperty("dest_lat", call.decimal("dest_lat", 0));
            destination.addProperty("dest_lng", call.decimal("dest_lng", 0));
            destination.addProperty("count", destination.get("count").getAsInt() - 1);
        }
        msg.addProperty("ret_code", 200);
        return Answer.ok(msg);
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }

    private String discountOf(Call call) {
        JsonObject member = member(call);
        return String.valueOf(member != null && member.has("discount_rate")
                ? member.get("discount_rate").getAsInt() : data.get("discount_rate").getAsInt());
    }
}
