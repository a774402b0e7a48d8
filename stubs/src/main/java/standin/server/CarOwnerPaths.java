// Stand-in for the app's server: the car owner's side (com.zaldanix) with the data of carowner.json. The car
// list keeps what the owner adds, edits or removes; the gas stations answer by city and price a fill-up by
// the station's prices; the insurance keeps the car and owner that the app sends and quotes its cover; the
// violations answer per car; the gas, violation and insurance orders that the app places show in the
// payment records and their details. Every payment answers unpaid (nothing here takes money).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

class CarOwnerPaths implements StandIn.Part {

    static final String FILE = "carowner.json";
    private static final String PATHS = "/V6/CarMaster/";
    /** Order types as the payment records tell them apart. */
    private static final int GAS = 1;
    private static final int VIOLATION = 2;
    private static final int INSURANCE = 3;

    private StandIn server;
    private JsonObject data;
    private final List<JsonObject> cars = new ArrayList<JsonObject>();
    private final List<JsonObject> records = new ArrayList<JsonObject>();
    private final List<JsonObject> insureCars = new ArrayList<JsonObject>();
    private long nextId = 1;

    @Override
    public void register(final StandIn server) {
        this.server = server;
        data = server.data(FILE);
        for (JsonElement car : data.getAsJsonArray("cars")) {
            cars.add(car.getAsJsonObject().deepCopy());
        }
        for (JsonElement record : data.getAsJsonArray("records")) {
            records.add(record.getAsJsonObject().deepCopy());
        }
        nextId = data.get("next_id").getAsLong();
        server.answersOf(FILE);
        on("/V7/CarMaster/IsDriver", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject account = server.account(call);
                JsonObject result = new JsonObject();
                result.addProperty("is_driver", account == null ? "0" : account.get("is_driver").getAsString());
                JsonObject msg = new JsonObject();
                msg.add("result", result);
                return Answer.ok(msg);
            }
        });
        on(PATHS + "GetCarList", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return Answer.ok(carList());
            }
        });
        on(PATHS + "GetVioCarList", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return Answer.ok(carList());
            }
        });
        on(PATHS + "GetCarByCmIdAndCId", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject car = car(call.param("car_id", ""));
                return car == null ? Answer.code(400, "车辆不存在") : Answer.ok(car.deepCopy());
            }
        });
        on(PATHS + "CreateShibeiCar", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject car = new JsonObject();
                car.addProperty("car_id", String.valueOf(next()));
                car.addProperty("is_driver", "0");
                car.addProperty("is_first_car", cars.isEmpty() ? 1 : 0);
                car.addProperty("brand_pic", "");
                car.addProperty("vehicle_type", 1);
                car.addProperty("vio_message", "");
                writeCar(car, call);
                car.addProperty("veh_finger_print", "fp" + car.get("car_id").getAsString());
                synchronized (CarOwnerPaths.this) {
                    cars.add(car);
                }
                JsonObject msg = new JsonObject();
                msg.add("car_id", car.get("car_id"));
                return Answer.ok(msg);
            }
        });
        on(PATHS + "UpdateShibeiCar", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject car = car(call.param("car_id", ""));
                if (car == null) {
                    return Answer.code(400, "车辆不存在");
                }
                writeCar(car, call);
                return Answer.ok(car.get("car_id"));
            }
        });
        on(PATHS + "DeleteCar", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject car = car(call.param("car_id", ""));
                synchronized (CarOwnerPaths.this) {
                    cars.remove(car);
                }
                return car == null ? Answer.code(400, "车辆不存在") : Answer.ok(car.get("car_id"));
            }
        });
        registerGas();
        registerViolations();
        registerInsurance();
        registerRecords();
    }

    private void on(String path, StandIn.Handler handler) {
        server.on(path, handler);
    }

    private synchronized long next() {
        return nextId++;
    }

    private synchronized JsonArray carList() {
        JsonArray list = new JsonArray();
        for (JsonObject car : cars) {
            list.add(car.deepCopy());
        }
        return list;
    }

    private synchronized JsonObject car(String carId) {
        for (JsonObject car : cars) {
            if (car.get("car_id").getAsString().equals(carId)) {
                return car;
            }
        }
        return null;
    }

    /**
     * The plate (prefix and number), engine and frame numbers that the add-car form sends, and the car type that it
     * sends by its ids in GetCarBrand's brands, models and styles: their names joined, as the type picker shows them.
     */
    private void writeCar(JsonObject car, Call call) {
        car.addProperty("vehicle_number", call.param("v_number_prefix", "") + call.param("vehicle_number", ""));
        car.addProperty("engine_num", call.param("engine_num", ""));
        car.addProperty("iden_code_num", call.param("iden_code_num", ""));
        JsonObject types = answer("/Driver/GetCarBrand").getAsJsonObject();
        String brand = call.param("car_brand_id");
        String model = call.param("car_model_id", "");
        car.addProperty("brand", brand == null ? (car.has("brand") ? car.get("brand").getAsString() : "")
                : named(types.getAsJsonArray("car_brand_array"), "new_car_brand_id", brand)
                + named(types.getAsJsonObject("car_model_array").getAsJsonArray(brand), "car_model_id", model)
                + named(types.getAsJsonObject("car_attr_array").getAsJsonArray(model), "car_attribute_id", call.param("car_attribute_id", "")));
    }

    /** The name of the entry of list whose key is id, or "" where there is none. */
    private static String named(JsonArray list, String key, String id) {
        for (JsonElement entry : list == null ? new JsonArray() : list) {
            if (entry.getAsJsonObject().get(key).getAsString().equals(id)) {
                return entry.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    // ---- gas stations

    private void registerGas() {
        on(PATHS + "GetOilStationList", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray list = new JsonArray();
                if (call.number("page", 1) <= 1) {
                    String city = call.param("city", "");
                    for (JsonElement station : data.getAsJsonArray("stations")) {
                        if (city.contains(station.getAsJsonObject().get("city").getAsString())) {
                            list.add(station.deepCopy());
                        }
                    }
                }
                return Answer.ok(list);
            }
        });
        on(PATHS + "GetOilOrdersPrice", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject oil = oil(call);
                if (oil == null) {
                    return Answer.code(400, "该油品暂不支持");
                }
                // what the station would take for the amount, at the app's price instead
                long original = call.number("original_fee", 0);
                long fee = new BigDecimal(original).multiply(oil.get("yidao_price").getAsBigDecimal())
                        .divide(oil.get("station_price").getAsBigDecimal(), 0, RoundingMode.HALF_UP).longValue();
                JsonObject msg = new JsonObject();
                msg.addProperty("fee", fee);
                msg.addProperty("original_fee", original);
                msg.addProperty("save_fee", original - fee);
                msg.add("yidao_price", oil.get("yidao_price"));
                msg.add("station_price", oil.get("station_price"));
                return Answer.ok(msg);
            }
        });
        on(PATHS + "SetOilOrder", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject station = station(call.param("oil_station_id", ""));
                if (station == null || oil(call) == null) {
                    return Answer.code(400, "油站信息有误");
                }
                JsonObject order = record(GAS, "加油", call.number("fee", 0), station.get("name").getAsString() + " "
                        + call.param("oil_name", ""));
                order.add("name", station.get("name"));
                order.add("address", station.get("address"));
                order.addProperty("oil_name", call.param("oil_name", ""));
                order.addProperty("device_num", call.param("device_num", ""));
                order.addProperty("phone", call.param("phone", ""));
                order.addProperty("fee", call.param("fee", "0"));
                String id = order.get("order_id").getAsString();
                JsonObject msg = new JsonObject();
                msg.addProperty("order_id", id);
                msg.addProperty("uuid", "oil-" + id);
                msg.addProperty("payment_url", payUrl(id));
                msg.addProperty("call_back_url", server.address() + PATHS + "OilOrderCallBack");
                return Answer.ok(msg);
            }
        });
        on(PATHS + "OilOrderCallBack", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject order = record(call.param("order_id", ""));
                if (order == null || !("oil-" + call.param("order_id")).equals(call.param("uuid"))) {
                    return Answer.code(400, "订单不存在");
                }
                return Answer.ok(order.get("order_id"));
            }
        });
        on(PATHS + "GetOilOrdersById", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject order = record(call.param("order_id", ""));
                if (order == null) {
                    return Answer.code(400, "订单不存在");
                }
                JsonObject msg = new JsonObject();
                msg.add("order_status", order.get("order_status"));
                return Answer.ok(msg);
            }
        });
    }

    private JsonObject station(String id) {
        for (JsonElement station : data.getAsJsonArray("stations")) {
            if (station.getAsJsonObject().get("oil_station_id").getAsString().equals(id)) {
                return station.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject oil(Call call) {
        JsonObject station = station(call.param("oil_station_id", ""));
        if (station != null) {
            for (JsonElement oil : station.getAsJsonArray("oils")) {
                if (oil.getAsJsonObject().get("oil_name").getAsString().equals(call.param("oil_name"))) {
                    return oil.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The payment page of an order: served by no one here, and never paid. */
    private String payUrl(String orderId) {
        return server.address() + "/pay?order_id=" + orderId;
    }

    // ---- violations

    private void registerViolations() {
        on(PATHS + "GetCarVioInfo", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray list = new JsonArray();
                JsonArray violations = data.getAsJsonObject("violations").getAsJsonArray(call.param("car_id", ""));
                if (violations != null && call.number("page", 1) <= 1) {
                    for (JsonElement violation : violations) {
                        JsonObject copy = violation.getAsJsonObject().deepCopy();
                        copy.addProperty("pay_status", paidFor(copy.get("vio_shibei_id").getAsString()) ? 1 : 0);
                        list.add(copy);
                    }
                }
                return Answer.ok(list);
            }
        });
        on(PATHS + "CreateVioOrder", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray chosen = new JsonArray();
                BigDecimal total = BigDecimal.ZERO;
                for (String id : call.param("vio_ids", "").split(",")) {
                    JsonObject violation = violation(id.trim());
                    if (violation != null) {
                        chosen.add(violation.deepCopy());
                        total = total.add(violation.get("vio_total_money").getAsBigDecimal());
                    }
                }
                if (chosen.size() == 0) {
                    return Answer.code(400, "请选择要代缴的违章");
                }
                long fen = total.longValue();
                JsonObject order = record(VIOLATION, "违章代缴", fen, chosen.size() + "条违章代缴");
                order.addProperty("total_amount", fen);
                order.addProperty("partner_order_id", "SB" + order.get("order_id").getAsString());
                order.addProperty("cellphone", call.param("cellphone", ""));
                order.addProperty("vio_ids", call.param("vio_ids", ""));
                order.add("vio_datas", chosen);
                JsonObject msg = new JsonObject();
                msg.add("order_id", order.get("order_id"));
                msg.addProperty("pay_url", payUrl(order.get("order_id").getAsString()));
                return Answer.ok(msg);
            }
        });
    }

    private JsonObject violation(String id) {
        for (java.util.Map.Entry<String, JsonElement> car : data.getAsJsonObject("violations").entrySet()) {
            for (JsonElement violation : car.getValue().getAsJsonArray()) {
                if (violation.getAsJsonObject().get("vio_shibei_id").getAsString().equals(id)) {
                    return violation.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private synchronized boolean paidFor(String violationId) {
        for (JsonObject record : records) {
            if (record.has("vio_ids") && record.get("paid").getAsBoolean()
                    && ("," + record.get("vio_ids").getAsString() + ",").contains("," + violationId + ",")) {
                return true;
            }
        }
        return false;
    }

    // ---- insurance

    private JsonObject insure() {
        return data.getAsJsonObject("insure");
    }

    private void registerInsurance() {
        on(PATHS + "GetInsureIndex", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject index = insure().getAsJsonObject("index").deepCopy();
                JsonObject city = insureCity(call.param("city", ""));
                index.add("city_name", city.get("name"));
                index.add("city_short", city.get("shortCode"));
                return Answer.ok(index);
            }
        });
        on(PATHS + "GetQuoteIndex", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject msg = new JsonObject();
                JsonObject car = insureCar(call.param("v_number_prefix", "") + call.param("vehicle_number", ""));
                if (car != null) {
                    msg.addProperty("car_info", car.toString());
                }
                return Answer.ok(msg);
            }
        });
        on(PATHS + "SetInsureCar", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                String plate = call.param("v_number_prefix", "") + call.param("vehicle_number", "");
                JsonObject car = insureCar(plate);
                if (car == null) {
                    car = new JsonObject();
                    car.addProperty("insure_car_id", next());
                    synchronized (CarOwnerPaths.this) {
                        insureCars.add(car);
                    }
                }
                car.addProperty("vehicle_number", plate);
                for (String field : new String[]{"car_master_name", "car_master_identity", "insure_user_name",
                        "insure_user_identity", "transfer_car", "transfer_date"}) {
                    if (call.param(field) != null) {
                        car.addProperty(field, call.param(field));
                    }
                }
                if ("1".equals(call.param("is_insure_user"))) {
                    // the owner is the insured person
                    car.add("insure_user_name", car.get("car_master_name"));
                    car.add("insure_user_identity", car.get("car_master_identity"));
                }
                return Answer.ok(car.deepCopy());
            }
        });
        on(PATHS + "UpdateInsureCar", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject car = insureCar(call.param("vehicle_number", ""));
                if (car == null) {
                    return Answer.code(400, "车辆信息有误，请重试");
                }
                for (String field : call.params.keySet()) {
                    if (field.startsWith("insure_") || field.startsWith("transfer_")) {
                        car.addProperty(field, call.param(field));
                    }
                }
                return Answer.ok(car.deepCopy());
            }
        });
        on(PATHS + "InsureSupplement", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject car = insureCar(call.number("insure_car_id", -1));
                if (car == null) {
                    return Answer.code(400, "车辆信息有误，请重试");
                }
                JsonObject supplement = new JsonObject();
                for (String field : call.params.keySet()) {
                    supplement.addProperty(field, call.param(field));
                }
                car.add("supplement", supplement);
                return Answer.ok(car.get("insure_car_id"));
            }
        });
        on(PATHS + "InsureQuote", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject car = insureCar(call.number("insure_car_id", -1));
                if (car != null) {
                    // the cover asked for: each cover of the data's package as sent, 0 where not sent
                    JsonObject cover = new JsonObject();
                    for (String key : insure().getAsJsonObject("quote").getAsJsonObject("insure_package").keySet()) {
                        cover.addProperty(key, call.number(key, 0));
                    }
                    car.add("insure_package", cover);
                }
                if (car == null || !car.has("insure_car_vin")) {
                    // a car without its frame and engine numbers needs them before a quote
                    JsonObject msg = new JsonObject();
                    msg.addProperty("status", 3);
                    return Answer.ok(msg);
                }
                JsonObject msg = quote(car, call.number("insure_company_id", 0));
                msg.addProperty("status", 1);
                return Answer.ok(msg);
            }
        });
        on(PATHS + "GetInsureQuoteInfo", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject car = insureCar(call.number("insure_car_id", -1));
                return car == null ? Answer.code(400, "车辆信息有误，请重试") : Answer.ok(quote(car, call.number("insure_company_id", 0)));
            }
        });
        on(PATHS + "InsureConfirmQuote", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject car = insureCar(call.number("insure_car_id", -1));
                if (car == null) {
                    return Answer.code(400, "车辆信息有误，请重试");
                }
                JsonObject quote = quote(car, call.number("insure_company_id", 0));
                // the company's quote that the order is placed with
                JsonObject company = quote.getAsJsonObject("insure_company_list")
                        .getAsJsonObject(String.valueOf(call.number("insure_company_id", 0)));
                JsonObject order = record(INSURANCE, "车险", quote.get("total_premium").getAsLong(),
                        car.get("vehicle_number").getAsString() + " 车险");
                order.addProperty("order_status", 0);
                order.addProperty("order_status_name", "待确认");
                order.add("vehicle_number", car.get("vehicle_number"));
                order.add("insure_user_name", car.get("insure_user_name"));
                order.add("insure_user_identity", car.get("insure_user_identity"));
                order.add("insure_car_vin", car.get("insure_car_vin"));
                order.add("insure_car_engine_no", car.get("insure_car_engine_no"));
                order.add("payable_amount", quote.get("total_premium"));
                order.add("needpay_amount", quote.get("total_premium"));
                order.addProperty("paid_amount", 0);
                order.add("insure_order_fields", quote.get("insure_order_fields"));
                order.add("payments_strack_trace", new JsonArray());
                trace(order);
                order.add("insurance_company_name", company == null ? null : company.get("name"));
                JsonObject msg = new JsonObject();
                msg.addProperty("insure_order_id", order.get("order_id").getAsLong());
                msg.add("insure_company", company);
                return Answer.ok(msg);
            }
        });
        on(PATHS + "CreateInsureOrder", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject order = record(call.param("insure_order_id", ""));
                if (order == null) {
                    return Answer.code(400, "订单不存在");
                }
                String id = order.get("order_id").getAsString();
                order.addProperty("order_status", 10);
                order.addProperty("order_status_name", "待支付");
                order.addProperty("pay_url", payUrl(id));
                // an hour to pay, counted down in the order's detail
                order.addProperty("expire_at", System.currentTimeMillis() / 1000 + 3600);
                trace(order);
                order.addProperty("insure_order_id", id);
                order.addProperty("delivery_user_name", call.param("delivery_user_name", ""));
                order.addProperty("delivery_user_mobile", call.param("delivery_user_mobile", ""));
                order.addProperty("delivery_address", call.param("province", "") + call.param("post_city", "")
                        + call.param("district", "") + call.param("street", ""));
                return Answer.ok(new com.google.gson.JsonPrimitive(id));
            }
        });
    }

    /** The order's state as the next step of its trace. */
    private static void trace(JsonObject order) {
        JsonObject step = new JsonObject();
        step.add("desc", order.get("order_status_name"));
        step.addProperty("create_time", System.currentTimeMillis() / 1000);
        order.getAsJsonArray("payments_strack_trace").add(step);
    }

    /** The insurance city of that name, or the first one of the data where insurance is not sold in it. */
    private JsonObject insureCity(String name) {
        JsonObject cities = answer(PATHS + "GetInsureCities").getAsJsonObject();
        JsonObject first = null;
        for (java.util.Map.Entry<String, JsonElement> city : cities.entrySet()) {
            JsonObject value = city.getValue().getAsJsonObject();
            first = first == null ? value : first;
            if (!name.isEmpty() && name.startsWith(value.get("name").getAsString())) {
                return value;
            }
        }
        return first;
    }

    private JsonElement answer(String path) {
        return data.getAsJsonObject("answers").get(path);
    }

    private synchronized JsonObject insureCar(String plate) {
        for (JsonObject car : insureCars) {
            if (car.get("vehicle_number").getAsString().equals(plate)) {
                return car;
            }
        }
        return null;
    }

    private synchronized JsonObject insureCar(long id) {
        for (JsonObject car : insureCars) {
            if (car.get("insure_car_id").getAsLong() == id) {
                return car;
            }
        }
        return null;
    }

    /**
     * The quote of the data for the car (the car as the app sent it) and the cover that it was last asked for
     * (insure_package): each company quotes the fields of that cover (at the amount sent, where one above 1 was
     * sent) and sums their premiums (in yuan) by group and in all; the order's fields and total are the asked
     * company's, in fen.
     */
    private JsonObject quote(JsonObject car, long companyId) {
        JsonObject quote = insure().getAsJsonObject("quote").deepCopy();
        JsonObject cover = car.has("insure_package") ? car.getAsJsonObject("insure_package") : quote.getAsJsonObject("insure_package");
        quote.add("insure_package", cover.deepCopy());
        for (java.util.Map.Entry<String, JsonElement> entry : quote.getAsJsonObject("insure_company_list").entrySet()) {
            JsonObject company = entry.getValue().getAsJsonObject();
            JsonArray fields = new JsonArray();
            JsonObject total = company.getAsJsonObject("total");
            for (String group : new ArrayList<String>(total.keySet())) {
                total.addProperty(group, 0);
            }
            BigDecimal all = BigDecimal.ZERO;
            for (JsonElement element : company.getAsJsonArray("fields")) {
                JsonObject field = element.getAsJsonObject();
                String name = field.get("name").getAsString();
                long value = cover.has(name) ? cover.get(name).getAsLong() : 0;
                if (value <= 0) {
                    continue;
                }
                if (value > 1) {
                    field.getAsJsonObject("amount").addProperty("value", value);
                    field.getAsJsonObject("amount").addProperty("text",
                            BigDecimal.valueOf(value).movePointLeft(4).stripTrailingZeros().toPlainString() + "万");
                }
                BigDecimal premium = field.get("premium").getAsBigDecimal();
                String group = field.get("group").getAsString();
                total.addProperty(group, (total.has(group) ? total.get(group).getAsBigDecimal() : BigDecimal.ZERO).add(premium));
                all = all.add(premium);
                fields.add(field);
            }
            company.add("fields", fields);
            company.addProperty("totalPremium", all);
        }
        JsonArray orderFields = new JsonArray();
        JsonObject asked = quote.getAsJsonObject("insure_company_list").getAsJsonObject(String.valueOf(companyId));
        for (JsonElement element : asked == null ? new JsonArray() : asked.getAsJsonArray("fields")) {
            JsonObject orderField = new JsonObject();
            orderField.add("short_name", element.getAsJsonObject().get("shortName"));
            orderField.add("amount_text", element.getAsJsonObject().getAsJsonObject("amount").get("text"));
            orderField.addProperty("premium", element.getAsJsonObject().get("premium").getAsBigDecimal().movePointRight(2).longValue());
            orderFields.add(orderField);
        }
        quote.add("insure_order_fields", orderFields);
        quote.addProperty("total_premium", asked == null ? 0 : asked.get("totalPremium").getAsBigDecimal().movePointRight(2).longValue());
        quote.addProperty("insure_company_id", companyId);
        quote.add("auto", car.deepCopy());
        return quote;
    }

    // ---- payment records

    /** A new unpaid order of the logged-in owner in the records. */
    private JsonObject record(int type, String typeName, long amount, String description) {
        JsonObject order = new JsonObject();
        order.addProperty("order_id", String.valueOf(next()));
        order.addProperty("order_type", type);
        order.addProperty("order_type_name", typeName);
        order.addProperty("order_status", 10);
        order.addProperty("order_status_name", "待支付");
        order.addProperty("status", 10);
        order.addProperty("paid", false);
        order.addProperty("description", description);
        order.addProperty("amount", amount);
        order.addProperty("create_time", System.currentTimeMillis() / 1000);
        order.addProperty("document", "系统未收到您的款项");
        synchronized (this) {
            records.add(0, order);
        }
        return order;
    }

    private synchronized JsonObject record(String orderId) {
        for (JsonObject record : records) {
            if (record.get("order_id").getAsString().equals(orderId)) {
                return record;
            }
        }
        return null;
    }

    private void registerRecords() {
        on(PATHS + "GetCarMasterOrderList", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                boolean paid = "paid".equals(call.param("order_status"));
                long type = call.number("order_type", 0);
                JsonArray list = new JsonArray();
                if (call.number("page", 1) <= 1) {
                    synchronized (CarOwnerPaths.this) {
                        for (JsonObject record : records) {
                            if (record.get("paid").getAsBoolean() == paid
                                    && (type == 0 || record.get("order_type").getAsLong() == type)) {
                                list.add(record.deepCopy());
                            }
                        }
                    }
                }
                return Answer.ok(list);
            }
        });
        on(PATHS + "GetCarMasterOrderDetail", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject record = record(call.param("order_id", ""));
                if (record == null) {
                    return Answer.code(400, "订单不存在");
                }
                JsonObject msg = record.deepCopy();
                if (msg.has("expire_at")) {
                    msg.addProperty("order_expire_time", Math.max(0, msg.get("expire_at").getAsLong() - System.currentTimeMillis() / 1000));
                }
                return Answer.ok(msg);
            }
        });
    }
}
