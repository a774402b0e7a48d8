/*
 * Turns fixes from the Baidu location client into app location objects and fans them out to
 * registered listeners. Each instance owns one client configured in initClient and one inner
 * listener registered on it; the constructors differ only in scan interval and an optional first
 * listener. A static instance is handed out by getInstance and replaced by resetInstance, which
 * stops the old client first. Construction only configures the client, so the owner must call
 * start to receive fixes. Each accepted fix is also stored as the last known location, and as the
 * last known GPS location when it came from GPS.
 */
package com.zentafen.util.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;

/**
 * 百度地图定位管理类
 */
public class BaiduLocationManager extends BaseLocationManager {

    private final static String TAG = BaiduLocationManager.class.getSimpleName();

    /**
     * Shared instance; objects built directly with the public constructors are separate and not
     * tracked here.
     */
    private static BaiduLocationManager instance = null;

    /**
     * Listeners in registration order; duplicates are allowed and each copy is called, and
     * getAllListener returns this list itself.
     */
    private ArrayList<YcLocationListener> allListener = new ArrayList<>();
    // 百度地图位置客户端
    private LocationClient client;
    // 百度地图监听器
    private MyLocationListener listenner = new MyLocationListener();

    public BaiduLocationManager(Context context) {
        LocationClientOption option = new LocationClientOption();
        // Default scan span of 2000, used when getInstance(Context) creates the instance.
        option.setScanSpan(2000);
        initClient(context, option);
    }

    public BaiduLocationManager(Context context, int interval) {
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(interval);
        initClient(context, option);
    }

    /**
     * The only constructor that registers a listener while building; getInstance adds its listener
     * through setLocationListener instead.
     */
    public BaiduLocationManager(Context context, YcLocationListener listener, int interval) {
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(interval);
        initClient(context, option);
        allListener.add(listener);
    }

    public void setLocationListener(YcLocationListener listener) {
        allListener.add(listener);
    }

    public static BaiduLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new BaiduLocationManager(context);
        }
        return instance;
    }

    /**
     * The interval applies only when the instance is first created, so an existing instance keeps
     * its old interval and resetInstance is the way to change it; a non-null listener is added on
     * every call, even if it is already registered.
     */
    public static BaiduLocationManager getInstance(Context context, YcLocationListener listener, int interval) {
        if (instance == null) {
            instance = new BaiduLocationManager(context, interval);
        }

        if (listener != null)
            instance.setLocationListener(listener);

        return instance;
    }

    /**
     * 丢弃当前实例，重新创建一个新的客户端实例
     */
    public static BaiduLocationManager resetInstance(Context context, int interval) {
        // The old instance is stopped here; callers wanting its listeners must read them
        // first, as LocationAPI.restart does.
        if (instance != null) {
            instance.stop();
        }
        instance = null;
        // The new instance has a fresh client and an empty listener list, and it is not started.
        return getInstance(context, null, interval);
    }

    public void addListener(ArrayList<YcLocationListener> listeners) {
        allListener.addAll(listeners);
    }

    public ArrayList<YcLocationListener> getAllListener() {
        return allListener;
    }

    /**
     * 初始化百度客户端
     *
     * @param context
     * @param option
     */
    private void initClient(Context context, LocationClientOption option) {
        // Every instance asks for GPS, bd09ll coordinates, direction and address in high-accuracy
        // mode; only the scan span comes from the caller's option.
        client = new LocationClient(context);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        client.setLocOption(option);
        client.registerLocationListener(listenner);
    }

    /**
     * 启动百度地图
     */
    public void start() {
        // Both start and stop check isStarted, so repeated calls do nothing.
        if (client != null && !client.isStarted()) {
            client.start();
        }
    }

    /**
     * 停止百度地图
     */
    public void stop() {
        if (client != null && client.isStarted()) {
            client.stop();
        }
    }

    public void unRegisterYCLocationListener(YcLocationListener listener) {
        // Removes only the first matching entry, so a listener added twice is still called once
        // per fix.
        allListener.remove(listener);
    }

    public boolean isStarted() {
        return client == null ? false : client.isStarted();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored without notifying anyone.
            if (location == null) {
                return;
            }

            // 无效坐标
            String latitudeStr = String.valueOf(location.getLatitude());
            String longitudeStr = String.valueOf(location.getLongitude());
            // The coordinates are compared as text with the string form of Double.MIN_VALUE, and
            // such fixes are dropped.
            if ("4.9E-324".equals(latitudeStr) || "4.9E-324".equals(longitudeStr))
                return;

            String provider = "";
            // Only GPS, network and offline fix types map to a provider; any other type ends the
            // callback with no listener called.
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                    provider = LocationConfig.GPS_PROVIDER;
                    break;
                case BDLocation.TypeNetWorkLocation:
                    provider = LocationConfig.NETWORK_PROVIDER;
                    break;
                case BDLocation.TypeOffLineLocation:
                    provider = LocationConfig.OFFLINE_PROVIDER;
                    break;
                default:
                    return;
            }

            // The provider is passed to the constructor and set again below.
            ZentafenLocation yclocation = new ZentafenLocation(provider);
            yclocation.setDataSource(LocationConfig.DATA_SOURCE_BAIDU);
            yclocation.setLatitude(location.getLatitude());
            yclocation.setLongitude(location.getLongitude());
            yclocation.setRadius(location.getRadius());
            yclocation.setCoordinateSystem(LocationConfig.COORDINATE_BAIDU);
            yclocation.setProvider(provider);

            // DateUtil.stringToDate converts the client's time string.
            yclocation.setTime(DateUtil.stringToDate(location
                    .getTime()));//String time ==> java.util.Date time

            yclocation.setSpeed(location.getSpeed());
            yclocation.setSatelliteNumber(location.getSatelliteNumber());

            yclocation.setProvince(location.getProvince());
            yclocation.setCity(location.getCity());
            yclocation.setDistrict(location.getDistrict());
            yclocation.setAddrStr(location.getAddrStr());

            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            sb.append("\nspeed : ");
            sb.append(location.getSpeed());
            sb.append("\nsatellite : ");
            sb.append(location.getSatelliteNumber());
            sb.append("\n省：");
            sb.append(location.getProvince());
            sb.append("\n市：");
            sb.append(location.getCity());
            sb.append("\n区/县：");
            sb.append(location.getDistrict());
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
            sb.append("\nsdk version : ");
            sb.append(client.getVersion());
            sb.append("\nprovider : ");
            sb.append(location.getLocType());
            sb.append("\nisCellChangeFlag : ");
            sb.append(location.isCellChangeFlag());

            // Listeners are called in registration order while the list is iterated directly, so a
            // listener must not add or remove listeners from inside onLocationChanged.
            for (YcLocationListener listener : allListener) {
                if (yclocation != null) {
                    listener.onLocationChanged(yclocation);
                }
            }

            // GPS fixes update the last known GPS location first; every accepted fix, from any
            // provider, then updates the general last known location.
            if (yclocation != null && yclocation.getProvider().equals(LocationConfig.GPS_PROVIDER)) {
                LocationAPI.setLastKnownGpsLocation(yclocation);
            }

            LocationAPI.setLastKnownLocation(yclocation);
        }
    }
}
