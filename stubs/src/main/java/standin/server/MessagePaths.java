// Stand-in for the app's server: feedback (its categories, the forms that post it, its history, where
// what the app posts shows in the next answer, dated in milliseconds), inviting drivers (the invite text, the
// invited drivers, the share address of each channel), what a web page shares (GetShareInfo), the answer
// to a reminder pushed as driver.remind, the passenger chat of an order (its session and the messages the
// driver sends) and the radio's anchors and their audio lists and the anchor page (-Dbroadcast.h5.url), the
// radio's tags, the online service page, the daily tasks and coins (a reward earned adds the task's coins)
// and the video list (-Dvideofragmentlib.host), from messages.json. What the driver sends to a passenger is
// kept in the data as "sent" (a voice message or a picture with its file, in Base64), and the answer to a
// reminder as its "result". A passenger's voice message is fetched by its media_id (GetFile, file_type 3): the
// file that the data's "voices" names under that media_id.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class MessagePaths implements StandIn.Part {

    static final String FILE = "messages.json";

    private StandIn server;
    /** The feedback history, newest first. */
    private final List<JsonElement> records = new ArrayList<JsonElement>();

    @Override
    public void register(final StandIn server) {
        this.server = server;
        for (JsonElement record : server.data(FILE).getAsJsonArray("feedback_records")) {
            records.add(record.deepCopy());
        }
        server.answersOf(FILE);
        server.on("/V6/Driver/getFeedbackTypeList", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray types = new JsonArray();
                for (JsonElement type : server.data(FILE).getAsJsonArray("feedback_types")) {
                    JsonObject entry = type.getAsJsonObject();
                    if (entry.get("level").getAsLong() == call.number("level", 1)
                            && entry.get("parent_id").getAsLong() == call.number("parent_id", 0)) {
                        types.add(entry);
                    }
                }
                JsonObject msg = new JsonObject();
                msg.addProperty("ret_code", 200);
                msg.addProperty("ret_msg", "");
                msg.addProperty("result", types.toString());
                return Answer.ok(msg);
            }
        });
        server.on("/V6/Driver/AddFeedbackDetail", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject msg = new JsonObject();
                if (!record(call)) {
                    msg.addProperty("ret_code", 400);
                    msg.addProperty("ret_msg", "请输入问题详细描述");
                } else {
                    msg.addProperty("ret_code", 200);
                    msg.addProperty("ret_msg", "提交成功，感谢您的反馈");
                }
                return Answer.ok(msg);
            }
        });
        server.on("/V4/Driver/FeedBack", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return record(call) ? Answer.ok(new JsonObject()) : Answer.code(400, "请输入反馈意见");
            }
        });
        server.on("/V4/Driver/FeedBackRecord", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray msg = new JsonArray();
                synchronized (MessagePaths.this) {
                    for (JsonElement record : records) {
                        msg.add(record.deepCopy());
                    }
                }
                return msg.size() == 0 ? Answer.code(201, "") : Answer.ok(msg);
            }
        });
        server.on("/driver/GetDriverUrl", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject account = server.account(call);
                if (account == null) {
                    return Answer.code(400, "请重新登录");
                }
                JsonObject msg = new JsonObject();
                msg.addProperty("url", server.data(FILE).get("invite_url").getAsString()
                        + account.getAsJsonObject("member_info").get("invite_code").getAsString() + "?sc=" + call.param("sc", ""));
                return Answer.ok(msg);
            }
        });
        server.on("/Driver/RemindFeedback", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                for (JsonElement remind : server.data(FILE).getAsJsonArray("reminders")) {
                    JsonObject entry = remind.getAsJsonObject();
                    if (entry.get("order_id").getAsLong() == call.number("order_id", 0)
                            && entry.get("remind_id").getAsLong() == call.number("remind_id", 0)) {
                        entry.addProperty("result", call.number("result", 0));
                        return Answer.ok(new JsonObject());
                    }
                }
                return Answer.code(400, "提醒不存在");
            }
        });
        server.on("/order/GetSession", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                String order = call.param("service_order_id", "");
                return order(order) == null ? Answer.code(431, "订单不存在") : Answer.code(200, "chat-" + order);
            }
        });
        server.on("/driver/SendMessage", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                // a text (or a place) comes as its content; a voice message or a picture as its file alone
                if (order(call.param("service_order_id", "")) == null || call.param("content", "").isEmpty() && call.files.isEmpty()) {
                    return Answer.code(400, "发送失败");
                }
                JsonObject message = new JsonObject();
                message.addProperty("service_order_id", call.param("service_order_id"));
                message.addProperty("content", call.param("content"));
                for (Map.Entry<String, byte[]> file : call.files.entrySet()) {
                    message.addProperty(file.getKey(), Base64.getEncoder().encodeToString(file.getValue()));
                }
                synchronized (MessagePaths.this) {
                    sent().add(message);
                }
                return Answer.ok(new JsonObject());
            }
        });
        server.on("/Driver/GetFile", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                JsonElement voice = server.data(FILE).getAsJsonObject("voices").get(call.param("media_id", ""));
                return call.number("file_type", 0) != 3 || voice == null ? null : Answer.bytes("audio/amr", server.bytes(voice.getAsString()));
            }
        });
        server.on("/V6/CarMaster/GetShareInfo", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                // what a web page opened with yc_share=<share_id> shares
                JsonElement share = server.data(FILE).getAsJsonObject("shares").get(call.param("share_id", ""));
                return share == null ? Answer.code(404, "分享不存在") : Answer.ok(share.deepCopy());
            }
        });
        server.on("/V7/Broadcast/GetAnchorInfo", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject anchor = anchor(call);
                if (anchor == null) {
                    return Answer.retCode(404, "主播不存在");
                }
                JsonObject result = anchor.deepCopy();
                result.remove("audio_list");
                return Answer.retCode(200, null, result);
            }
        });
        server.on("/broadcast/index.html", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                // The anchor page: each anchor opens its detail through the app's JsInteration bridge.
                StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
                for (JsonElement anchor : server.data(FILE).getAsJsonArray("anchors")) {
                    JsonObject entry = anchor.getAsJsonObject();
                    page.append("<p onclick=\"JsInteration.openAnchorDetail(").append(entry.get("anchor_id").getAsInt())
                            .append(")\">").append(entry.get("user_nickname").getAsString()).append("</p>");
                }
                return Answer.bytes("text/html; charset=utf-8", page.append("</body></html>").toString()
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        });
        server.on("/V7_Broadcast_GetAudioList", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject anchor = anchor(call);
                if (anchor == null) {
                    return Answer.retCode(404, "主播不存在");
                }
                JsonObject result = new JsonObject();
                result.addProperty("start_time", System.currentTimeMillis() / 1000);
                // The current page holds the anchor's list; the next page starts empty.
                result.add("audio_list", "current".equals(call.param("page", "current"))
                        ? anchor.get("audio_list").deepCopy() : new JsonArray());
                return Answer.retCode(200, null, result);
            }
        });
        server.on("/service/index.html", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                // The online service page that member_info.online_service_url names (Accounts gives its address).
                JsonObject service = server.data(FILE).getAsJsonObject("online_service");
                String page = "<html><head><meta charset=\"utf-8\"><title>" + service.get("title").getAsString()
                        + "</title></head><body><p>" + service.get("greeting").getAsString() + "</p></body></html>";
                return Answer.bytes("text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        });
        server.on("/V7/Task/GetClientDayTaskList", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                synchronized (MessagePaths.this) {
                    return Answer.retCode(200, null, server.data(FILE).getAsJsonArray("day_tasks").deepCopy());
                }
            }
        });
        server.on("/V7/Task/getUserCoin", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject result = new JsonObject();
                synchronized (MessagePaths.this) {
                    result.addProperty("coin", server.data(FILE).get("coin").getAsString());
                }
                return Answer.retCode(200, null, result);
            }
        });
        server.on("/V7/Task/EarnTaskReward", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                // A finished task (status 1) pays its coins once and is then received (status 2).
                JsonObject result = new JsonObject();
                result.addProperty("status", 0);
                synchronized (MessagePaths.this) {
                    JsonObject data = server.data(FILE);
                    for (JsonElement task : data.getAsJsonArray("day_tasks")) {
                        JsonObject entry = task.getAsJsonObject();
                        if (entry.get("task_id").getAsLong() == call.number("taskId", -1)
                                && entry.get("sub_type").getAsLong() == call.number("subTaskId", -1)
                                && entry.get("status").getAsInt() == 1) {
                            entry.addProperty("status", 2);
                            data.addProperty("coin", data.get("coin").getAsLong() + entry.get("coin").getAsLong());
                            result.addProperty("status", 1);
                        }
                    }
                }
                return Answer.retCode(200, null, result);
            }
        });
        server.on("/partners/standardRecomVideo", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                // The video service answers {result: [...]} without the driver API's envelope, num videos at most.
                JsonArray videos = new JsonArray();
                for (JsonElement video : server.data(FILE).getAsJsonArray("videos")) {
                    if (videos.size() < call.number("num", 10)) {
                        videos.add(video.deepCopy());
                    }
                }
                JsonObject root = new JsonObject();
                root.add("result", videos);
                return Answer.json(root);
            }
        });
    }


    /** What the driver sent to passengers ({service_order_id, content}, or the file's field and its bytes in Base64), kept in the data as "sent". */
    private JsonArray sent() {
        JsonObject data = server.data(FILE);
        if (!data.has("sent")) {
            data.add("sent", new JsonArray());
        }
        return data.getAsJsonArray("sent");
    }

    /** Adds posted feedback to the front of the history; false when it has no text. */
    private synchronized boolean record(Call call) {
        String content = call.param("content", "").trim();
        if (content.isEmpty()) {
            return false;
        }
        JsonObject record = new JsonObject();
        record.addProperty("content", content);
        // the history shows it as DateUtil's other callers pass it, in milliseconds
        record.addProperty("create_time", System.currentTimeMillis());
        record.addProperty("answer", "");
        record.addProperty("is_useful", "");
        records.add(0, record);
        return true;
    }

    private JsonObject order(String id) {
        for (JsonElement order : server.data(OrderPaths.FILE).getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("order_id").getAsString().equals(id)) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject anchor(Call call) {
        for (JsonElement anchor : server.data(FILE).getAsJsonArray("anchors")) {
            if (anchor.getAsJsonObject().get("anchor_id").getAsLong() == call.number("anchor_id", -1)) {
                return anchor.getAsJsonObject();
            }
        }
        return null;
    }
}
