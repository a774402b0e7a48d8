/*
 * Wraps an AMap location client so that each fix it reports becomes a BD-09 ZentafenLocation and
 * is handed on. A constructor or getInstance builds the client through initClient, which sets up
 * battery-saving one-shot positioning and registers locationListener; start, stop and onDestory
 * then drive that client. Each callback goes through AMapLocationParseYCLocation, which converts
 * the coordinates with gaoDeToBaidu, rounds them to six decimals and copies the other fields. The
 * result then goes to the single OrderDistanceListener and into AMapLocationAPI's last-known
 * slots. The static instance is cached by getInstance and cleared by onDestory.
 */
package com.zentafen.core.location.manager.AMapLocation;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.DateUtil;
import com.zentafen.core.location.utils.ZentafenLocation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 高德地图内核SDK封装
 *
 */
public class AMapLocationManager extends BaseLocationManager {
    private final static String TAG = "AMapLocationManager";
    /**
     * Stays null if construction in initClient throws; every public method checks it before use.
     */
    private AMapLocationClient client;
    /**
     * Replaced by the option built in initClient, so updateClientOption edits the same object the
     * client was given.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * Cached by both getInstance overloads and reset to null by onDestory.
     */
    private static AMapLocationManager instance;
    /**
     * Only one listener is held; setting another replaces the previous one.
     */
    private OrderDistanceListener listener;
    //default update interval is 2000 ms
    private int DEFAULT_INTERVAL = 2000;

    public AMapLocationManager(Context context) {
        initClient(context, DEFAULT_INTERVAL);
    }

    public AMapLocationManager(Context context, int updateInterval) {
        initClient(context, updateInterval);
    }

    public AMapLocationManager(Context context, OrderDistanceListener listener, int updateInterval) {
        this.listener = listener;
        initClient(context, updateInterval);
    }

