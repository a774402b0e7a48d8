// Stand-in for the app's server: the accounts of account.json, the codes that it sends by SMS or voice
// (printed here, as the message would reach the phone) to a number of its area, after the image captcha
// for an account marked "captcha", the login that takes that code and gives tokens, the member page of
// the account that a token belongs to (the counts of collected and blacklisted passengers taken from the lists
// in profile.json as they stand; the living check's reference face, a picture of the data served here), the
// change of its phone number (AmendMobile, step by step), the device unbinding that ends the session, the
// registration that an account sent (Greencar by cellphone, for the audit screen), and the server's clock: a
// signed call whose oauth_timestamp is further from it than the data's tolerance is answered 498 with the
// server's time (GetServerTime, the clock itself, always answers).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Accounts implements StandIn.Part {

    static final String FILE = "account.json";
    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"?([^\",]+)");
    private static final Pattern OAUTH_TIMESTAMP = Pattern.compile("oauth_timestamp=\"?(\\d+)");

    private final StandIn server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
    /** The phones whose image captcha was answered, until the next code is sent to them. */
    private final Set<String> captchaPassed = new HashSet<String>();
    /** The AmendMobile step that each account (user_id) has passed: "current", then "identity". */
    private final Map<String, String> amendSteps = new HashMap<String, String>();
    /** How many times each account (user_id) changed its number. */
    private final Map<String, Integer> amended = new HashMap<String, Integer>();

    Accounts(StandIn server) {
        this.server = server;
    }

    synchronized void reset() {
        codes.clear();
        sessions.clear();
        captchaPassed.clear();
        amendSteps.clear();
        amended.clear();
    }

    @Override
    public void register(StandIn server) {
        server.answersOf(FILE);
        server.on("/V6/CarMaster/CreateAuthCode", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return createAuthCode(call);
            }
        });
        server.on("/V6/CarMaster/Login", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return login(call);
            }
        });
        server.on("/driver/member", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject account = of(call);
                if (account == null) {
                    return Answer.code(401, "请重新登录");
                }
                JsonObject msg = new JsonObject();
                msg.add("member_info", account.get("member_info").deepCopy());
                // an online service page or a living check's reference face given as a path is one that this stand-in serves
                for (String link : new String[] {"online_service_url", "living_check_reference"}) {
                    JsonElement path = msg.getAsJsonObject("member_info").get(link);
                    if (path != null && path.getAsString().startsWith("/")) {
                        msg.getAsJsonObject("member_info").addProperty(link, server.address() + path.getAsString());
                    }
                }
                // the counts of the passengers who collected the driver and of the blacklist, as ProfilePaths holds the lists now
                for (String[] count : new String[][] {{"collect_cnt", "collected"}, {"black_cnt", "blacklist"}}) {
                    JsonElement list = server.data(ProfilePaths.FILE).getAsJsonObject(count[1]).get(account.get("user_id").getAsString());
                    msg.getAsJsonObject("member_info").addProperty(count[0], list == null ? 0 : list.getAsJsonArray().size());
                }
                return Answer.ok(msg);
            }
        });
        for (JsonElement account : server.data(FILE).getAsJsonArray("accounts")) {
            // the reference face given as a path: the picture of the data named by its last part
            final JsonElement face = account.getAsJsonObject().getAsJsonObject("member_info").get("living_check_reference");
            if (face != null && face.getAsString().startsWith("/")) {
                server.on(face.getAsString(), new StandIn.Handler() {
                    @Override
                    public Answer handle(Call call) throws Exception {
                        String path = face.getAsString();
                        return Answer.bytes("image/png", server.bytes(path.substring(path.lastIndexOf('/') + 1)));
                    }
                });
            }
        }
        server.on("/V6/Driver/GetServerTime", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject msg = new JsonObject();
                msg.addProperty("serverTime", String.valueOf(now()));
                return Answer.ok(msg);
            }
        });
        server.on("/V7/Driver/CreateImgCode", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                return imageCode(call);
            }
        });
        server.on("/V6/Driver/AmendMobile", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return amendMobile(call);
            }
        });
        server.on("/Driver/Unbind", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                return unbind(call);
            }
        });
        // with a cellphone (ProfilePaths answers this path without one): the registration that its account sent
        server.on("/V2/Driver/Greencar", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject account = byPhone(call.param("cellphone", ""));
                return account == null || !account.has("registration") ? Answer.code(404, "没有注册信息")
                        : Answer.ok(account.get("registration").deepCopy());
            }
        });
    }

    /** The server's clock in seconds: this machine's, moved by the data's clock.offset_seconds. */
    long now() {
        return System.currentTimeMillis() / 1000 + clock().get("offset_seconds").getAsLong();
    }

    private JsonObject clock() {
        return server.data(FILE).getAsJsonObject("clock");
    }

    /** 498 with the server's time when the call is signed at a time too far from it; null otherwise. */
    Answer clockCheck(Call call) {
        String authorization = call.header("Authorization");
        Matcher matcher = OAUTH_TIMESTAMP.matcher(authorization == null ? "" : authorization);
        if (!matcher.find() || call.path.equalsIgnoreCase("/V6/Driver/GetServerTime")) {
            return null;
        }
        long now = now();
        if (Math.abs(Long.parseLong(matcher.group(1)) - now) <= clock().get("tolerance_seconds").getAsLong()) {
            return null;
        }
        return Answer.code(498, String.valueOf(now));
    }

    /** The account of the data with this phone number, or null. */
    JsonObject byPhone(String cellphone) {
        for (JsonElement account : server.data(FILE).getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("cellphone").getAsString().equals(cellphone)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized Answer createAuthCode(Call call) {
        String cellphone = call.param("cellphone", "");
        JsonObject account = byPhone(cellphone);
        if (account == null || !account.get("area_code").getAsString().equals(call.param("area_code", "86"))) {
            return Answer.retCode(403, "该手机号未注册");
        }
        if (account.has("captcha") && account.get("captcha").getAsBoolean() && !captchaPassed.remove(cellphone)) {
            return Answer.retCode(201, "请输入图形验证码");
        }
        sendCode(call.param("area_code", "86"), cellphone, "2".equals(call.param("code_type")) ? "voice" : "SMS");
        return Answer.retCode(200, "");
    }

    private void sendCode(String areaCode, String cellphone, String by) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(cellphone, code);
        System.out.println("standin: " + by + " code for +" + areaCode + " " + cellphone + ": " + code);
    }

    /** GET: the captcha picture of the data; POST: checks the code typed from it (cellphone, imgCode). */
    private synchronized Answer imageCode(Call call) throws java.io.IOException {
        JsonObject captcha = server.data(FILE).getAsJsonObject("captcha");
        if ("GET".equals(call.method)) {
            return Answer.bytes("image/png", server.bytes(captcha.get("picture").getAsString()));
        }
        if (!captcha.get("code").getAsString().equalsIgnoreCase(call.param("imgCode", ""))) {
            return Answer.retCode(201, "图形验证码错误");
        }
        captchaPassed.add(call.param("cellphone", ""));
        return Answer.retCode(200, "");
    }

    /** The steps of a number change: the current number's code, the name and ID card, the new number's code. */
    private synchronized Answer amendMobile(Call call) {
        JsonObject account = of(call);
        if (account == null) {
            return Answer.code(401, "请重新登录");
        }
        JsonObject rules = server.data(FILE).getAsJsonObject("amend");
        JsonObject member = account.getAsJsonObject("member_info");
        String userId = account.get("user_id").getAsString();
        String phone = account.get("cellphone").getAsString();
        String type = call.param("type", "");
        String step = amendSteps.get(userId);
        if (type.equals("enterBut") || type.equals("currentBut")) {
            Integer times = amended.get(userId);
            if (times != null && times >= rules.get("amend_max").getAsInt()) {
                return Answer.retCode(405, rules.get("exp_date").getAsInt() + "天内只可修改" + rules.get("amend_max").getAsInt() + "次手机号");
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("ret_code", 200);
            msg.addProperty("origin_mobile", phone);
            msg.add("exp_date", rules.get("exp_date"));
            msg.add("amend_max", rules.get("amend_max"));
            return Answer.ok(msg);
        } else if (type.equals("getVerifyBut")) {
            if (!phone.equals(call.param("cellphone", ""))) {
                return Answer.retCode(405, "请输入当前绑定的手机号");
            }
            sendCode(account.get("area_code").getAsString(), phone, "SMS");
        } else if (type.equals("checkVerifyBut")) {
            if (!phone.equals(call.param("x_auth_username", "")) || !call.param("x_auth_password", "-").equals(codes.get(phone))) {
                return Answer.retCode(405, "验证码错误");
            }
            codes.remove(phone);
            amendSteps.put(userId, "current");
        } else if (type.equals("checkIdCardBut")) {
            if (!"current".equals(step) || !member.get("name").getAsString().equals(call.param("driver_name", ""))
                    || !member.get("identity_card_full").getAsString().equalsIgnoreCase(call.param("driver_id_card", ""))) {
                return Answer.retCode(405, "姓名或身份证号与账号不符");
            }
            amendSteps.put(userId, "identity");
        } else if (type.equals("getNewVerifyBut")) {
            String next = call.param("cellphone", "");
            if (!"identity".equals(step)) {
                return Answer.retCode(405, "请先验证当前手机号和身份");
            }
            if (byPhone(next) != null) {
                return Answer.retCode(405, "该手机号已注册");
            }
            sendCode(account.get("area_code").getAsString(), next, "SMS");
        } else if (type.equals("checkNewVerifyBut")) {
            String next = call.param("x_auth_username", "");
            if (!"identity".equals(step) || !call.param("x_auth_password", "-").equals(codes.get(next)) || byPhone(next) != null) {
                return Answer.retCode(405, "验证码错误");
            }
            codes.remove(next);
            amendSteps.remove(userId);
            amended.put(userId, amended.containsKey(userId) ? amended.get(userId) + 1 : 1);
            account.addProperty("cellphone", next);
            member.addProperty("cellphone", next);
            endSessions(account);
        } else {
            return Answer.retCode(400, "未知的操作");
        }
        return Answer.retCode(200, "");
    }

    /** Unbinds the device: the account's tokens are taken no more. */
    private synchronized Answer unbind(Call call) {
        JsonObject account = of(call);
        if (account == null) {
            return Answer.code(401, "请重新登录");
        }
        endSessions(account);
        return Answer.ok(new JsonObject());
    }

    private void endSessions(JsonObject account) {
        for (Iterator<JsonObject> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next() == account) {
                it.remove();
            }
        }
    }

    private synchronized Answer login(Call call) {
        String cellphone = call.param("x_auth_username", "");
        String code = codes.get(cellphone);
        JsonObject account = byPhone(cellphone);
        if (account == null || code == null || !code.equals(call.param("x_auth_password"))) {
            return Answer.code(400, "验证码错误");
        }
        codes.remove(cellphone);
        String userId = account.get("user_id").getAsString();
        String accessToken = "at-" + userId + "-" + Long.toHexString(random.nextLong());
        String oauthToken = "ot-" + userId + "-" + Long.toHexString(random.nextLong());
        sessions.put(accessToken, account);
        sessions.put(oauthToken, account);

        JsonObject oauth2 = new JsonObject();
        oauth2.addProperty("access_token", accessToken);
        oauth2.addProperty("xmpp_token", "xmpp-" + userId);
        oauth2.addProperty("device_id", call.param("mac", "device-" + userId));
        oauth2.addProperty("s_car_master_id", userId);
        JsonObject oauth = new JsonObject();
        oauth.addProperty("oauth_token", oauthToken);
        oauth.addProperty("oauth_token_secret", Long.toHexString(random.nextLong()));
        oauth.addProperty("user_id", userId);
        oauth.addProperty("xmpp_token", "xmpp-" + userId);
        oauth.addProperty("device_id", call.param("mac", "device-" + userId));
        JsonObject memberInfo = new JsonObject();
        memberInfo.add("driver_type", account.getAsJsonObject("member_info").get("driver_type"));

        JsonObject msg = new JsonObject();
        msg.add("is_driver", account.get("is_driver"));
        msg.add("invite_code", account.getAsJsonObject("member_info").get("invite_code"));
        msg.add("member_info", memberInfo);
        msg.add("oauth2_token", oauth2);
        msg.add("oauth_token", oauth);
        return Answer.ok(msg);
    }

    /** The account that the call's access token (or the OAuth token of its Authorization) was given to. */
    synchronized JsonObject of(Call call) {
        JsonObject account = sessions.get(call.param("access_token", ""));
        if (account == null && call.header("Authorization") != null) {
            Matcher matcher = OAUTH_TOKEN.matcher(call.header("Authorization"));
            if (matcher.find()) {
                account = sessions.get(matcher.group(1));
            }
        }
        return account;
    }

    synchronized String smsCode(String cellphone) {
        return codes.get(cellphone);
    }
}
