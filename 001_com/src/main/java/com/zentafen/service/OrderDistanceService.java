/*
 * Tracks the distance driven and time spent on one order as a started Android service, and feeds
 * risk-control counters and toll tracking alongside. Callers use the static helpers to send start,
 * begin-calc and end commands through onStartCommand, in that order, and stopOrder to end and stop
 * the service. Order id, distance and the calculating flag are saved as CodecFactory-encoded
 * strings in the "order_distance" preferences and reloaded in onCreate, so a killed sticky service
 * resumes the same order. GPS readings from BaseLocationManager pass through processLocation,
 * which filters them and adds plausible steps to the distance. A Timer thread pushes distance and
 * use time every second, flags signal loss every minute and refreshes AMap location and the risk
 * counters every 30 seconds.
 */
package com.zentafen.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.baidu.location.BDLocation;
import com.talrazo.maptoollib.encoding.CodecFactory;
import com.zentafen.R;
import com.zentafen.audio.AudioSource;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.GpsStatusListener;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.manager.AMapLocation.AMapLocationAPI;
import com.zentafen.core.location.manager.GPSStatusNewManager;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.core.navi.INavCommonData;
import com.zentafen.core.navi.amap.inter.YCNaviListener;
import com.zentafen.core.navi.amap.manager.ZentafenNaviManager;
import com.zentafen.libs.module.TTs.DefaultChatMessage;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.navi.NaviTollCalculator;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.RiskLocationUtils;
import com.zentafen.libs.utils.SharedPrefs;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.libs.utils.log.LogManager;
import com.zentafen.model.NaviEntry;
import com.zentafen.ui.order.OrderRunningServiceActivity;
import com.zentafen.ui.order.ReassignmentManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so the service can register itself with BaseLocationManager
 * (location) and ZentafenNaviManager (route calculation); most of those callbacks are left empty
 * here.
 */
public class OrderDistanceService extends Service implements OrderDistanceListener, YCNaviListener {


    /**
     * Set true in onCreate and false in onDestroy; stopOrder reads it to decide whether an end
     * command is worth sending.
     */
    public static boolean running = false;
    private static final String tag = "OrderDistanceService";
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Upper speed bound in metres per second for the step check in processLocation: a step must be
     * shorter than (whole seconds since the last accepted step + 1) * 40.
     */
    private static int maxSpeedMps = 40;
    /**
     * Static so UI code can register through addListener2 whether or not the service exists.
     * Timer-thread loops iterate a snapshot, so concurrent add or remove does not throw
     * ConcurrentModificationException. Cleared in onDestroy.
     */
    private static CopyOnWriteArrayList<OrderDistanceListener> listeners = new CopyOnWriteArrayList<>();
    private static Set<LocationListener> locationListeners = new HashSet<>();

    private long orderId;
    private double distance = 0.0;
    /**
     * Static copy of distance, refreshed at the end of every processLocation call, for readers
     * that hold no service instance.
     */
    public static double lastDistance;
    /**
     * Starts at creation time, so locationTimeoutTask measures from service start until the first
     * GPS reading arrives.
     */
    private long lastLocationTime = System.currentTimeMillis();
    /**
     * Long.MIN_VALUE means the order has not begun; action.begin.calc only replaces this sentinel,
     * so repeated begin commands keep the first start time.
     */
    private long beginDate = Long.MIN_VALUE;
    private boolean calculating = false;
    /**
     * Wall-clock millis of the last accepted step (or of the order reset); the elapsed time since
     * it widens the allowed step length in processLocation.
     */
    private long lastCalcTime;
    private Timer timer;
    private Location lastLocation;
    private boolean gpsEnabled;
    private LocationManager locationManager;
    private Handler handler;
    private SharedPreferences cachePrefs;
    /**
     * Whether the preferences already hold the encoded format; loadState picks its read path from
     * this.
     */
    private boolean alreadyEncrypted;
    private GPSStatusNewManager gpsStatusManager;
    private TelephonyManager telephonyManager;
    private AMapLocationAPI locationApi;
    /**
     * okCount counts satellite updates with more than three satellites used in the position,
     * totalCount counts all of them; both mirror "okNum" and "totalNum" in the per-order
     * SharedPrefs file.
     */
    private int okCount;
    private int totalCount;
    public static HashSet<String> riskKeys = new HashSet<>();
    /**
     * Typed as Object because the listener class depends on the API level: OnNmeaMessageListener
     * from N on, GpsStatus.NmeaListener before.
     */
    private Object nmeaListener;
    public long locationCount = 0;
    /**
     * Time of the last reading taken as baseline; later readings whose time is not newer are
     * dropped by processLocation.
     */
    private long lastFixTime = 0;
    /**
     * Seconds without recent NMEA data, added in 30-second steps by updateRiskStats and persisted
     * as "invalidTimeCount".
     */
    public long invalidTimeCount;
    public String lastNmea;
    public long lastNmeaTime;
    public long lastSatelliteTime;