    public void setLocationListener(OrderDistanceListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the cached instance if there is one, ignoring the context passed in; otherwise
     * builds one with the 2000 ms default interval.
     */
    public static AMapLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new AMapLocationManager(context);
        }
        return instance;
    }

    /**
     * On the first call this builds with updateInterval, and the listener is attached afterwards.
     * On later calls the interval argument is ignored and only the listener can change. A null
     * listener leaves any existing one in place.
     */
    public static AMapLocationManager getInstance(Context context, OrderDistanceListener listener, int updateInterval) {
        if (instance == null) {
            instance = new AMapLocationManager(context, updateInterval);
        }

        if (listener != null) {
            instance.setLocationListener(listener);
        }

        return instance;
    }


    //////////////////////////////高德内核SDK代码

    private void initClient(Context context, int updateInterval) {
        //初始化定位客户端
        try {
            // If this throws, the method returns early: no option or listener is registered and
            // client stays null, so start, stop and updateClientOption do nothing.
            client = new AMapLocationClient(context);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // 设置定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving); // 低功耗模式
        option.setGpsFirst(false); // 是否gps优先
        option.setHttpTimeOut(30000); // 设置网络请求超时时间
        option.setInterval(updateInterval); // 设置定位间隔,单位毫秒
        option.setNeedAddress(false); // 设置是否返回地址信息
        option.setOnceLocation(true); // 设置是否只定位一次
        option.setOnceLocationLatest(true); // 单次定位是否等最新的定位数据反馈回来后再返回
        // setLocationProtocol is static, so it applies to every AMapLocationClientOption in the
        // process, not only this one.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false); // 设置是否返回传感器信息

        locationOption = option;
        client.setLocationOption(option);
        // Registered last, so once start is called every fix passes through locationListener.
        client.setLocationListener(locationListener);
    }

    /**
     * 启动定位
     */
    public void start() {
        if (client != null) {
            Log.d("AMapLocation", "client is start...");
            client.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        if (client != null) {
            Log.d("AMapLocation", "client is stop...");
            client.stopLocation();
        }
    }

    /**
     * 销毁
     */
    public void onDestory() {
        if (client != null) {
            Log.d("AMapLocation", "client is stop...");
            client.onDestroy();
            // Clearing instance lets the next getInstance build a fresh client; when client is
            // null the cached instance is kept.
            instance = null;
        }
    }

    /**
     * 更新定位间隔
     *
     * @param intervalTime
     *            : 定位间隔，单位毫秒
     */
    public void updateClientOption(int intervalTime) {
        if (client != null) {
            // Changes the option object the client already holds and applies it again, so the
            // other settings from initClient are kept.
            locationOption.setInterval(intervalTime);
            client.setLocationOption(locationOption);
        }
    }

    @Override
    public boolean isStarted() {
        return client != null && client.isStarted();
    }


    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            Log.d("@@@amap", "start:" + location);
            // A null fix changes nothing: the listener is not called and the last-known values
            // keep their old contents.
            if (location == null) {
                return;
            }

            ZentafenLocation ycLocation = AMapLocationParseYCLocation(location);
            Log.d("@@@amap", ycLocation.toString());
            // The listener is notified before the last-known values are stored.
            if (listener != null) {
                listener.onLocationChanged(ycLocation);
            }

            // Only fixes whose provider is exactly "gps" update the last GPS fix; every non-null
            // fix updates the general last-known location.
            if (ycLocation.getProvider().equals("gps")){
                AMapLocationAPI.setLastKnownGpsLocation(ycLocation);
            }

            AMapLocationAPI.setLastKnownLocation(ycLocation);
        }

    };


    /**
     * Builds a BD-09 ZentafenLocation from an AMap fix. The fix time in milliseconds is passed to
     * DateUtil.stringToDate as a decimal string.
     */
    private ZentafenLocation AMapLocationParseYCLocation(AMapLocation location) {
        double[] lon_lat = new double[2];
        // An exact 0,0 fix stays 0,0; converting it would give 0.0065, 0.006, because z and theta
        // are both 0 and only the fixed offsets remain.
        if (location.getLongitude() == 0 && location.getLatitude() == 0) {
            // 不进行坐标转换，依然为 0;
            lon_lat[0] = location.getLongitude();
            lon_lat[1] = location.getLatitude();
        } else {
            lon_lat = gaoDeToBaidu(location.getLongitude(), location.getLatitude());
        }
        // Rounds to six decimals, and Locale.US makes the separator '.', which parseDouble
        // accepts. For example, 116.39747123 is formatted as "116.397471". A zero becomes
        // ".000000", which parses back to 0.0.
        lon_lat[0] = Double.parseDouble(df.format(lon_lat[0]));
        lon_lat[1] = Double.parseDouble(df.format(lon_lat[1]));
        Log.d(TAG, "AMapLocationParseYCLocation: bd_lat_lon:" + lon_lat[0] + " , " + lon_lat[1]);

        String provider = location.getProvider();
        ZentafenLocation ycLocation = new ZentafenLocation(provider);
        ycLocation.setLatitude(lon_lat[1]);
        ycLocation.setLongitude(lon_lat[0]);
        ycLocation.setAccuracy(location.getAccuracy());
        ycLocation.setCoordinateSystem("baidu");// 坐标已转换为百度坐标体系
        ycLocation.setProvider(provider);
        Log.d("###amap", "amapTime:" + location.getTime() + ",errorCode:" + location.getErrorCode());
        //毫秒转时间
        ycLocation.setTime(DateUtil.stringToDate("" + location.getTime()));
        ycLocation.setCity(location.getCity());
        ycLocation.setErrorCode(location.getErrorCode());
        // isFromMockProvider is read only on API 18 and up; older devices always get false.
        if (Build.VERSION.SDK_INT >= 18) {
            ycLocation.setFromMockProvider(location.isFromMockProvider());
        } else {
            ycLocation.setFromMockProvider(false);
        }
        ycLocation.setLocationType(location.getLocationType());
        return ycLocation;
    }


    /**
     * 格式化经纬度信息
     */
    private DecimalFormat df = new DecimalFormat("#.000000", new DecimalFormatSymbols(Locale.US));

    /**
     * Index 0 holds the longitude and index 1 the latitude, matching how
     * AMapLocationParseYCLocation reads them.
     */
    private double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        double[] bd_lat_lon = new double[2];
        double PI = 52.35987755982988; // π * 3000 / 180
        double x = gg_lon, y = gg_lat;
        // The point is treated as polar coordinates: radius z and angle theta are each nudged by a
        // small sine or cosine of the scaled other coordinate.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        // Fixed offsets of 0.0065 in longitude and 0.006 in latitude are added after the polar
        // terms are converted back.
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }


    /**
     * 百度坐标系 (BD-09) 与 国测局坐标系 (GCJ-02)的转换
     *
     * @return
     */
    private double[] bdToGaoDe(double bd_lat, double bd_lon) {
        // Reverses gaoDeToBaidu in the opposite order: it removes the fixed offsets first and then
        // subtracts the nudges instead of adding them. It takes latitude first but returns
        // longitude at index 0.
        double[] gg_lat_lon = new double[2];
        double PI = 52.35987755982988; // π * 3000 / 180
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        gg_lat_lon[0] = z * Math.cos(theta);
        gg_lat_lon[1] = z * Math.sin(theta);
        return gg_lat_lon;
    }


}
