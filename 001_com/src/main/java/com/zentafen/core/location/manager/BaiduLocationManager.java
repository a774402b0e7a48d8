/*
 * Wraps a single Baidu LocationClient. Each fix it delivers goes through LocationFilter and is
 * converted into a ZentafenLocation in GCJ-02 with speed in m/s. The fix is then fed to the shared
 * direction algorithm, stored through LocationAPI and pushed to every registered
 * OrderDistanceListener. A system GPS listener runs alongside only to record when a mock-provider
 * fix was seen. setSimulationLocation injects fixes along the same downstream path and sets
 * isMock, so real Baidu fixes are dropped until stopSimulationLocation. The client is built in the
 * constructor and rebuilt by startLocation or restartLocation when construction failed; destroy
 * tears everything down and clears the singleton.
 */
package com.zentafen.core.location.manager;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talrazo.maptoollib.coordinates.CoordConverter;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.R;
import com.zentafen.core.CoreContext;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.algorithms.CarDirectionAlgo;
import com.zentafen.core.location.algorithms.ILocationBasedAlgo;
import com.zentafen.core.location.algorithms.LocationFilter;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.DateUtil;
import com.zentafen.core.location.utils.ZentafenLocation;

/**
 * <p/>
 * 百度平台的本地坐标管理器
 */
public class BaiduLocationManager extends BaseLocationManager {
    private static final String TAG = "BaiduLocationManager";
    private static final int BAIDU_SERVICE_ID = -1001;

    /**
     * Stays null when LocationClient construction throws; startLocation and restartLocation then
     * try to build it again.
     */
    private volatile LocationClient client;
    private LocationClientOption mOption;

    private MyLocationListener listener;         //百度的位置监听
    /**
     * Static and created only when null, so it outlives an instance: destroy calls algoDestroy on
     * it but keeps the reference, and a later instance reuses the same object.
     */
    private static ILocationBasedAlgo locationBasedAlgo;

    private static volatile BaiduLocationManager instance;
    /**
     * While true, MyLocationListener drops every Baidu fix after filtering, so only simulated
     * fixes reach listeners.
     */
    private boolean isMock=false;


