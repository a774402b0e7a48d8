/*
 * Configures one Baidu LocationClient for periodic high-accuracy fixes and fans each usable fix
 * out to registered YcLocationListener objects. The shared instance comes from getInstance;
 * callers register listeners and then call start, and updateClientOption changes the interval
 * later. MyLocationListener filters each fix, converts it to a ZentafenLocation, hands it to the
 * listeners in registration order and then stores it in the static last-known fields of
 * LocationAPI.
 */
package com.zentafen.core.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zentafen.core.location.utils.DateUtil;
import com.zentafen.core.location.utils.ZentafenLocation;

import java.util.ArrayList;

/**
 * Wraps the Baidu LocationClient, turns each fix into a ZentafenLocation and sends it to every
 * YcLocationListener.
 */
public class BaiduLocationManager extends BaseLocationManager {
    private static final String TAG = BaiduLocationManager.class.getSimpleName();
    /**
     * Shared instance behind both getInstance overloads; the public constructors build independent
     * clients that leave it untouched.
     */
    private static BaiduLocationManager instance;
    private LocationClient client;
    private MyLocationListener listenner = new MyLocationListener();
    /**
     * Kept in registration order; setLocationListener skips duplicates but the constructor and
     * addListener do not, and a listener added twice is called twice per fix.
     */
    private ArrayList<YcLocationListener> allListener = new ArrayList<>();
    private int DEFAULT_INTERVAL = 2000;

    public BaiduLocationManager(Context context) {
        this.initClient(context, DEFAULT_INTERVAL);
    }

    public BaiduLocationManager(Context context, int interval) {
        this.initClient(context, interval);
    }

    public BaiduLocationManager(Context context, YcLocationListener ycListenner, int interval) {
        this.initClient(context, interval);
        this.allListener.add(ycListenner);
    }

    public void setLocationListener(YcLocationListener listener) {
        if(null == allListener) {
            return;
        }

        if(!allListener.contains(listener)) {
            allListener.add(listener);
        }
    }

    public static BaiduLocationManager getInstance(Context context) {
        if(instance == null) {
            return instance = new BaiduLocationManager(context);
        } else {
            return instance;
        }
    }

    /**
     * The interval is used only when this call creates the instance; later calls just add a
     * non-null listener that is not already registered.
     */
    public static BaiduLocationManager getInstance(Context context, YcLocationListener ycListenner, int interval) {
        if(instance == null) {
            instance = new BaiduLocationManager(context, interval);
        }
        if(ycListenner != null)
            instance.setLocationListener(ycListenner);
        return instance;
    }

    public void addListener(ArrayList<YcLocationListener> listeners) {
        this.allListener.addAll(listeners);
    }

    /**
     * Returns the live list, so edits made through it change who receives the next fix.
     */
    public ArrayList<YcLocationListener> getAllListener() {
        return allListener;
    }

    /**
     * 添加定位监听
     */
    private void initClient(Context context, int interval) {
        LocationClientOption option = new LocationClientOption();
        client = new LocationClient(context);
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(interval); // 设置扫描时间
        option.setNeedDeviceDirect(true);// 需要设备方向
        option.setIsNeedAddress(true); // 需要地址返回
        option.setOpenGps(true); // 打开GPS
        option.setIgnoreKillProcess(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        client.setLocOption(option);
        //注册监听函数
        client.registerLocationListener(listenner);
    }

    /**
     * 开启定位
     */
    public void start() {
        if (client != null && !client.isStarted()) {
            Log.d("BDLocation", "client is start...");
            client.start();
        }

    }

    /**
     * 停止定位
     */
    public void stop() {
        if (client != null && client.isStarted()) {
            Log.d("BDLocation", "client is stop...");
            client.stop();
        }
    }

    /**
     * Reads the client's current option and changes only the scan span, so the other settings from
     * initClient stay in force.
     */
    public void updateClientOption(int interval) {
        if (client != null) {
            LocationClientOption option = client.getLocOption();
            option.setScanSpan(interval); // 设置扫描时间
            client.setLocOption(option);
        }
    }

    /**
     * 停止获取LocationListener
     */
    public void unRegisterYCLocationListener(YcLocationListener listener) {
        allListener.remove(listener);
    }

    public boolean isStarted() {
        return client != null && client.isStarted();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Drops null fixes and any fix whose latitude or longitude prints as Double.MIN_VALUE,
            // compared through the string form of each coordinate.
            if (location != null && !"4.9E-324".equals(String.valueOf(location.getLatitude()))
                    && !"4.9E-324".equals(String.valueOf(location.getLongitude()))) {
                ZentafenLocation lastLocation = BaiduLocationParseYCLocation(location);
                // Listeners run before the LocationAPI caches are updated, so getLastKnownLocation
                // called inside a callback still returns the previous fix. Unregistering from
                // inside a callback alters the list mid-loop, and the enhanced for loop can then
                // throw ConcurrentModificationException.
                for (YcLocationListener listener : allListener) {
                    listener.onLocationChanged(lastLocation);
                }
                // Only GPS-typed fixes refresh the last GPS location; every accepted fix refreshes
                // the general one.
                if(lastLocation.getProvider().equals("gps")) {
                    LocationAPI.setLastKnownGpsLocation(lastLocation);
                }

                LocationAPI.setLastKnownLocation(lastLocation);
            }
        }
    }

    /**
     * 百度的解析成通用根式
     */
    private ZentafenLocation BaiduLocationParseYCLocation(BDLocation bdLocation) {

        String provider;
        // Unlisted type codes become the provider string of their decimal digits rather than one
        // of the LocationConfig names.
        switch (bdLocation.getLocType()) {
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
                provider = String.valueOf(bdLocation.getLocType());
                break;
        }
        ZentafenLocation ycLoction = new ZentafenLocation(provider);
        ycLoction.setLongitude(bdLocation.getLongitude());
        ycLoction.setLatitude(bdLocation.getLatitude());
        ycLoction.setAccuracy(bdLocation.getRadius());
        // Coordinates stay in the bd09ll system requested in initClient, so the result is tagged
        // COORDINATE_BAIDU instead of being converted.
        ycLoction.setCoordinateSystem(LocationConfig.COORDINATE_BAIDU);
        ycLoction.setProvider(provider);
        ycLoction.setTime(DateUtil.stringToDate(bdLocation.getTime()));
        ycLoction.setCity(bdLocation.getCity());
        return ycLoction;
    }
}
