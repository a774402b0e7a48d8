// Stand-in for the Baidu Location SDK's LocationClient: takes fixes from Android's LocationManager (GPS and network providers, last known location first) and hands them, converted to the option's coordinate type, to the registered listeners.
package com.baidu.location;

import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.javadocmd.simplelatlng.LatLngChinaTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final List<BDAbstractLocationListener> abstractListeners = new ArrayList<BDAbstractLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Location last;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            last = location;
            deliver(toBDLocation(location));
            if (option.scanSpan < 1000) {
                removeUpdates();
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

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
        if (started) {
            restart();
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !abstractListeners.contains(listener)) {
            abstractListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        abstractListeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean requested = false;
        Location known = null;
        if (manager != null) {
            List<String> providers = new ArrayList<String>();
            if (option.openGps) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            providers.add(LocationManager.NETWORK_PROVIDER);
            for (String provider : providers) {
                try {
                    if (!manager.getAllProviders().contains(provider)) {
                        continue;
                    }
                    manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, systemListener,
                            Looper.getMainLooper());
                    requested = true;
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (known == null || l.getTime() > known.getTime())) {
                        known = l;
                    }
                } catch (SecurityException e) {
                    // no location permission for this provider
                }
            }
        }
        if (known != null) {
            last = known;
            deliver(toBDLocation(known));
        } else if (!requested) {
            BDLocation failed = new BDLocation();
            failed.setLocType(BDLocation.TypeCriteriaException);
            failed.setCoorType(option.coorType);
            deliver(failed);
        }
    }

    public void stop() {
        started = false;
        removeUpdates();
    }

    public void restart() {
        stop();
        start();
    }

    /** Asks for a fix now: the last one known is delivered again. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        if (last != null) {
            deliver(toBDLocation(last));
        }
        return 0;
    }

    public void enableLocInForeground(int id, Notification notification) {
    }

    public void disableLocInForeground(boolean removeNotification) {
    }

    private void removeUpdates() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(systemListener);
        }
    }

    private void deliver(final BDLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
                for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(abstractListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bd = new BDLocation();
        double[] point = {location.getLatitude(), location.getLongitude()};
        String type = option.coorType == null ? "gcj02" : option.coorType.toLowerCase(Locale.US);
        if (type.startsWith("gcj02") || type.startsWith("bd09")) {
            point = LatLngChinaTool.wgsToGcj(point[0], point[1]);
        }
        if (type.startsWith("bd09")) {
            point = LatLngChinaTool.gcjToBd(point[0], point[1]);
        }
        bd.setCoorType(type);
        bd.setLatitude(point[0]);
        bd.setLongitude(point[1]);
        bd.setRadius(location.getAccuracy());
        bd.setSpeed(location.getSpeed() * 3.6f);
        if (location.hasBearing()) {
            bd.setDirection(location.getBearing());
        }
        Bundle extras = location.getExtras();
        if (extras != null && extras.containsKey("satellites")) {
            bd.setSatelliteNumber(extras.getInt("satellites"));
        }
        bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        long time = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
        // in China's time (GMT+8), as the SDK gives it and the app reads it
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        bd.setTime(format.format(new Date(time)));
        return bd;
    }
}