    /**
     * Receives system GPS updates only to stamp the elapsed time of fixes flagged as mock;
     * isFromMockProvider needs API 18, hence the version check.
     */
    private LocationListener mSystemGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location != null) {
                if (location.isFromMockProvider()) {
                    LocationAPI.setLastMockGpsTimeElaspedTimeMills(SystemClock.elapsedRealtime());
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @Override
    public void setSimulationLocation(ZentafenLocation yLocation) {
        isMock=true;
        locationBasedAlgo.onLocationChanged(yLocation);
        if (yLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            LocationAPI.setLastKnownGpsLocation(yLocation);
        }
        LocationAPI.setLastKnownLocation(yLocation);
        if (allListener != null) {
            for (OrderDistanceListener listener : allListener) {
                listener.onLocationChanged(yLocation);
            }
        }
    }

    @Override
    public void stopSimulationLocation() {
        isMock=false;
    }

    /**
     * Double-checked locking on the volatile field yields one manager until destroy clears it;
     * context is used only for that first creation.
     */
    public static BaseLocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BaiduLocationManager.class) {
                if (instance == null) {
                    instance = new BaiduLocationManager(context);
                }
            }

        }

        return instance;
    }

    private BaiduLocationManager(Context context) {
        listener = new MyLocationListener();
        // 3000 goes to setScanSpan as the periodic interval; startLocation and restartLocation
        // pass the same value for both the client and system GPS.
        initClient(context, 3000);
    }


    private void initClient(Context context, int time) {
        if (locationBasedAlgo == null) {
            //初始化位置算法
            locationBasedAlgo = new CarDirectionAlgo();
        }
        // If the constructor throws, the method returns before options or the listener are
        // applied, leaving client as it was, which is null on first use.
        try {
            client = new LocationClient(context);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mOption = new LocationClientOption();
        // Requests GCJ-02 output; the bd09ll branch in baiduLocationParseYCLocation only converts
        // fixes that still arrive in Baidu coordinates.
        mOption.setCoorType("gcj02");
        mOption.setScanSpan(time);
        mOption.setNeedDeviceDirect(true);
        mOption.setIsNeedAddress(true);
        mOption.setOpenGps(true);
        mOption.setLocationNotify(false);
        // true keeps the Baidu service process alive when the client stops; killBaiduProcess
        // inverts this later.
        mOption.setIgnoreKillProcess(true);
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        client.setLocOption(mOption);
        client.registerLocationListener(listener);

    }

    private void startForegroundService() {
        if (client != null) {
            Context context = CoreContext.getContext();
            // From Android 8 a foreground notification needs a channel, and it always needs an icon.
            if (Build.VERSION.SDK_INT >= 26) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel("channel_location", "Location", NotificationManager.IMPORTANCE_LOW));
            }
            client.enableLocInForeground(BAIDU_SERVICE_ID, new NotificationCompat.Builder(context, "channel_location")
                    .setSmallIcon(R.drawable.ic_notification).build());
        }
    }
    private void stopForegroundService() {
        if (client != null) {
            client.disableLocInForeground(true);
        }
    }

    @SuppressLint("MissingPermission")
    private void startSystemLocation(Context context, int millseconds) {
        if (context == null) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            try {
                // A minimum distance of 0 leaves updates governed by time alone; a missing
                // provider or permission throws, and catching it keeps Baidu location running.
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, millseconds, 0, mSystemGpsListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void stopSystemLocation() {
        Context context = CoreContext.getContext();
        if (context == null) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            try {
                lm.removeUpdates(mSystemGpsListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public BaseLocationManager killBaiduProcess(boolean kill) {
        if (client != null) {
            mOption = client.getLocOption();
            // Inverted on purpose of the setting: kill true clears ignore-kill, so the Baidu
            // process may end when the client stops.
            mOption.setIgnoreKillProcess(!kill);
            client.setLocOption(mOption);
        }
        return this;
    }

    @Override
    public BaseLocationManager startLocation() {
        Context context = CoreContext.getContext();
        // Rebuilds the client when construction failed earlier; without a context nothing starts
        // here, and the two calls below then return early through their own null checks.
        if (client == null) { //第一次进入
            if (context != null) { //context不为空
                initClient(context, 3000);
                if (client != null) {
                    client.start();
                }
            }
        } else {
            client.start();

        }
        startForegroundService();
        startSystemLocation(context, 3000);
        return this;
    }

    @Override
    public BaseLocationManager restartLocation() {
        Log.e(TAG, "client is restart...");
        // A missing client or missing options means a full teardown and rebuild through
        // startLocation; otherwise the client restarts in place and only the system GPS request is
        // renewed, without calling startForegroundService again.
        if (client == null || client.getLocOption() == null) {
            stopLocation();
            if (client != null) {
                client.unRegisterLocationListener(listener);
                client = null;
            }

            mOption = null;
            startLocation();
        } else {
            client.restart();
            Context context = CoreContext.getContext();
            if (context != null) {
                startSystemLocation(context, 3000);
            }

        }

        return this;
    }

    @Override
    protected BaseLocationManager stopLocation() {
        // Foreground mode and the client are stopped only if the client reports started, but
        // system GPS updates are removed in every case.
        if (client != null && client.isStarted()) {
            Log.d(TAG, "client is stop...");
            stopForegroundService();
            client.stop();
        }
        stopSystemLocation();
        return this;
    }

    @Override
    public BaseLocationManager updateLocationInterval(int second) {
        if (client != null) {
            mOption = client.getLocOption();
            // The argument goes straight to setScanSpan, the setting initialised to 3000 in
            // initClient.
            mOption.setScanSpan(second);
            client.setLocOption(mOption);
        }

        return this;
    }

    @Override
    public BaseLocationManager requestLocation() {
        if (client != null) {
            client.requestLocation();
        }
        return this;
    }

    @Override
    public boolean isStarted() {
        return !(client == null || !client.isStarted());
    }


    /**
     * Mutates mBDLocation when it is in bd09ll, so the same object later handed to listeners also
     * carries GCJ-02 coordinates. Cache fixes and any unlisted type get their numeric type code as
     * provider name.
     */
    private ZentafenLocation baiduLocationParseYCLocation(BDLocation mBDLocation) {
        String name;
        switch (mBDLocation.getLocType()) {
            case BDLocation.TypeNetWorkLocation:
                name = LocationManager.NETWORK_PROVIDER;
                break;
            case BDLocation.TypeGpsLocation:
                name = LocationManager.GPS_PROVIDER;
                break;
            case BDLocation.TypeServerError:
                name = "server_error";
                break;
            case BDLocation.TypeCriteriaException:
                name = "criteria_error";
                break;
            case BDLocation.TypeNetWorkException:
                name = "network_error";
                break;
            case BDLocation.TypeOffLineLocation:
                name = "offline";
                break;
            default:
                name = String.valueOf(mBDLocation.getLocType());
                break;
        }

        // 百度坐标转换为国测局坐标
        if (mBDLocation.getCoorType().equalsIgnoreCase("bd09ll")) {
            mBDLocation.setCoorType("gcj02");
            LatLng latLng = new LatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude());
            // The converted point is read back from latLng, so this call is relied on to update it
            // in place.
            CoordConverter.baiduToGcj02(CoreContext.getContext(), latLng);
            mBDLocation.setLatitude(latLng.getLat());
            mBDLocation.setLongitude(latLng.getLon());
        }
        ZentafenLocation yLocation = new ZentafenLocation(name);
        yLocation.setLongitude(mBDLocation.getLongitude());
        yLocation.setLatitude(mBDLocation.getLatitude());
        yLocation.setAccuracy(mBDLocation.getRadius());
        yLocation.setCoordinateSystem("mars");
        // BD09是公里/小时，传递下去的是米/秒
        yLocation.setSpeed(mBDLocation.getSpeed() / 3.6f);
        yLocation.setProvider(name);
        yLocation.setTime(DateUtil.stringToDate(mBDLocation.getTime()));

        yLocation.setCity(mBDLocation.getCity());
        yLocation.setDirection(mBDLocation.getDirection());
        yLocation.setAddrStr(mBDLocation.getAddrStr());
        yLocation.setSystem_time(DateUtil.getSyncServerTime());
        // Stamped at conversion time with the same monotonic clock LocationFilter uses, not taken
        // from the fix itself.
        yLocation.setElapsedRealtimeMills(SystemClock.elapsedRealtime());
        
        yLocation.setDirection_origin(mBDLocation.getDirection());

        // Read after any conversion above, so converted fixes report gcj02.
        yLocation.setCoordType(mBDLocation.getCoorType());
        return yLocation;
    }


    @Override
    public void destroy() {
        super.destroy();
        stopLocation();
        // stopLocation only acts on a started client, so foreground mode is disabled and the
        // client stopped again here in every case before the reference is dropped.
        if (client != null) {
            client.disableLocInForeground(true);
            client.unRegisterLocationListener(listener);
            client.stop();
            client = null;
        }
        mOption = null;
        locationBasedAlgo.algoDestroy();
        // Clearing the singleton makes the next getInstance build a fresh manager, while
        // locationBasedAlgo stays set.
        instance = null;
    }

    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation mLocation) {
            if (mLocation == null) {
                return;
            }
            // The filter runs before the mock check, so during simulation real fixes still move
            // LocationFilter's baseline.
            if (LocationFilter.filter(mLocation)) {
                return;
            }
            // Read once into a local, so the check uses a single value of the non-volatile flag.
            boolean isMockAtReceive=isMock;
            if (isMockAtReceive) {
                return;
            }

            ZentafenLocation yLocation = baiduLocationParseYCLocation(mLocation);
            //更新算法结果
            locationBasedAlgo.onLocationChanged(yLocation);
            // Only fixes whose type mapped to the gps provider update the last GPS location; every
            // accepted fix updates the general last location.
            if (yLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                LocationAPI.setLastKnownGpsLocation(yLocation);
            }
            LocationAPI.setLastKnownLocation(yLocation);
            if (allListener != null) {
                for (OrderDistanceListener listener : allListener) {
                    listener.onLocationChanged(yLocation);
                    // Each listener gets both the converted ZentafenLocation and the raw
                    // BDLocation, the latter already rewritten to GCJ-02 if it arrived as bd09ll.
                    listener.onLocationChanged(mLocation);
                }
            }
        }


        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }
}
