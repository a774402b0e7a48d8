// Stand-in for the app's server: the accounts of account.json, the codes that it sends by SMS or voice
// (printed here, as the message would reach the phone), the login that takes that code and gives tokens,
// the member page of the account that a token belongs to, and the server's clock.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Accounts implements StandIn.Part {

    static final String FILE = "account.json";
    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"?([^\",]+)");

    private final StandIn server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();

    Accounts(StandIn server) {
        this.server = server;
    }

    synchronized void reset() {
        codes.clear();
        sessions.clear();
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
                return Answer.ok(msg);
            }
        });
        server.on("/V6/Driver/GetServerTime", new StandIn.Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject msg = new JsonObject();
                msg.addProperty("serverTime", String.valueOf(System.currentTimeMillis() / 1000));
                return Answer.ok(msg);
            }
        });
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
        JsonObject msg = new JsonObject();
        if (byPhone(cellphone) == null) {
            msg.addProperty("ret_code", 403);
            msg.addProperty("ret_msg", "该手机号未注册");
            return Answer.ok(msg);
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(cellphone, code);
        System.out.println("standin: " + ("2".equals(call.param("code_type")) ? "voice" : "SMS") + " code for +"
                + call.param("area_code", "86") + " " + cellphone + ": " + code);
        msg.addProperty("ret_code", 200);
        return Answer.ok(msg);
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