    /**
     * Passes each platform GpsStatus event code on to every registered OrderDistanceListener
     * unchanged.
     */
    private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int i) {
            for (OrderDistanceListener listener : listeners) {
                listener.onGpsStatusChanged(i);
            }
        }
    };

    /**
     * Registered on the platform GPS provider at one-second intervals in onCreate. Distance is not
     * computed here; this listener relays raw positions to locationListeners, keeps gpsEnabled
     * current and turns provider on/off into status 17 and 16.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (LocationListener listener : locationListeners) {
                listener.onLocationChanged(location);
            }
            Log2.debug(tag, "onLocationChanged: local gps!");
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            for (OrderDistanceListener listener : listeners) {
                listener.onStatusChanged(i);
            }
        }

        @Override
        public void onProviderEnabled(String s) {
            gpsEnabled = true;
            for (OrderDistanceListener listener : listeners) {
                listener.onStatusChanged(17);
            }
        }

        @Override
        public void onProviderDisabled(String s) {
            gpsEnabled = false;
            for (OrderDistanceListener listener : listeners) {
                listener.onStatusChanged(16);
            }
        }
    };
    /**
     * GPS信号丢失超过2分钟
     */
    private TimerTask locationTimeoutTask = new TimerTask() {
        @Override
        public void run() {
            long time = System.currentTimeMillis() - lastLocationTime;
            // 120 * 1000 ms is two minutes. The task runs every 60 s, so status 18 is first sent
            // between two and three minutes after the last reading and then once a minute until
            // processLocation updates lastLocationTime.
            if (time >= 120 * 1000) {
                for (OrderDistanceListener listener : listeners) {
                    listener.onStatusChanged(18);
                }
            }
        }
    };

    /**
     * 每秒执行一次
     */
    private TimerTask distanceTask = new TimerTask() {
        @Override
        public void run() {
            // Elapsed order time from server time, so a wrong device clock does not change it;
            // only used below while calculating is true.
            long useTime = DateUtil2.getServerTime() - beginDate;
            if (calculating) {
                if (ReassignmentManager.getInstance().isLongTimeOrder(orderId)) {
                    // 43200000 ms is 12 hours and 86400000 ms is 24 hours. In that window the
                    // fatigue warning is spoken once per order, because the ReassignmentManager
                    // flag is set before speaking and this task runs every second.
                    if (useTime >= 43200000L && useTime < 86400000L) {
                        if (!ReassignmentManager.getInstance().isTimeTtsClear(orderId)) {
                            ReassignmentManager.getInstance().setTimeTtsClear(orderId, true);

                            // The timer thread cannot speak directly, so the message is posted to
                            // the main-thread handler. The handler is assigned after the timer is
                            // scheduled in onCreate, so early ticks can see null.
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TtsManager.getInstance().speakImmediate(new DefaultChatMessage("系统检测到您正在服务的订单已超过12小时，请您避免疲劳驾驶，保证乘客安全", 0, 1));
                                    }
                                });
                            }
                        }
                    } else {
                        ReassignmentManager.getInstance();
                        // Past 24 hours the running-service screen is opened once per order; the
                        // in-service flag is set first so later ticks skip it. Exactly 86400000 ms
                        // matches neither branch, and the screen opens on the next tick.
                        if (useTime > 86400000L) {
                            if (!ReassignmentManager.getInstance().isInServiceAct(orderId) && !PhoneUtils.isAnyEmpty(orderId)) {
                                ReassignmentManager.getInstance().setInServiceAct(orderId, true);

                                Intent intent = new Intent(OrderDistanceService.this, OrderRunningServiceActivity.class);
                                // NEW_TASK is required to start an activity from a service
                                // context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("order_id", orderId);
                                startActivity(intent);
                            }
                        }
                    }
                }

                // Every second each listener gets the current distance and use time; while
                // gpsEnabled is false each tick also repeats status 16.
                for (OrderDistanceListener listener : listeners) {
                    listener.onDistanceChanged(distance);
                    listener.onUseTimeChanged(useTime);
                    if (!gpsEnabled) {
                        listener.onStatusChanged(16);
                    }
                }
            }
        }
    };

    /**
     * 每30秒重新启动定位并更新风控统计
     */
    private TimerTask keepAliveTask = new TimerTask() {
        @Override
        public void run() {
            // Only runs while an order is being measured. locationApi stays null until
            // restoreStateAsync has created it after the first begin command.
            if (calculating) {
                if (locationApi != null) {
                    locationApi.start();
                }
                updateRiskStats();
            }
        }
    };
    /**
     * Risk data loaded per order in restoreStateAsync and set to null in onDestroy; the public
     * fields are visible to RiskLocationUtils.recordLocation, which receives this service
     * instance.
     */
    public HashSet<String> pendingRisks = new HashSet<>();
    public HashSet<String> riskRecords = new HashSet<>();
    /**
     * Bounding box values read from the per-order SharedPrefs file in restoreStateAsync; 0.0 when
     * nothing is stored yet.
     */
    public double maxLng = 0;
    public double maxLat = 0;
    public double minLng = 0;
    public double minLat = 0;
    /**
     * Counts how often the receiver had a usable satellite set while measuring, for the risk
     * statistics.
     */
    private GpsStatusListener satelliteListener = new GpsStatusListener() {
        @Override
        public void onSatelliteChange(List<GpsSatellite> list) {
            // Shares lock with updateRiskStats, because both switch the global SharedPrefs file
            // and read-modify-write "totalNum".
            synchronized (lock) {
                // Stamped before the null and calculating checks, so updateRiskStats sees
                // satellite callbacks as alive even when nothing is counted.
                lastSatelliteTime = DateUtil2.getServerTime();
                if (list == null) {
                    return;
                }
                if (!calculating) {
                    return;
                }

                // Selects this order's risk file when no file is selected yet, so the counters
                // below go to the right order.
                if (SharedPrefs.getCurrentPrefs() == null) {
                    SharedPrefs.setPrefsName("risk_temp_lng_lat_" + orderId);
                }

                // Counters are re-read from storage on every callback, so increments persisted by
                // updateRiskStats are included before adding this one.
                okCount = SharedPrefs.getInt("okNum", 0);
                totalCount = SharedPrefs.getInt("totalNum", 0);
                if (hasEnoughSatellites(list)) {
                    okCount++;
                    totalCount++;
                    SharedPrefs.putInt("okNum", okCount);
                } else {
                    totalCount++;
                }
                SharedPrefs.putInt("totalNum", totalCount);
            }
        }

        // Returns true as soon as a fourth satellite used in the position is seen, e.g. three used
        // gives false and four or more gives true; an empty list gives false.
        private boolean hasEnoughSatellites(List<GpsSatellite> satelliteList) {
            int count = 0;
            for (GpsSatellite satellite : satelliteList) {
                if (!satellite.usedInFix()) {
                    continue;
                }
                count++;
                if (count > 3) {
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Declared after satelliteListener but only used inside its callbacks, which run after
     * construction finishes.
     */
    private final Object lock = new Object();


    @Override
    public void onCreate() {
        super.onCreate();

        running = true;
        // cachePrefs must exist before loadState reads the saved order state.
        cachePrefs = PreferenceUtils.getPreferences("order_distance");

        // State is restored first so the init log line below shows the resumed order, distance and
        // flags.
        loadState();

        JSONObject logObj = new JSONObject();
        try {
            logObj.put("onCreate_time", DateUtil2.formatCurrentDateTime());

            logObj.put("init", String.format(" orderId:%s, isBeginCalc:%s, distance:%s, beginDate:%s, lastCalcTime:%s",
                    orderId,
                    calculating,
                    distance,
                    beginDate,
                    lastCalcTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only when measuring was under way, so the first new reading after a restart is measured
        // from the last saved point instead of starting fresh.
        if (calculating) {
            restoreLastLocation();
        }

        // Registers this service for readings from BaseLocationManager;
        // onLocationChanged(ZentafenLocation) is what drives the distance.
        BaseLocationManager.getInstance().addLocationListener(this)

                .startLocation();

        // Attaches a new NaviEntry and subscribes this service to route calculation results, which
        // calculateSuccess feeds into NaviTollCalculator.
        ZentafenNaviManager.getInstance().setOrderEntry(new NaviEntry()).addListener(this);

        // Failures here are recorded per order with RiskLocationUtils.recordPermission codes: "11"
        // for IllegalArgumentException, "12" for SecurityException, "13" for other runtime
        // exceptions, "14" for anything else. IllegalArgument and Security catches must come
        // before RuntimeException, which covers both.
        try {
            gpsStatusManager = new GPSStatusNewManager(this);

            gpsStatusManager.addGpsStatusListener(satelliteListener);
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                locationManager.addGpsStatusListener(gpsStatusListener);
            } catch (UnsupportedOperationException e) {
                // apps targeting Android 12 and above may not use the GpsStatus APIs; the NMEA
                // listener and the GPS state below are still set up
                e.printStackTrace();
                RiskLocationUtils.recordPermission(orderId, "13");
            }
            // On API N and later this returns without registering when fine location permission is
            // missing.
            registerNmeaListener();

            // isGpsProviderEnabled yields false on SecurityException, so a denied check counts as
            // GPS off.
            gpsEnabled = isGpsProviderEnabled();
            // locationListener keeps gpsEnabled in step when the driver switches GPS on or off
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            RiskLocationUtils.recordPermission(orderId, "11");
        } catch (SecurityException e) {
            e.printStackTrace();
            RiskLocationUtils.recordPermission(orderId, "12");
        } catch (RuntimeException e) {
            e.printStackTrace();
            RiskLocationUtils.recordPermission(orderId, "13");
        } catch (Exception e) {
            e.printStackTrace();
            RiskLocationUtils.recordPermission(orderId, "14");
        }

        try {
            logObj.put("gps_state", gpsEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        LogManager.getInstance().writeLog(logObj.toString());

        // One Timer thread runs the three tasks in turn: timeout check after 60 s then every 60 s,
        // distance push at once then every second, keep-alive at once then every 30 s.
        timer = new Timer();
        timer.schedule(locationTimeoutTask, 1000 * 60, 1000 * 60);
        timer.schedule(distanceTask, 0, 1000);
        timer.schedule(keepAliveTask, 0, 30 * 1000);
        // A partial wake lock keeps the CPU running with the screen off so the timer and location
        // callbacks continue; onDestroy releases it.
        acquireWakeLock();
        handler = new Handler();
    }

    @Override
    public void onLowMemory() {
        // Persists the order state before the system may reclaim the process.
        saveState();

        JSONObject logObj = new JSONObject();
        try {
            logObj.put("onLowMemory_time", DateUtil2.formatCurrentDateTime());

            logObj.put("info", "service is onLowMemory");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.getInstance().writeLog(logObj.toString());

        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system recreating a sticky service; the state was already
        // reloaded in onCreate, so there is nothing to do.
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getStringExtra("params_action");
        JSONObject logObj = new JSONObject();

        try {
            logObj.put("onStartCommand_time", DateUtil2.formatCurrentDateTime());

            logObj.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(action)) {
            if (action.equals("action.start")) {
                long orderId = intent.getLongExtra("params_order_id", 0);
                try {
                    logObj.put("newOrderId", orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An id of 0 means the extra was missing, and the command leaves the current order
                // unchanged.
                if (orderId != 0) {
                    try {
                        // The persisted id is compared with the new one: the same id resumes the
                        // saved distance, a different id resets everything. Decoding failures fall
                        // back to the plain "cache_order_id" key.
                        String encrypt = cachePrefs.getString("cache_order_id_encrypt", "MTA=");
                        this.orderId = Long.parseLong(new String(CodecFactory.getInstance().decrypt(encrypt)));
                    } catch (Exception e) {
                        Log2.debug(e.toString());
                        this.orderId = Long.parseLong(cachePrefs.getString("cache_order_id", "0"));
                    }
                    try {
                        logObj.put("orderId", this.orderId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // New order: distance, begin date, flag and baseline are reset, e.g. saved
                    // order 5 and new order 7 restart distance at 0.0.
                    if (this.orderId != orderId) {
                        this.distance = 0.0;
                        this.orderId = orderId;
                        this.beginDate = Long.MIN_VALUE;
                        this.calculating = false;
                        // Starts the step-length window from now, so the first accepted step is
                        // bounded by the time since this reset.
                        this.lastCalcTime = System.currentTimeMillis();
                        this.lastLocation = null;
                        // Clears the saved point so a restart cannot measure the new order from
                        // the previous order's last position.
                        clearSavedLocation();
                        saveState();

                        try {
                            logObj.put("distance-init", this.distance);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    logObj.put("distance", distance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (action.equals("action.begin.calc")) {
                if (beginDate == Long.MIN_VALUE) {
                    beginDate = DateUtil2.getServerTime();
                }
                try {
                    // Distance is reloaded from storage, not taken from the field, so it matches
                    // what was last persisted; decoding failures fall back to the plain key.
                    String encrypt = cachePrefs.getString("cache_order_distance_encrypt", "MTA=");
                    this.distance = Double.parseDouble(new String(CodecFactory.getInstance().decrypt(encrypt)));
                } catch (Exception e) {
                    Log2.debug(e.toString());
                    this.distance = Double.parseDouble(cachePrefs.getString("cache_order_distance", "0"));
                }
                this.calculating = true;

                try {
                    logObj.put("orderId", this.orderId);
                    logObj.put("distance", this.distance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Persists the begin date and flag before the background restore starts.
                saveState();

                // Loads the risk statistics and starts AMap location off the main thread.
                restoreStateAsync();
            } else if (action.equals("action.end")) {
                // Stops accumulating but keeps the distance in the field and in storage; the
                // service keeps running until stopService.
                this.calculating = false;
                clearSavedLocation();
                saveState();
                try {
                    logObj.put("orderId", this.orderId);
                    logObj.put("distance", this.distance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            logObj.put("gps_state", gpsEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.getInstance().writeLog(logObj.toString());

        // START_STICKY makes the system recreate the service after it is killed, calling this with
        // a null intent.
        return START_STICKY;
    }

    private boolean isGpsProviderEnabled() {
        boolean ret = false;
        try {
            ret = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Ignores null and listeners already registered, so each listener receives each event once.
     */
    public static void addListener2(OrderDistanceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener2(OrderDistanceListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * The storage format is decided by decoding "cache_already_encrypt"; any decoding or parse
     * failure is treated as the plain format.
     */
    private void loadState() {
        try {
            String encrypt = cachePrefs.getString("cache_already_encrypt", "eB1uAmML");
            alreadyEncrypted = Boolean.parseBoolean(new String(CodecFactory.getInstance().decrypt(encrypt)));
        } catch (Exception e) {
            Log2.debug(e.toString());
            alreadyEncrypted = false;
        }

        // The encoded path loads and then wipes the legacy plain keys once. The plain path loads
        // them and saveState rewrites them encoded, so the next start takes the encoded path.
        if (alreadyEncrypted) {
            loadEncryptedState();
            clearLegacyCache();
        } else {
            loadPlainState();
            saveState();
        }
    }

    /**
     * All reads share one try, so a parse failure stops at that key; e.g. a bad order id leaves
     * calculating, beginDate, lastCalcTime and distance at their previous values.
     */
    private void loadPlainState() {
        try {
            orderId = Long.parseLong(cachePrefs.getString("cache_order_id", "0"));
            calculating = Boolean.parseBoolean(cachePrefs.getString("cache_is_begin_calc_distance", "false"));
            // With no saved begin date, current server time is used.
            beginDate = cachePrefs.getLong("cache_begin_date", DateUtil2.getServerTime());
            lastCalcTime = cachePrefs.getLong("cache_last_calc_time", System.currentTimeMillis());
            distance = Double.parseDouble(cachePrefs.getString("cache_order_distance", "0"));
        } catch (Exception e) {
            Log2.debug(e.toString());
        }
    }

    /**
     * All three values are decoded before any field is assigned, so a decoding failure leaves
     * every field untouched; a later parse failure stops at that field.
     */
    private void loadEncryptedState() {
        try {
            String orderIdEnc = cachePrefs.getString("cache_order_id_encrypt", "MTA=");
            String calcEnc = cachePrefs.getString("cache_is_begin_calc_distance_encrypt", "eB1uAmML");
            String distanceEnc = cachePrefs.getString("cache_order_distance_encrypt", "MTA=");

            String orderIdValue = new String(CodecFactory.getInstance().decrypt(orderIdEnc));
            String calcValue = new String(CodecFactory.getInstance().decrypt(calcEnc));
            String distanceValue = new String(CodecFactory.getInstance().decrypt(distanceEnc));

            orderId = Long.parseLong(orderIdValue);
            calculating = Boolean.parseBoolean(calcValue);
            beginDate = cachePrefs.getLong("cache_begin_date", DateUtil2.getServerTime());
            lastCalcTime = cachePrefs.getLong("cache_last_calc_time", System.currentTimeMillis());
            distance = Double.parseDouble(distanceValue);
        } catch (Exception e) {
            Log2.debug(e.toString());
        }
    }

    /**
     * Runs once: "cache_already_clear_encrypt" is set in the same edit that overwrites the legacy
     * plain keys.
     */
    private void clearLegacyCache() {
        boolean cleared = cachePrefs.getBoolean("cache_already_clear_encrypt", false);
        if (!cleared) {
            SharedPreferences.Editor editor = cachePrefs.edit();
            editor.putLong("cache_order_id", 0l);
            editor.putString("cache_order_distance", "0.0");
            editor.putLong("cache_last_calc_time", 0l);
            editor.putBoolean("cache_is_begin_calc_distance", false);
            editor.putBoolean("cache_already_clear_encrypt", true);
            editor.putLong("cache_begin_date", 0);
            PreferenceUtils.EditorCompat.applyEditor(editor);
        }
    }

    /**
     * Writes the encoded id, distance and flag together with the raw begin and last-step times,
     * and marks the storage as encoded so loadState takes that path next time.
     */
    private void saveState() {
        String trueEnc = CodecFactory.getInstance().encrypt(String.valueOf(true).getBytes());
        String orderIdEnc = CodecFactory.getInstance().encrypt(String.valueOf(orderId).getBytes());
        String distanceEnc = CodecFactory.getInstance().encrypt(String.valueOf(distance).getBytes());
        String beginCalcDisEnc = CodecFactory.getInstance().encrypt(String.valueOf(calculating).getBytes());

        SharedPreferences.Editor editor = cachePrefs.edit();
        editor.putString("cache_already_encrypt", trueEnc);
        editor.putString("cache_order_id_encrypt", orderIdEnc);
        editor.putString("cache_order_distance_encrypt", distanceEnc);
        editor.putString("cache_is_begin_calc_distance_encrypt", beginCalcDisEnc);
        editor.putLong("cache_last_calc_time", lastCalcTime);
        editor.putLong("cache_begin_date", beginDate);
        PreferenceUtils.EditorCompat.applyEditor(editor);
    }

    /**
     * Coordinates are stored as strings because SharedPreferences has no double type and a float
     * would lose precision.
     */
    private void saveLocation(Location location) {
        SharedPreferences.Editor editor = cachePrefs.edit();
        editor.putString("cache_location_lat", String.valueOf(location.getLatitude()));
        editor.putString("cache_location_lng", String.valueOf(location.getLongitude()));
        editor.putLong("cache_location_time", location.getTime());
        editor.putFloat("cache_location_accuracy", location.getAccuracy());
        PreferenceUtils.EditorCompat.applyEditor(editor);
    }

    /**
     * Empty coordinates make restoreLastLocation return without a baseline.
     */
    private void clearSavedLocation() {
        SharedPreferences.Editor editor = cachePrefs.edit();
        editor.putString("cache_location_lat", "");
        editor.putString("cache_location_lng", "");
        editor.putLong("cache_location_time", System.currentTimeMillis());
        editor.putFloat("cache_location_accuracy", 0f);
        PreferenceUtils.EditorCompat.applyEditor(editor);
    }

    /**
     * Rebuilds a GPS-provider Location from the saved point to serve as the distance baseline
     * after a restart.
     */
    private void restoreLastLocation() {
        String lat = cachePrefs.getString("cache_location_lat", "");
        String lng = cachePrefs.getString("cache_location_lng", "");
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return;
        }
        Location restored = new Location(LocationManager.GPS_PROVIDER);
        restored.setLatitude(Double.parseDouble(lat));
        restored.setLongitude(Double.parseDouble(lng));
        restored.setTime(cachePrefs.getLong("cache_location_time", System.currentTimeMillis()));
        restored.setAccuracy(cachePrefs.getFloat("cache_location_accuracy", 0f));
        lastLocation = restored;
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onDestroy() {
        // The timer is cancelled first so no task runs while listeners and risk sets are being
        // torn down.
        timer.cancel();
        running = false;
        NaviTollCalculator.getInstance().reset();
        try {
            locationManager.removeGpsStatusListener(gpsStatusListener);
        } catch (UnsupportedOperationException e) {
            // apps targeting Android 12 and above may not use the GpsStatus APIs (onCreate's add failed too)
            e.printStackTrace();
        }
        locationManager.removeUpdates(locationListener);
        unregisterNmeaListener();
        if (satelliteListener != null) {
            gpsStatusManager.removeGpsStatusListener();
        }

        if (locationApi != null) {
            locationApi.onDestory();
        }
        this.pendingRisks = null;
        this.riskRecords = null;
        if (riskKeys != null) {
            riskKeys.clear();
        }
        // riskKeys is static; restoreStateAsync creates a new set when it finds null.
        riskKeys = null;
        BaseLocationManager.getInstance().removeLocationListener(this);
        ZentafenNaviManager.getInstance().removeListener(this);
        // Static listeners are cleared, so UI code must register again after the service is
        // recreated.
        listeners.clear();
        releaseWakeLock();
        JSONObject logObj = new JSONObject();
        try {
            logObj.put("onDestroy_time", DateUtil2.formatCurrentDateTime());

            logObj.put("info", "service_is_onDestroy");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogManager.getInstance().writeLog(logObj.toString());

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Opens a log file named after the order id before the start command, so the service's logs
     * for this order go there.
     */
    public static void startOrder(Context context, long orderId) {
        LogManager.getInstance().openLogFile(String.valueOf(orderId));

        Intent intent = new Intent(context, OrderDistanceService.class);
        intent.putExtra("params_order_id", orderId);
        intent.putExtra("params_action", "action.start");
        context.startService(intent);
    }

    public static void beginCalc(Context context) {
        Intent intent = new Intent(context, OrderDistanceService.class);
        intent.putExtra("params_action", "action.begin.calc");
        context.startService(intent);
    }

    private static void sendEndAction(Context context) {
        Intent intent = new Intent(context, OrderDistanceService.class);
        intent.putExtra("params_action", "action.end");
        context.startService(intent);
    }

    /**
     * The end command is sent only when the service is running, so a stopped service is not
     * created just to end. The service is then stopped.
     */
    public static void stopOrder(Context context) {
        if (running) {
            sendEndAction(context);
        }
        Intent intent = new Intent(context, OrderDistanceService.class);
        context.stopService(intent);
    }

    /**
     * Acquires at most once per service instance, tagged with the class name.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    this.getClass().getSimpleName());
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * The reference is cleared only after a release, so a lock that is not held keeps its
     * reference.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Builds a log string such as "Location[gps=( 30.123456,120.654321),acc=5,time:...]", with
     * acc=??? when no accuracy is set.
     */
    public String describeLocation(Location location) {
        if (location == null) {
            return "Location==NULL";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Location[");
            sb.append(location.getProvider() + "=(");
            sb.append(String.format(" %.6f,%.6f", location.getLatitude(), location.getLongitude()));

            if (location.hasAccuracy()) {
                sb.append(String.format("),acc=%.0f", location.getAccuracy()));
            } else {
                sb.append("),acc=???");
            }
            sb.append(",time:").append(DateUtil2.formatDateTimeSeconds(location.getTime()));

            sb.append(']');
            return sb.toString();
        }
    }

    @Override
    public void onStatusChanged(int i) {

    }

    @Override
    public void onUseTimeChanged(long useTime) {

    }

    @Override
    public void onLocationChanged(BDLocation bdLocation) {

    }

    @Override
    public void onLocationFail(String s) {

    }

    @Override
    public void onGpsStatusChanged(int i) {

    }

    /**
     * Only GPS-provider readings count toward distance; others are just logged. After each GPS
     * reading the toll guide is refreshed while a navigation manager instance exists.
     */
    @Override
    public void onLocationChanged(ZentafenLocation location) {
        if (location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            processLocation(location);
            if (ZentafenNaviManager.obtainInstance() != null) {
                NaviTollCalculator.getInstance().updateTollGuide();
            }
        } else {
            Log2.debug("TAG", "onLocationChanged: " + location.getProvider());
        }
    }


    /**
     * Every non-null reading resets the signal-loss timer and is counted and logged, even if the
     * filters below reject it.
     */
    private void processLocation(Location location) {
        if (location == null) {
            return;
        }
        long now = System.currentTimeMillis();
        lastLocationTime = now;
        locationCount++;

        JSONObject logObj = new JSONObject();
        try {
            logObj.put("onLocationChanged_time", DateUtil2.formatCurrentDateTime());
            logObj.put("info", String.format("%s->%s", locationCount, describeLocation(location)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Accepts accuracy strictly between 0 and 30 m, where 0 means no accuracy set, and only
        // readings newer than the last baseline, e.g. acc 12 passes, acc 0 or 45 is dropped.
        if (location.getAccuracy() > 0 && location.getAccuracy() < 30 && location.getTime() - lastFixTime > 0) {
            // The first accepted reading becomes the baseline; its own step is 0 m and is rejected
            // by the 30 m minimum.
            if (lastLocation == null) {
                lastLocation = location;
            }
            if (calculating) {
                double step = lastLocation.distanceTo(location);

                // Example: 5.8 s since the last step gives (5 + 1) * 40 = 240 m, so a 35 m step
                // counts and a 20 m step does not. Rejected steps keep the old baseline and time,
                // so slow movement adds up until it passes 30 m, and the limit grows the longer no
                // step is accepted.
                if (step > 30 && step < ((now - lastCalcTime) / 1000 + 1) * maxSpeedMps) {
                    distance += step;
                    try {
                        logObj.put("calc", "distance:" + distance + ",calcDistance:" + step);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // For long-distance orders: between two and three times
                    // ReassignmentManager.instanceNone the reminder plays once; above three times
                    // the running-service screen opens once. The per-order flags stop repeats.
                    if (ReassignmentManager.getInstance().isLongDistanceOrder(orderId)) {

                        if (distance >= ReassignmentManager.instanceNone * 2 && distance < ReassignmentManager.instanceNone * 3) {
                            if (!ReassignmentManager.getInstance().isDistanceTtsClear(orderId)) {
                                ReassignmentManager.getInstance().setDistanceTtsClear(orderId, true);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TtsManager.getInstance().speakImmediate(new DefaultChatMessage(AudioSource.ofResource(R.raw.voice_long_distance_reminder),
                                                false, 1, 0L));
                                    }
                                });
                            }
                        } else {
                            ReassignmentManager.getInstance();
                            if (distance > ReassignmentManager.instanceNone * 3) {
                                if (!ReassignmentManager.getInstance().isInServiceAct(orderId) && !PhoneUtils.isAnyEmpty(orderId)) {
                                    ReassignmentManager.getInstance().setInServiceAct(orderId, true);

                                    Intent intent = new Intent(OrderDistanceService.this, OrderRunningServiceActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("order_id", orderId);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    // The baseline, its time and the step clock move only when a step is accepted.
                    lastLocation = location;
                    lastFixTime = location.getTime();
                    lastCalcTime = now;
                    // Persists after every accepted step, so a killed process loses at most the
                    // current step.
                    saveState();

                    for (OrderDistanceListener listener : listeners) {
                        Log2.debug("@@@api", "calculate: " + listener);

                        // Only ZentafenLocation readings are passed on, because the listener
                        // method takes that type.
                        if (location instanceof ZentafenLocation) {
                            listener.onLocationChanged((ZentafenLocation) location);
                        }
                        listener.onDistanceChanged(distance);
                    }
                    // Saved so onCreate can restore this point as the baseline after a restart.
                    saveLocation(location);
                }
            } else {
                // While not measuring the baseline follows the latest good reading, so the first
                // counted step after begin starts from where the car was, not from an old point.
                lastLocation = location;
                lastFixTime = location.getTime();
            }
        }
        LogManager.getInstance().writeLog(logObj.toString());
        // Refreshed on every call, including rejected readings.
        lastDistance = distance;
    }

    /**
     * 开始计算里程时从缓存恢复风控统计，然后启动高德定位
     */
    private void restoreStateAsync() {
        // Runs on an AsyncTask thread. The location API is started whether or not loading the risk
        // data succeeds.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    SharedPrefs.setPrefsName("risk_temp_lng_lat_" + orderId);
                    okCount = SharedPrefs.getInt("okNum", 0);
                    totalCount = SharedPrefs.getInt("totalNum", 0);
                    maxLng = SharedPrefs.getDouble("maxLng", 0.0);
                    maxLat = SharedPrefs.getDouble("maxLat", 0.0);
                    minLng = SharedPrefs.getDouble("minLng", 0.0);
                    minLat = SharedPrefs.getDouble("minLat", 0.0);
                    invalidTimeCount = SharedPrefs.getLong("invalidTimeCount", 0L);
                    // Adds into the existing sets, so a repeated begin command merges with what is
                    // already loaded.
                    pendingRisks.addAll(RiskLocationUtils.loadLngLat(orderId));
                    riskRecords.addAll(RiskLocationUtils.loadBaseStations(orderId));
                    if (riskKeys == null) {
                        riskKeys = new HashSet<>();
                    }

                    riskKeys.addAll(RiskLocationUtils.loadPermissions(orderId));
                    // A new AMapLocationAPI is created on every call; keepAliveTask then calls
                    // start on it every 30 seconds.
                    startLocationApi();
                } catch (Exception e) {
                    e.printStackTrace();
                    startLocationApi();
                }


                return null;
            }
        }.execute();

    }

    private void startLocationApi() {
        locationApi = new AMapLocationAPI(getApplicationContext());
        // Of this anonymous listener only onLocationChanged does work; every AMap reading goes to
        // the risk records.
        locationApi.getChangeCurLocation(new OrderDistanceListener() {
            @Override
            public void onStatusChanged(int i) {

            }

            @Override
            public void onUseTimeChanged(long useTime) {

            }


            @Override
            public void onGpsStatusChanged(int i) {

            }

            @Override
            public void onLocationChanged(BDLocation bdLocation) {

            }

            @Override
            public void onLocationFail(String s) {

            }


            @Override
            public void onLocationChanged(ZentafenLocation location) {
                try {
                    // Each reading is written on its own background task: appended to the order's
                    // track, then passed to recordLocation with the service and a minimum distance
                    // of 0.00001.
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            RiskLocationUtils.appendLocation(orderId, location);
                            double minLocationDistance = 0.00001;
                            RiskLocationUtils.recordLocation(telephonyManager, location, orderId, OrderDistanceService.this, minLocationDistance);
                            return null;
                        }
                    }.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDistanceChanged(double distance) {

            }
        });
    }

    /**
     * Stores the sentence and the server receive time; the NMEA timestamp parameter is not kept.
     */
    private void recordNmea(String nmea, long timestamp) {
        lastNmea = nmea;
        lastNmeaTime = DateUtil2.getServerTime();
    }

    /**
     * Every 30 s while measuring: with no NMEA for over 10 s, 30 is added to invalidTimeCount;
     * with no satellite callback for over 10 s, 20 is added to totalCount but not to okCount.
     * Example: last NMEA 15 s ago gives +30.
     */
    private void updateRiskStats() {
        synchronized (lock) {
            // Selects this order's risk file each time, since the SharedPrefs file name is global.
            SharedPrefs.setPrefsName("risk_temp_lng_lat_" + orderId);

            if (lastNmeaTime == 0 || DateUtil2.getServerTime() - lastNmeaTime > 10000) {
                invalidTimeCount += 30;
                SharedPrefs.putLong("invalidTimeCount", invalidTimeCount);
            }
            if (lastSatelliteTime == 0 || DateUtil2.getServerTime() - lastSatelliteTime > 10000) {
                this.totalCount += 20;
                SharedPrefs.putInt("totalNum", totalCount);
            }
        }
    }

    @Override
    public void onMMLocationChange(Location location) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onShowCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void onShowModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onHideCross() {

    }

    @Override
    public void onHideModeCross() {

    }

    @Override
    public void onDistanceChanged(double distance) {

    }

    /**
     * Hands the new route to the toll calculator and chooses how the next toll point is tracked;
     * any failure is caught and logged.
     */
    @Override
    public void calculateSuccess(INavCommonData iNavCommonData) {
        try {
            if (ZentafenNaviManager.obtainInstance() != null) {
                AMapNavi aMapNaviApi = ZentafenNaviManager.getInstance().getAMapNaviApi();
                if (aMapNaviApi != null &&
                        aMapNaviApi.getNaviPath() != null
                        && aMapNaviApi.getNaviGuideList() != null) {

                    List<AMapNaviGuide> aMapNaviGuides = aMapNaviApi.getNaviGuideList();
                    AMapNaviPath aMapNaviPath = aMapNaviApi.getNaviPath();

                    // Returns early when neither the path nor the saved toll cost nor the last
                    // guide toll has any toll.
                    if (aMapNaviPath.getTollCost() == 0
                            && NaviTollCalculator.loadTollCost() == 0
                            && NaviTollCalculator.loadLastGuideToll() == 0) {
                        return;
                    }
                    NaviTollCalculator.getInstance().setNaviPath(aMapNaviPath);
                    NaviTollCalculator.getInstance().setGuides(aMapNaviGuides);

                    if (aMapNaviGuides == null || aMapNaviGuides.size() == 0) {
                        return;
                    }

                    AMapNaviGuide aMapNaviGuide = aMapNaviGuides.get(0);
                    int curToll = aMapNaviGuide.getToll();
                    // Next-location tracking is used only when the first guide carries a toll.
                    NaviTollCalculator.setUseNextLocation(curToll != 0);

                    if (curToll != 0) {
                        List<NaviLatLng> coordList = aMapNaviPath.getCoordList();
                        // Index computed as start segment + segment count - 1 and used on the
                        // coordinate list, e.g. start 4 and count 3 give 6.
                        int index = aMapNaviGuide.getStartSegId() + aMapNaviGuide.getSegCount() - 1;
                        NaviLatLng naviLatLng = coordList.get(index);
                        NaviTollCalculator.saveNextLocation(naviLatLng);
                    } else {
                        // A first guide without toll makes the calculator recalculate its location
                        // instead.
                        NaviTollCalculator.recalculateLocation();
                    }
                    NaviTollCalculator.getInstance().refreshToll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void calculateFail(int i) {
        // A failed calculation sets stopped to false; reroutes for yaw or traffic jam set it to
        // true.
        NaviTollCalculator.getInstance().setStopped(false);

    }

    @Override
    public void onReCalculateRouteForYaw() {
        NaviTollCalculator.getInstance().setStopped(true);
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        NaviTollCalculator.getInstance().setStopped(true);
    }

    /**
     * Registers the NMEA listener that feeds recordNmea, choosing the listener type by API level.
     */
    private void registerNmeaListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (nmeaListener == null) {
                // Created once and kept, so unregisterNmeaListener removes the same instance.
                nmeaListener = (OnNmeaMessageListener) (nmea, timestamp) -> onNmeaSentence(nmea, timestamp);
            }
            locationManager.addNmeaListener((OnNmeaMessageListener) nmeaListener);
        } else {
            if (nmeaListener == null) {
                nmeaListener = (GpsStatus.NmeaListener) (timestamp, nmea) -> onNmeaLegacy(timestamp, nmea);
            }
            locationManager.addNmeaListener((GpsStatus.NmeaListener) nmeaListener);
        }
    }

    private void onNmeaSentence(String nmea, long timestamp) {
        recordNmea(nmea, timestamp);
    }

    private void onNmeaLegacy(long timestamp, String nmea) {
        recordNmea(nmea, timestamp);
    }

    /**
     * Casts to the same type used for registration at this API level.
     */
    private void unregisterNmeaListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locationManager.removeNmeaListener((OnNmeaMessageListener) nmeaListener);
        } else {
            locationManager.removeNmeaListener((GpsStatus.NmeaListener) nmeaListener);
        }
    }
}
