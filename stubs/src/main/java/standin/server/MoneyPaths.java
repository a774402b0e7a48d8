// Stand-in for the app's server: the driver's trips, income and wallet from money.json. The trips (dated by
// days_ago and a start time, so that "today" is today) answer the trip list by page and date, the order
// detail, a passenger's trips (GetServiceOrderList, the trips whose user_id is the one sent), today's, a
// month's and the last 30 days' income and the home page's today figures. The wallet
// answers its balance and its account detail by page and kind, and keeps what the jobs do: a bank card bound
// (its bank found by the card's first digits) shows in the next answer, the bank's result comes as a BindCard
// push a moment after the bind's answer, and unbinding removes it; a
// withdrawal, allowed once a card is bound, lowers the balance, shows in the account detail, and is refused above the balance. Top-up
// answers with the order that the payment app would take (the payment apps are not installed here); the
// collection code's WeChat code is the picture that wechat_code names, served on this stand-in; a
// scanned shop code passes the check when it is a shop of the data. The participation points list the points
// that trips earned (all, or today's), dated by their trip, with their total. What the app only lists (ratings,
// scores, accept statistics) and the scan button's switch come from the data as they are.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class MoneyPaths implements StandIn.Part {

    static final String FILE = "money.json";
    private static final int DETAIL_PAGE_SIZE = 20;
    private static final long BANK_RESULT_DELAY_MILLIS = 1000;

    private StandIn server;
    private JsonObject wallet;
    private final List<JsonObject> trips = new ArrayList<JsonObject>();
    private final List<JsonObject> records = new ArrayList<JsonObject>();

    @Override
    public void register(final StandIn server) {
        this.server = server;
        JsonObject data = server.data(FILE);
        wallet = data.getAsJsonObject("wallet").deepCopy();
        for (JsonElement trip : data.getAsJsonArray("trips")) {
            trips.add(dated(trip.getAsJsonObject().deepCopy(), "start_time"));
        }
        for (JsonElement record : data.getAsJsonArray("account_detail")) {
            records.add(dated(record.getAsJsonObject().deepCopy(), "create_time"));
        }
        Comparator<JsonObject> newestFirst = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(time(b), time(a));
            }
        };
        Collections.sort(trips, newestFirst);
        Collections.sort(records, newestFirst);
        server.answersOf(FILE);

        server.on("/v4/Driver/GetDriverAllOrder", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return tripPage(call);
            }
        });
        server.on("/V7/Order/GetOrder", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject trip = trip(call.param("order_id", ""));
                if (trip == null) {
                    return Answer.code(431, "订单不存在");
                }
                return Answer.ok(detail(trip));
            }
        });
        server.on("/order/getItemOrder", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject trip = trip(call.param("order_id", ""));
                if (trip == null) {
                    return null;
                }
                JsonObject msg = new JsonObject();
                msg.add("order", detail(trip));
                return Answer.ok(msg);
            }
        });
        server.on("/Order/GetServiceOrderList", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return passengerTrips(call.param("user_id", ""));
            }
        });
        server.on("/V5/Driver/GetIndex", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                List<JsonObject> today = tripsOn(dayOf(System.currentTimeMillis()));
                JsonObject member = member(call);
                JsonObject msg = new JsonObject();
                msg.addProperty("today_order", today.size());
                msg.addProperty("today_income", sum(today, "income"));
                msg.add("grade", member == null ? null : member.get("grade"));
                msg.add("grade_score", member == null ? null : member.get("grade_score"));
                msg.add("index_icon", new JsonArray());
                return Answer.ok(msg);
            }
        });
        server.on("/V1/Driver/GetDriverTodayData", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return todayData(call);
            }
        });
        server.on("/driver/EarningForDay", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                String day = call.param("timeflag", dayOf(System.currentTimeMillis()));
                List<JsonObject> onDay = tripsOn(day);
                JsonArray detail = new JsonArray();
                for (JsonObject trip : onDay) {
                    JsonObject item = new JsonObject();
                    item.add("service_order_id", trip.get("service_order_id"));
                    item.add("start_position", trip.get("start_position"));
                    item.add("amount", trip.get("income"));
                    item.add("time", trip.get("start_time"));
                    detail.add(item);
                }
                JsonObject msg = new JsonObject();
                msg.addProperty("count", onDay.size());
                msg.addProperty("amount", money(sum(onDay, "income")));
                msg.addProperty("detail", detail.toString());
                return Answer.ok(msg);
            }
        });
        server.on("/V7_Driver_GetDriverCompleteIncome", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray rows = new JsonArray();
                Calendar day = Calendar.getInstance();
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.add(Calendar.DAY_OF_MONTH, -29);
                for (int i = 0; i < 30; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("date", dayOf(day.getTimeInMillis()));
                    row.addProperty("income", money(sum(tripsOn(dayOf(day.getTimeInMillis())), "income")));
                    row.addProperty("time", day.getTimeInMillis() / 1000);
                    rows.add(row);
                }
                JsonObject msg = new JsonObject();
                msg.add("ret_result", rows);
                return Answer.ok(msg);
            }
        });
        server.on("/V1/Driver/GetDriverIncome", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return income(call);
            }
        });
        server.on("/Driver/GetContributionOrder", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return contributions(call);
            }
        });
        server.on("/Driver/GetDriverAcceptStat", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonElement stat = server.data(FILE).getAsJsonObject("accept_stats").get(call.param("type", ""));
                return stat == null ? Answer.code(400, "统计类型错误") : Answer.ok(stat.deepCopy());
            }
        });

        server.on("/v4/Driver/GetDriverAccount", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                if (server.account(call) == null) {
                    return Answer.code(401, "请重新登录");
                }
                synchronized (MoneyPaths.this) {
                    JsonObject account = wallet.deepCopy();
                    // a withdrawal goes to the bound card: with none bound, none is allowed
                    if (string(wallet, "bank_card").isEmpty()) {
                        account.addProperty("withdraw_flag", 0);
                    }
                    return Answer.ok(account);
                }
            }
        });
        server.on("/V2/Driver/getDriverAccountDetail", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return accountDetail(call);
            }
        });
        server.on("/Driver/WithdrawDriverCash", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return withdraw(call);
            }
        });
        server.on("/V7/Driver/GetBankCode", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject bank = bankOf(call.param("bank_card", ""));
                JsonObject result = new JsonObject();
                if (bank == null) {
                    result.addProperty("is_support", 0);
                    result.addProperty("nosup_msg", "暂不支持该银行的银行卡");
                } else {
                    result.addProperty("is_support", 1);
                    result.add("bank", bank.get("bank"));
                    result.add("bank_code", bank.get("bank_code"));
                    result.add("bank_icon", bank.get("bank_icon"));
                }
                return Answer.retCode(200, null, result);
            }
        });
        server.on("/v4/Driver/SetBankCard", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return bindCard(call);
            }
        });
        server.on("/V7/Driver/UnbindBankCard", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                synchronized (MoneyPaths.this) {
                    if (string(wallet, "bank_card").isEmpty()) {
                        return Answer.retCode(400, "尚未绑定银行卡", null);
                    }
                    for (String field : new String[] {"bank", "bank_card", "bank_code", "bank_icon"}) {
                        wallet.addProperty(field, "");
                    }
                    return Answer.retCode(200, "解绑成功", null);
                }
            }
        });
        server.on("/V2/Driver/DriverRechargeService", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return recharge(call);
            }
        });
        final String wechatCode = data.get("wechat_code").getAsString();
        server.on("/V7/Driver/GetWechatCode", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject result = new JsonObject();
                result.addProperty("imgUrl", server.address() + "/wechat/" + wechatCode);
                return Answer.retCode(200, null, result);
            }
        });
        server.on("/wechat/" + wechatCode, new StandIn.Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                return Answer.bytes("image/png", server.bytes(wechatCode));
            }
        });
        server.on("/V7/Scan/DriverScanCheck", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                String url = call.param("url", "");
                for (JsonElement shop : server.data(FILE).getAsJsonArray("shops")) {
                    if (url.equals(shop.getAsString())) {
                        return Answer.retCode(200, "ok", null);
                    }
                }
                return Answer.retCode(404, "非合作商户", null);
            }
        });
    }

    /** days_ago and a start "HH:mm" (and minutes) of the data become the record's times in seconds. */
    private static JsonObject dated(JsonObject record, String timeField) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, -record.remove("days_ago").getAsInt());
        String[] clock = record.remove("start").getAsString().split(":");
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(clock[0]));
        at.set(Calendar.MINUTE, Integer.parseInt(clock[1]));
        at.set(Calendar.SECOND, 0);
        long seconds = at.getTimeInMillis() / 1000;
        record.addProperty(timeField, seconds);
        if (record.has("minutes")) {
            record.addProperty("end_time", seconds + record.remove("minutes").getAsLong() * 60);
        }
        return record;
    }

    private static long time(JsonObject record) {
        return (record.has("start_time") ? record.get("start_time") : record.get("create_time")).getAsLong();
    }

    private static String dayOf(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    private JsonObject member(Call call) {
        JsonObject account = server.account(call);
        return account == null ? null : account.getAsJsonObject("member_info");
    }

    /** The trip's order as the order detail reads it: its "order" with its id and times. */
    private static JsonObject detail(JsonObject trip) {
        JsonObject order = trip.getAsJsonObject("order").deepCopy();
        order.add("order_id", trip.get("service_order_id"));
        order.add("start_time", trip.get("start_time"));
        order.add("end_time", trip.get("end_time"));
        return order;
    }

    private JsonObject trip(String orderId) {
        for (JsonObject trip : trips) {
            if (string(trip, "service_order_id").equals(orderId)) {
                return trip;
            }
        }
        return null;
    }

    /** The trips of the passenger user_id, newest first, as the passenger's order records read them. */
    private Answer passengerTrips(String userId) {
        JsonArray msg = new JsonArray();
        for (JsonObject trip : trips) {
            if (string(trip, "user_id").equals(userId)) {
                JsonObject item = new JsonObject();
                item.add("service_order_id", trip.get("service_order_id"));
                item.add("type", trip.getAsJsonObject("order").get("type"));
                item.add("start_position", trip.get("start_position"));
                item.add("end_position", trip.get("end_position"));
                item.addProperty("dependable_distance", Math.round(trip.get("service_kilometers").getAsDouble() * 1000));
                item.addProperty("actual_time_length", trip.get("end_time").getAsLong() - trip.get("start_time").getAsLong());
                item.add("start_time", trip.get("start_time"));
                msg.add(item);
            }
        }
        return Answer.ok(msg);
    }

    /** The trips whose start falls on day (yyyy-MM-dd) or, for a month (yyyy-MM), in it. */
    private List<JsonObject> tripsOn(String dayOrMonth) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject trip : trips) {
            if (dayOf(time(trip) * 1000).startsWith(dayOrMonth)) {
                found.add(trip);
            }
        }
        return found;
    }

    private static double sum(List<JsonObject> records, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject record : records) {
            total = total.add(record.get(field).getAsBigDecimal());
        }
        return total.doubleValue();
    }

    private static double hours(List<JsonObject> trips) {
        long seconds = 0;
        for (JsonObject trip : trips) {
            seconds += trip.get("end_time").getAsLong() - trip.get("start_time").getAsLong();
        }
        return BigDecimal.valueOf(seconds / 3600.0).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /** Page page (from 1) of page_size trips, newest first; mindate and maxdate (seconds) bound the days. */
    private Answer tripPage(Call call) {
        long now = System.currentTimeMillis() / 1000;
        String first = call.param("mindate") == null ? "" : dayOf(call.number("mindate", now) * 1000);
        String last = call.param("maxdate") == null ? "9999" : dayOf(call.number("maxdate", now) * 1000);
        List<JsonObject> matching = new ArrayList<JsonObject>();
        for (JsonObject trip : trips) {
            String day = dayOf(time(trip) * 1000);
            if (day.compareTo(first) >= 0 && day.compareTo(last) <= 0) {
                matching.add(trip);
            }
        }
        int size = (int) Math.max(1, call.number("page_size", 10));
        int from = (int) Math.max(0, (call.number("page", 1) - 1) * size);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(matching.size(), from + size); i++) {
            JsonObject item = matching.get(i).deepCopy();
            item.remove("order");
            list.add(item);
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("count", matching.size());
        msg.add("list", list);
        return Answer.ok(msg);
    }

    private Answer todayData(Call call) {
        long now = System.currentTimeMillis();
        List<JsonObject> today = tripsOn(dayOf(now));
        List<JsonObject> month = tripsOn(dayOf(now).substring(0, 7));
        JsonObject member = member(call);
        JsonObject msg = new JsonObject();
        msg.addProperty("tday_income", money(sum(today, "income")));
        msg.addProperty("tday_servicekm", sum(today, "service_kilometers"));
        msg.addProperty("tday_servicetime", hours(today));
        msg.add("contribution", member == null ? null : member.get("contribution"));
        msg.add("tday_collect", member == null ? null : member.get("collect_cnt"));
        msg.addProperty("tmth_income", money(sum(month, "income")));
        msg.addProperty("tmth_completeorder", month.size());
        msg.addProperty("tmth_servicekm", sum(month, "service_kilometers"));
        msg.addProperty("tmth_servicetime", hours(month));
        return Answer.ok(msg);
    }

    /** The points that trips earned (type today: those of today's trips), dated by their trip, and their total. */
    private Answer contributions(Call call) {
        String today = dayOf(System.currentTimeMillis());
        JsonArray list = new JsonArray();
        long total = 0;
        for (JsonElement earned : server.data(FILE).getAsJsonArray("contribution_orders")) {
            JsonObject trip = trip(string(earned.getAsJsonObject(), "service_order_id"));
            if (trip != null && (!"today".equals(call.param("type")) || dayOf(time(trip) * 1000).equals(today))) {
                JsonObject item = earned.getAsJsonObject().deepCopy();
                item.addProperty("sendtime", string(trip, "start_time"));
                item.addProperty("end_time", string(trip, "end_time"));
                list.add(item);
                total += item.get("contribution").getAsLong();
            }
        }
        JsonObject msg = new JsonObject();
        msg.add("list", list);
        msg.addProperty("total", total);
        return Answer.ok(msg);
    }

    /** One row for the month of timeflag (type month), or one a month that has trips, newest first. */
    private Answer income(Call call) {
        List<String> months = new ArrayList<String>();
        if ("month".equals(call.param("type"))) {
            months.add(call.param("timeflag", dayOf(System.currentTimeMillis()).substring(0, 7)));
        } else {
            for (JsonObject trip : trips) {
                String month = dayOf(time(trip) * 1000).substring(0, 7);
                if (!months.contains(month)) {
                    months.add(month);
                }
            }
        }
        JsonArray msg = new JsonArray();
        for (String month : months) {
            List<JsonObject> inMonth = tripsOn(month);
            JsonObject row = new JsonObject();
            row.addProperty("time_flag", month);
            row.addProperty("complete_order", inMonth.size());
            row.addProperty("income", sum(inMonth, "income"));
            row.addProperty("service_kilometers", String.valueOf(sum(inMonth, "service_kilometers")));
            row.addProperty("service_times", hours(inMonth));
            row.addProperty("unpaid_count", "0");
            msg.add(row);
        }
        return Answer.ok(msg);
    }

    /** Page page_num of the records whose reason is in reason (all when empty); ret_code 201 past the last. */
    private synchronized Answer accountDetail(Call call) {
        List<String> reasons = new ArrayList<String>();
        for (String reason : call.param("reason", "").split(",")) {
            if (!reason.trim().isEmpty()) {
                reasons.add(reason.trim());
            }
        }
        List<JsonObject> matching = new ArrayList<JsonObject>();
        for (JsonObject record : records) {
            if (reasons.isEmpty() || reasons.contains(string(record, "reason"))) {
                matching.add(record);
            }
        }
        int from = (int) Math.max(0, (call.number("page_num", 1) - 1) * DETAIL_PAGE_SIZE);
        if (from >= matching.size()) {
            return Answer.retCode(201, "没有更多了", null);
        }
        JsonArray result = new JsonArray();
        for (int i = from; i < Math.min(matching.size(), from + DETAIL_PAGE_SIZE); i++) {
            result.add(matching.get(i).deepCopy());
        }
        return Answer.retCode(200, null, result);
    }

    private synchronized Answer withdraw(Call call) {
        BigDecimal amount = BigDecimal.valueOf(call.decimal("amount", 0)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal balance = wallet.get("n_amount").getAsBigDecimal();
        if (amount.signum() <= 0) {
            return Answer.retCode(300, "提现金额有误", null);
        }
        if (amount.compareTo(balance) > 0) {
            return Answer.retCode(300, "提现金额超过可提现余额", null);
        }
        wallet.addProperty("n_amount", balance.subtract(amount));
        wallet.addProperty("total_withdraw_amount", wallet.get("total_withdraw_amount").getAsBigDecimal().add(amount));
        JsonObject record = new JsonObject();
        record.addProperty("account_history_id", "w" + (records.size() + 1));
        record.addProperty("order_id", "0");
        record.addProperty("reason", 10);
        record.addProperty("amount", amount.negate());
        record.addProperty("extra", "提现");
        record.addProperty("create_time", System.currentTimeMillis() / 1000);
        records.add(0, record);
        return Answer.retCode(200, "提现申请已提交", null);
    }

    /** The bank of the data whose card numbers begin as the card does. */
    private JsonObject bankOf(String card) {
        for (JsonElement bank : server.data(FILE).getAsJsonArray("banks")) {
            for (JsonElement prefix : bank.getAsJsonObject().getAsJsonArray("bins")) {
                if (card.startsWith(prefix.getAsString())) {
                    return bank.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Binds the card when its bank is the one sent; the bank's result comes a moment after the answer, as a BindCard push. */
    private synchronized Answer bindCard(Call call) {
        String card = call.param("bank_card", "");
        JsonObject bank = bankOf(card);
        if (bank == null || !string(bank, "bank_code").equals(call.param("bank_code"))) {
            return Answer.retCode(400, "银行卡与所选银行不符", null);
        }
        wallet.addProperty("bank", string(bank, "bank"));
        wallet.addProperty("bank_card", card);
        wallet.addProperty("bank_code", string(bank, "bank_code"));
        wallet.addProperty("bank_icon", string(bank, "bank_icon"));
        JsonObject pushed = new JsonObject();
        pushed.addProperty("type", "BindCard");
        pushed.addProperty("status", 1);
        pushed.addProperty("msg", "银行卡绑定成功");
        pushed.addProperty("pushtime", System.currentTimeMillis() / 1000 + BANK_RESULT_DELAY_MILLIS / 1000);
        server.pushLater(BANK_RESULT_DELAY_MILLIS, "msg", pushed, "standin-bank");
        JsonObject msg = new JsonObject();
        msg.addProperty("ret_code", 200);
        msg.addProperty("msg", "银行卡绑定中");
        return Answer.ok(msg);
    }

    /** WeChat (pay_channel wechat) gets its prepay fields, Alipay (method 16) its order string. */
    private Answer recharge(Call call) {
        String amount = call.param("amount", "0");
        if (call.decimal("amount", 0) <= 0) {
            return Answer.retCode(400, "充值金额有误", null);
        }
        String tradeNo = "R" + System.currentTimeMillis();
        JsonObject msg = new JsonObject();
        msg.addProperty("ret_code", "200");
        if ("wechat".equals(call.param("pay_channel"))) {
            JsonObject prepay = new JsonObject();
            prepay.addProperty("appid", "standin-app");
            prepay.addProperty("partnerid", "standin-partner");
            prepay.addProperty("prepayid", tradeNo);
            prepay.addProperty("package", "Sign=WXPay");
            prepay.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            prepay.addProperty("timestamp", System.currentTimeMillis() / 1000);
            prepay.addProperty("sign", "standin");
            msg.add("wechat_result", prepay);
        } else {
            msg.addProperty("result", "out_trade_no=\"" + tradeNo + "\"&total_fee=\"" + amount + "\"&subject=\"账户充值\"");
        }
        return Answer.ok(msg);
    }

    private static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
