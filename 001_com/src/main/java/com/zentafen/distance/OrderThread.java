/*
 * Runs an order's trip meter on its own thread, waking once a second to advance an elapsed-seconds
 * counter and to sample the last known GPS fix. filterLocation admits only GPS-provider fixes with
 * accuracy of at most ACCURACY_FILTER metres, and run adds the straight-line distance from an
 * anchor point once that distance reaches 10 metres. Accepted and rejected points go to per-order
 * log files, and each counted step also writes the running distance, time and restart count to
 * YCPreferenceManager. Callers can read the formatted time and the distance from other threads,
 * seed both before start, and end the loop with setIsRunning(false).
 */
package com.zentafen.distance;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.GpsSatellite;
import android.location.LocationManager;

import com.zentafen.ZentafenApplication;
import com.zentafen.core.location.GPSStatusManager;
import com.zentafen.core.location.GpsStatusListener;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.util.DateUtil;
import com.zentafen.util.FileManager;

import java.util.List;

import org.json.JSONArray;

public class OrderThread extends Thread {

    private static final String TAG = OrderThread.class.getSimpleName();
    private final static double MIX_DICSTANCE = 44.44;
    private SharedPreferences.Editor edit;
    /**
     * Guarded by its own monitor, because run rewrites it while getTimeLong may read it from
     * another thread.
     */
    private StringBuilder timeLong = new StringBuilder("00:00:00");
    /**
     * Volatile so that a stop requested from another thread is seen by the loop, which exits after
     * at most one more one-second cycle.
     */
    private volatile boolean isRunning = true;
    /**
     * Elapsed seconds; it advances only when a full one-second sleep completes, so an interrupted
     * sleep does not count.
     */
    private int count = 0;
    private Context mContext;
    /**
     * Metres accumulated from counted steps only; fixes closer than 10 m to the anchor add
     * nothing.
     */
    private double mDistance = 0;
    /**
     * Despite the name, this is the anchor, meaning the last point whose distance was counted; run
     * measures each accepted fix against it.
     */
    private ZentafenLocation nextLocation = null;
    private ZentafenLocation currentLocation = null;
    private long orderId = -1;
    private YCPreferenceManager preferences;
    private JSONArray jsonArray = new JSONArray();
    private float ACCURACY_FILTER = 30;
    private int gps_number = 0;
    private int network_number = 0;
    private int calcInterruptCount = 0;
    int gpsCount = 0;

    public OrderThread(long orderId, Context context) {
        this.orderId = orderId;
        mContext = context;
        preferences = YCPreferenceManager.getInstance();
        GPSStatusManager.getInstance(context).registerGpsSatelliteChange(gpsStatusListener);
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;

    }

    public void setGps_number(int gps_number) {
        this.gps_number = gps_number;
    }

    public void setNetwork_number(int network_number) {
        this.network_number = network_number;
    }

    public long getOrderId() {
        return orderId;
    }

