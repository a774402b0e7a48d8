package com.zentafen.debug.location;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.zentafen.ui.debug.DebugLocationActivity;
import com.zentafen.util.Logger;

import java.util.List;

/**
 * Debug helper that replays the coordinate strings in DebugLocationActivity.routePaths through the
 * GPS test provider, one point every 2 seconds on a background thread.
 */
public class DebugLocUtil {
    private static volatile boolean isFinish = true;

    private static void setLocation(LocationManager locationManager, double lng, double lat) {

        Location location = new Location(LocationManager.GPS_PROVIDER);
        //设置测试经纬度
        location.setTime(System.currentTimeMillis());
        location.setLongitude(lng);
        location.setLatitude(lat);
        //设置精度
        location.setAccuracy(3.0f);
        //设置高度
        location.setAltitude(2.0);
        // A mock fix needs an elapsed-realtime timestamp as well as a wall-clock time to count as
        // complete; setTestProviderLocation rejects incomplete locations.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

        // The GPS test provider is registered before every point (a registration that already
        // exists is kept), so each call pushes a location without relying on earlier setup.
        try {
            locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false, false, false, false, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
        } catch (IllegalArgumentException e) {
            // Provider already registered.
        }
        locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, location);

    }


    public static void startSimulationLoc(LocationManager locationManager) {
        final List<String> locList = DebugLocationActivity.routePaths;
        // An empty list means there is nothing to replay.
        if (locList.size() == 0) {
            return;
        }
        if (!isFinish) {
            Logger.i("webroute", "模拟位置已经在运行!");
            return;
        }
        // Marks a replay in progress so later calls return early until the last point has
        // been pushed.
        isFinish = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int size = locList.size();
                for (int i = 0; i < size; i++) {
                    final String locStr = locList.get(i);
                    Logger.d("webroute", i + " -> size=" + size + ", locStr:" + locStr);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Each entry must be "longitude,latitude"; for example "116.4,39.9" sets lng
                    // 116.4 and lat 39.9.
                    setLocation(locationManager, Double.valueOf(locStr.split(",")[0]), Double.valueOf(locStr.split(",")[1]));
                }
                isFinish = true;
            }
        }).start();

    }


}
