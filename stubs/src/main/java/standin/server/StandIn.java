// Stand-in for the app's server (the driver API, the car-owner API, the push channel and the companion
// app's version check), run in-process on this machine by the start runner and the tests. Its answers come
// from the JSON files under standin/ (stubs/src/main/resources), or from the folder that the system property
// standin.data names, file by file; the paths that must show a job's own effect keep state (see the Paths
// classes). Ports: the one in zentafen.base_url (or standin.port) and zentafen.push.port; 0 picks free ones.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandIn {

    /** Answers one path. */
    public interface Handler {
        Answer handle(Call call) throws Exception;
    }

    /** A group of paths with its own data file and state; reset() makes each part anew. */
    public interface Part {
        void register(StandIn server);
    }

    private static StandIn running;

    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, JsonObject> data = new HashMap<String, JsonObject>();
    private final Map<String, List<Call>> kept = new HashMap<String, List<Call>>();
    private final HttpFront http;
    private final PushFront push;
    final Accounts accounts = new Accounts(this);
    private DispatchPaths dispatch;
    private OrderPaths orders;

    private StandIn(int httpPort, int pushPort) throws IOException {
        http = new HttpFront(host(), httpPort, new HttpFront.Router() {
            @Override
            public Answer route(Call call) {
                return StandIn.this.route(call);
            }
        });
        push = new PushFront(System.getProperty("zentafen.push.host", "127.0.0.1"), pushPort);
        registerParts();
    }

    /**
     * Starts the stand-in once for this JVM on the ports that the app is pointed at (zentafen.base_url or
     * standin.port, and zentafen.push.port), with fresh data; a second call resets its data and state.
     */
    public static synchronized StandIn start() throws IOException {
        if (running != null) {
            running.reset();
            return running;
        }
        running = new StandIn(httpPortSetting(), Integer.parseInt(System.getProperty("zentafen.push.port", "0")));
        System.out.println("standin: " + running.address() + "/, push on " + running.push.port());
        return running;
    }

    public static synchronized void stop() throws IOException {
        if (running != null) {
            running.http.close();
            running.push.close();
            running = null;
        }
    }

    /** The loopback address of zentafen.base_url (each test JVM may have its own), else 127.0.0.1. */
    private static String host() {
        String base = System.getProperty("zentafen.base_url");
        return base == null || base.isEmpty() ? "127.0.0.1" : URI.create(base).getHost();
    }

    /** This stand-in's address, http://host:port, for the links that its answers give. */
    public String address() {
        return "http://" + host() + ":" + http.port();
    }

    private static int httpPortSetting() {
        String base = System.getProperty("zentafen.base_url");
        if (base != null && !base.isEmpty()) {
            int port = URI.create(base).getPort();
            if (port > 0) {
                return port;
            }
        }
        return Integer.parseInt(System.getProperty("standin.port", "0"));
    }

    public int httpPort() {
        return http.port();
    }

    public int pushPort() {
        return push.port();
    }

    /** Reloads the data and forgets what the jobs did (codes, sessions, duty, orders, posts). */
    public synchronized void reset() {
        data.clear();
        routes.clear();
        kept.clear();
        push.clear();
        accounts.reset();
        registerParts();
    }

    private void registerParts() {
        accounts.register(this);
        orders = new OrderPaths();
        orders.register(this);
        dispatch = new DispatchPaths(orders);
        dispatch.register(this);
        new TripPaths().register(this);
        new UpdatePaths().register(this);
        new SupportPaths().register(this);
        new CarOwnerPaths().register(this);
        new MoneyPaths().register(this);
        new StartPaths().register(this);
        new MessagePaths().register(this);
        new ProfilePaths().register(this);
    }

    /**
     * Answers path with handler; a path is matched in any case, with its slashes folded. Where two parts
     * answer one path, a handler that answers null hands the call on to the one registered before it.
     */
    public void on(String path, final Handler handler) {
        final Handler before = routes.get(key(path));
        routes.put(key(path), before == null ? handler : new Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                Answer answer = handler.handle(call);
                return answer != null ? answer : before.handle(call);
            }
        });
    }

    /** Answers path with {"code": 200, "msg": msg} and keeps each call to it, for kept(path). */
    public void keep(String path, JsonElement msg) {
        keep(path, Answer.ok(msg));
    }

    /** Answers path with answer and keeps each call to it, for kept(path). */
    public void keep(String path, final Answer answer) {
        on(path, new Handler() {
            @Override
            public Answer handle(Call call) {
                synchronized (StandIn.this) {
                    List<Call> calls = kept.get(key(call.path));
                    if (calls == null) {
                        calls = new ArrayList<Call>();
                        kept.put(key(call.path), calls);
                    }
                    calls.add(call);
                }
                return answer;
            }
        });
    }

    /** The calls to a path that keep() answers, in the order they came. */
    public synchronized List<Call> kept(String path) {
        List<Call> calls = kept.get(key(path));
        return calls == null ? new ArrayList<Call>() : new ArrayList<Call>(calls);
    }

    /** Answers each path of the file's "answers" object with {"code": 200, "msg": its value}. */
    public void answersOf(String file) {
        JsonObject answers = data(file).getAsJsonObject("answers");
        if (answers == null) {
            return;
        }
        for (final Map.Entry<String, JsonElement> entry : answers.entrySet()) {
            on(entry.getKey(), new Handler() {
                @Override
                public Answer handle(Call call) {
                    return Answer.ok(entry.getValue().deepCopy());
                }
            });
        }
    }

    /** The data file (name under standin/), read once until reset; the standin.data folder's copy first. */
    public synchronized JsonObject data(String file) {
        JsonObject content = data.get(file);
        if (content == null) {
            content = read(file).getAsJsonObject();
            data.put(file, content);
        }
        return content;
    }

    /** Sends a push to the app: {"method": method, "params": params}. */
    public void push(String method, JsonObject params) {
        push.push(method, params);
    }

    /** Sends a push to the app a moment after this (after the call being handled is answered), from a thread of its own. */
    void pushLater(final long delayMillis, final String method, final JsonObject params, String threadName) {
        Thread later = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    return;
                }
                push(method, params);
            }
        }, threadName);
        later.setDaemon(true);
        later.start();
    }

    /** The dispatcher assigns an order of dispatch.json to the driver: it is pushed to the app as order.add. */
    public void assign(String orderId) {
        dispatch.assign(orderId);
    }

    /** The order as the server holds it now (its status, its driver, what the app sent for it), or null. */
    public JsonObject order(String orderId) {
        JsonObject order = orders.order(orderId);
        return order == null ? null : order.deepCopy();
    }

    /** The account that the call's access token was given to at login, or null. */
    public JsonObject account(Call call) {
        return accounts.of(call);
    }

    /** The SMS code last issued to the phone, or null (the start runner types it, as a user would). */
    public String smsCode(String cellphone) {
        return accounts.smsCode(cellphone);
    }

    /** A file shipped in standin/ (or the data folder) as bytes, or null. */
    public byte[] bytes(String file) throws IOException {
        InputStream in = open(file);
        if (in == null) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private JsonElement read(String file) {
        try {
            InputStream in = open(file);
            if (in == null) {
                throw new IllegalStateException("standin: no data file " + file);
            }
            try {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static InputStream open(String file) throws IOException {
        String folder = System.getProperty("standin.data");
        if (folder != null && new File(folder, file).isFile()) {
            return new FileInputStream(new File(folder, file));
        }
        return StandIn.class.getResourceAsStream("/standin/" + file);
    }

    private static String key(String path) {
        return ("/" + path).replaceAll("/{2,}", "/").toLowerCase(Locale.ROOT);
    }

    private Answer route(Call call) {
        Handler handler;
        synchronized (this) {
            handler = routes.get(key(call.path));
        }
        if (handler == null) {
            System.out.println("standin: no answer for " + call);
            return Answer.notFound(call.path);
        }
        try {
            if (Boolean.getBoolean("standin.log")) {
                System.out.println("standin: " + call);
            }
            Answer wrongClock = accounts.clockCheck(call);
            if (wrongClock != null) {
                return wrongClock;
            }
            Answer answer = handler.handle(call);
            if (answer == null) {
                System.out.println("standin: no answer for " + call);
                return Answer.notFound(call.path);
            }
            return answer;
        } catch (Exception e) {
            System.out.println("standin: " + call.path + " failed: " + e);
            return Answer.code(500, String.valueOf(e));
        }
    }
}
