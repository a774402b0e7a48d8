package com.zentafen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.location.navi.LocationInfoBuilder;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.NR;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 司机端后台服务。
 * Holds the state that the order screens share (current order, trip flags, last location),
 * measures the running order's distance and time in its order thread, and runs the countdowns
 * of the SMS code screens. For a logged-in driver it runs the location and sends the driver's
 * position to the server, at the interval of the config (faster while an order is in service).
 */
public class ZentafenService extends Service {

    public static OrderEntry currentOrder;
    public static boolean isAirport;
    public static boolean isInter_city;
    public static boolean isUnlike;
    public static AMapLocation lastLocation;
    public static boolean locationServiceRunning;
    public static boolean navigationRunning;
    public static boolean orderServiceRunning;
    /** The bound service, kept by the order screens for paths that run after they unbind. */
    public static ZentafenService mZentafenService;

    /** Seconds before a new SMS code may be asked for. */
    private static final int COUNT_DOWN_SECONDS = 60;
    private static final long ORDER_TICK = 1000;
    /** Fixes further apart than this within one tick are taken as jumps and not counted. */
    private static final float MAX_STEP_METERS = 500;
    private static final float MIN_STEP_METERS = 3;

    private static final Map<Long, Integer> counts = new ConcurrentHashMap<Long, Integer>();

    private final ZentafenBinder binder = new ZentafenBinder();
    private volatile Thread orderThread;
    private volatile String runningOrderId;
    private volatile double distanceLong;
    private volatile long startTime;
    private final Handler positionHandler = new Handler();
    private boolean positionRunning;
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            sendPosition();
            positionHandler.postDelayed(this, ConfigManager.getInstance(ZentafenService.this).getUpdateDuration(orderServiceRunning ? 102 : 100));
        }
    };

    public class ZentafenBinder extends Binder {
        public ZentafenService getService() {
            return ZentafenService.this;
        }
    }

    /**
     * Starts (or restarts) the countdown of id from 60 s; getCount reads it.
     */
    public static void startCountDownThread(final long id) {
        counts.put(id, COUNT_DOWN_SECONDS);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    Integer count = counts.get(id);
                    if (count == null || count < 0) {
                        return;
                    }
                    counts.put(id, count - 1);
                }
            }
        }, "sms-countdown-" + id);
        t.setDaemon(true);
        t.start();
    }

    /**
     * The seconds left of the countdown of id, -1 once it has run out or never started.
     */
    public static int getCount(long id) {
        Integer count = counts.get(id);
        return count == null ? -1 : count;
    }

    public static void stop(Context context) {
        stopService(context);
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, ZentafenService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ZentafenApplication app = ZentafenApplication.getInstance();
        if (!"".equals(app.getToken()) && !"".equals(app.getTokenSecret()) && !"".equals(app.getXmppToken())
                && app.getUserType() == UserIndentity.DRIVER && !positionRunning) {
            positionRunning = true;
            if (!BaseLocationManager.getInstance().isStarted()) {
                BaseLocationManager.getInstance().startLocation();
            }
            positionHandler.post(positionTask);
        }
        return START_STICKY;
    }

    /**
     * Sends the last known position (LocationInfoBuilder's fields); nothing while none is known.
     */
    private void sendPosition() {
        JSONObject position = LocationInfoBuilder.getInstance().fillLocation(new JSONObject());
        if (position == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        for (Iterator<String> keys = position.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, position.opt(key));
        }
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }).setUrl(DriverConstants.notifyPositionV2Url).setParams(params).setMethod(NR.Method.POST).start();
    }

    @Override
    public void onDestroy() {
        positionHandler.removeCallbacks(positionTask);
        stopOrderThread();
        if (mZentafenService == this) {
            mZentafenService = null;
        }
        super.onDestroy();
    }

    /**
     * True while the order thread measures the order orderId.
     */
    public boolean isRunningThread(long orderId) {
        Thread t = orderThread;
        return t != null && t.isAlive() && String.valueOf(orderId).equals(runningOrderId);
    }

    /**
     * Starts measuring the order in service from zero.
     */
    public synchronized void startOrderThread() {
        stopOrderThread();
        runningOrderId = ZentafenApplication.getInstance().getServiceOrderId();
        distanceLong = 0;
        startTime = System.currentTimeMillis();
        orderServiceRunning = true;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                measure();
            }
        }, "order-thread");
        t.setDaemon(true);
        orderThread = t;
        t.start();
    }

    public synchronized void stopOrderThread() {
        Thread t = orderThread;
        orderThread = null;
        orderServiceRunning = false;
        if (t != null) {
            t.interrupt();
        }
    }

    /**
     * distanceLong: metres driven (Double); timeLong: time since the start as "HH:mm:ss".
     */
    public Map<String, Object> getOrderInfo() {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("distanceLong", distanceLong);
        long seconds = startTime == 0 ? 0 : (System.currentTimeMillis() - startTime) / 1000;
        info.put("timeLong", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60));
        return info;
    }

    private void measure() {
        Thread self = Thread.currentThread();
        double lastLat = Double.NaN;
        double lastLng = Double.NaN;
        float[] result = new float[1];
        while (orderThread == self) {
            ZentafenLocation location = LocationAPI.getLastKnownLocation();
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                if (!Double.isNaN(lastLat)) {
                    Location.distanceBetween(lastLat, lastLng, lat, lng, result);
                    if (result[0] >= MIN_STEP_METERS && result[0] <= MAX_STEP_METERS) {
                        distanceLong += result[0];
                        lastLat = lat;
                        lastLng = lng;
                    } else if (result[0] > MAX_STEP_METERS) {
                        lastLat = lat;
                        lastLng = lng;
                    }
                } else {
                    lastLat = lat;
                    lastLng = lng;
                }
            }
            try {
                Thread.sleep(ORDER_TICK);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