    public void run() {
        while (isRunning) {

            // Splits the counter into clock fields, e.g. 3725 s gives 3725/3600 = 1 h, 3725/60 %
            // 60 = 2 min, 3725 % 60 = 5 s, formatted as "01:02:05".
            int mHour = count / 60 / 60;
            int mMinute = count / 60 % 60;
            int mSecond = count % 60;

            synchronized (timeLong) {
                timeLong.delete(0, timeLong.length());
                timeLong.append((mHour < 10 ? "0" + mHour : "" + mHour) + ":" + (mMinute < 10 ? "0" + mMinute : "" + mMinute) + ":"
                        + (mSecond < 10 ? "0" + mSecond : "" + mSecond));
            }

            boolean filterResult = filterLocation();
            if (filterResult) {
                if (currentLocation != null && nextLocation != null) {
                    double distance = currentLocation.distanceTo(nextLocation);

                    // Because the anchor stays put below 10 m, slow movement still adds up: with
                    // fixes at 4 m, 8 m and then 12 m from the anchor, the first two are logged as
                    // type 1 and the third adds 12 m and becomes the new anchor.
                    if (distance >= 10) {

                        mDistance += distance;
                        nextLocation = currentLocation;
                        saveCalcLocation(currentLocation);
                        // Values are stored as "orderId,value" strings, e.g. "42,1530.5" for the
                        // distance, together with a wall-clock stamp of when they were saved.
                        if (orderId != -1) {
                            preferences.setLongDistance(orderId + "," + mDistance);
                            preferences.setLongTime(orderId + "," + count);
                            preferences.setLongValid(System.currentTimeMillis());
                            preferences.setCalcInterruptCount(orderId + "," + calcInterruptCount);
                        }
                    } else {//离得比较近
                        saveFilterLocation(currentLocation, 1);
                    }
                }
            }

            try {
                Thread.sleep(1000);
                count++;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Passing false ends run after its current iteration; nothing shown here restarts the loop.
     */
    public void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    public String getTimeLong() {
        synchronized (timeLong) {
            return timeLong.toString();
        }
    }

    public double getDistanceLong() {
        return mDistance;
    }

    /**
     * Seeds the second counter that run formats and saves, so the clock continues from the given
     * value.
     */
    public void setTimeLong(int count) {
        this.count = count;
    }

    public void setDistanceLong(double distance) {
        mDistance = distance;
    }

    public int getCalcInterruptCount() {
        return calcInterruptCount;
    }

    public void setCalcInterruptCount(int calcInterruptCount) {
        this.calcInterruptCount = calcInterruptCount;
    }

    private GpsStatusListener gpsStatusListener = new GpsStatusListener() {

        @Override
        public void onSatelliteChange(List<GpsSatellite> arg0) {
            gpsCount = arg0 == null ? 0 : arg0.size();
        }
    };

    /**
     * 只有满足定位精度<=ACCURACY_FILTER并且来源为GPS才取点
     *
     * @return 是否取到合格的点
     */
    private boolean filterLocation() {
        boolean isfilter = false;
        ZentafenLocation aLocation = LocationAPI.getLastKnownGpsLocation();

        // Written as !(accuracy > limit), so 30.0 passes and 30.1 fails. Null fixes are ignored
        // silently, while other rejects are logged as type 0.
        if (aLocation != null && !(aLocation.getAccuracy() > ACCURACY_FILTER) && LocationManager.GPS_PROVIDER.equals(aLocation.getProvider())) {
            currentLocation = aLocation;
            isfilter = true;
            // Only the first accepted fix seen while the anchor is unset lands here; it sets the
            // anchor and bumps calcInterruptCount, so no distance is counted for that point.
            if (nextLocation == null) {
                //初始化nextLocation, 第一个合法点不被统计距离
                calcInterruptCount = calcInterruptCount + 1;
                nextLocation = currentLocation;
            }
        } else if (aLocation != null) {
            saveFilterLocation(aLocation, 0);
        }

        return isfilter;
    }

    public void saveFilterLocation(ZentafenLocation location, int type) {
        //格式：时间,纬度,经度,定位来源,精度,类型
        String newLine;
        newLine = String.format("%s,%s,%s,%s,%s,%d"
                , DateUtil.secondToStringMDHMS(location.getTime())
                , location.getLatitude()
                , location.getLongitude()
                , location.getProvider()
                , location.getAccuracy()
                , type//0-精度或来源不合格，1-距离小于10m
        );
        // Log files are named after the application's service order id rather than this thread's
        // orderId.
        String serviceOrderId = ZentafenApplication.getApplication().getServiceOrderId();
        FileManager.appendLocationLogTextToFile(mContext, String.format("filter_%s", serviceOrderId), newLine);
    }

    public void saveCalcLocation(ZentafenLocation location) {
        String newLine;
        newLine = String.format("%s,%s,%s,%s,%s"
                , DateUtil.secondToStringMDHMS(location.getTime())
                , location.getLatitude()
                , location.getLongitude()
                , location.getProvider()
                , location.getAccuracy());
        String serviceOrderId = ZentafenApplication.getApplication().getServiceOrderId();
        FileManager.appendLocationLogTextToFile(mContext, String.format("calc_%s", serviceOrderId), newLine);

    }
}
