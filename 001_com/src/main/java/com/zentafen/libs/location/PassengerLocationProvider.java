/*
 * Supplies a location for a user id by polling a server over HTTP rather than reading device
 * sensors. Enabling schedules an immediate poll on the shared timer; each poll runs on a fixed
 * thread pool, fetches and parses the position for the current id, reports it or the last accepted
 * one, and schedules the next poll after the request interval. The id arrives through the set_data
 * extra command, and the lock serialises scheduling with enable and disable.
 */
package com.zentafen.libs.location;

import android.os.Bundle;

import com.zentafen.core.location.LocationRequest;
import com.zentafen.core.location.base.LocationProviderBase;
import com.zentafen.core.location.internal.ProviderProperties;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.DriverConstants;
import com.zentafen.basemodule.os.ThreadPoolManager;
import com.zentafen.libs.module.asyncloader.countdown.TimerRunnable;
import com.zentafen.libs.module.asyncloader.countdown.TimerScheduler;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.oauth.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerLocationProvider extends LocationProviderBase {
    private static final String TAG = "a";
    private LocationRequest request = null;
    /**
     * One task is reused; scheduleRequest cancels it before scheduling, so at most one poll is
     * pending on the timer.
     */
    private final PollTask pollTask = new PollTask();
    private final Object lock = new Object();
    private volatile String userId = null;
    private ZentafenLocation lastLocation = null;
    private volatile boolean enabled = false;


    /**
     * The holder class creates the single instance only when getInstance first touches it.
     */
    private static class InstanceHolder {
        static PassengerLocationProvider instance = new PassengerLocationProvider(
                createProperties());
    }

    private PassengerLocationProvider(ProviderProperties properties) {
        super(properties);
    }

    private static ProviderProperties createProperties() {
        ProviderProperties origin = new ProviderProperties("passenger_location", true, true, true,
                true, true, true, true);
        return origin;
    }

    public static PassengerLocationProvider getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected void onSetRequest(LocationRequest request) {
        this.request = request;
        clearLocation();
    }

    @Override
    protected void onEnable() {
        synchronized (lock) {
            enabled = true;
            scheduleRequest(true);
        }
    }

    @Override
    protected void onDisable() {
        synchronized (lock) {
            // Cancelling only removes the pending timer entry; a poll already running then finds
            // enabled false or request null in scheduleRequest and does not reschedule.
            cancelRequest();
            enabled = false;
            request = null;
            lastLocation = null;
            setLocationReportCallback(null);
        }
    }

    private ZentafenLocation fetchLocation(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);

        // Expects a body shaped as code 200, then msg with ret_code 200, then result holding
        // latitude and longitude; any other shape or a JSON error yields null.
        String msg = HttpUtils.sendGet(DriverConstants.getPassengerPositionUrl,
                PhoneUtils.buildNameValuePairs(params));
        ZentafenLocation result = null;
        try {
            JSONObject value = new JSONObject(msg);
            if (value.optInt("code") == 200) {
                value = value.optJSONObject("msg");
                if (value != null && value.optInt("ret_code") == 200) {
                    value = value.optJSONObject("result");

                    if (value != null && value.has("latitude")) {
                        result = new ZentafenLocation(value.optString("provider", ""));
                        result.setLatitude(value.optDouble("latitude", 0d));
                        // A missing longitude defaults to 0, which isValidLocation later rejects.
                        result.setLongitude(value.optDouble("longitude", 0d));
                        result.setTime(DateUtil2.getServerTime());
                        // system_time carries the server's last_position_time and is the value
                        // compared for staleness, while time comes from DateUtil2.getServerTime().
                        result.setSystem_time(value.optLong("last_position_time", 0));
                        result.setAccuracy((float) value.optDouble("accuracy", 0));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onSendExtraCommand(String action, Bundle args) {
        // 这里只处理 set_data 命令
        if ("set_data".equals(action)) {
            if (args == null) return;
            String id = args.getString("key_id");
            if (id == null) return;
            // Only the first id starts polling; later ids simply replace the value the running
            // poll cycle reads next.
            boolean first = userId == null;
            userId = id;
            clearLocation();
            if (first) {
                // A poll that found no id did not reschedule, so polling starts here.
                synchronized (lock) {
                    scheduleRequest(true);
                }
            }
        }
    }

    private void clearLocation() {
        lastLocation = null;
    }

    private void handleLocation(String userId, ZentafenLocation location) {
        // Drops results fetched for an id that set_data has since replaced.
        if (!userId.equals(this.userId)) return;

        if (isValidLocation(location)) {
            reportLocation(location);
            lastLocation = location;
        } else {
            // Re-reports the last accepted location, which is null if none has been accepted since
            // it was last cleared.
            reportLocation(lastLocation);
        }
    }

    private void scheduleRequest(boolean now) {
        LocationRequest request = this.request;
        if (request == null || !enabled) return;
        TimerScheduler timer = TimerScheduler.getInstance();
        timer.cancel(pollTask);
        if (now) {
            timer.schedule(pollTask, 0);
        } else {
            timer.schedule(pollTask, request.getInterval());
        }
    }

    private void cancelRequest() {
        TimerScheduler.getInstance().cancel(pollTask);
    }

    private boolean isValidLocation(ZentafenLocation location) {
        if (location == null) return false;
        // Example: a last system_time of 1000 and a new one of 900 is rejected, while an equal
        // value passes.
        if (lastLocation != null) {
            // 比上次定位结果更旧的数据视为无效
            if (location.getSystem_time() < lastLocation.getSystem_time()) return false;
        }
        // 经度或纬度为 0 的坐标视为无效
        return Math.abs(location.getLatitude()) > 0 && Math.abs(location.getLongitude()) > 0;
    }

    private class PollTask extends TimerRunnable {
        @Override
        public void run() {
            // Hands the network fetch to the fixed thread pool so it does not run on the timer's
            // thread.
            ThreadPoolManager.getInstance().getFixedExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    // Reads the volatile id once so the fetch and the handleLocation check use the
                    // same value.
                    final String id = userId;
                    if (!enabled || id == null) return;

                    ZentafenLocation original = fetchLocation(id);
                    handleLocation(id, original);

                    synchronized (lock) {
                        scheduleRequest(false);
                    }
                }
            });
        }
    }
}
