/*
 * Covers the location pipeline at three levels. The first test grants permissions, registers a
 * reflection proxy as an OrderDistanceListener on the BaseLocationManager singleton and starts it.
 * It then feeds one simulated GPS fix through the shadow LocationManager, expecting exactly one
 * delivery and the same latitude from LocationAPI's last known fix. LocationFilter.filter returns
 * true for a fix it drops, judging accuracy and the speed implied by the last accepted fix, timed
 * by the shadow clock. CarDirectionAlgo writes a heading into each location it is handed.
 */
package com.zentafen.core.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.zentafen.core.location.algorithms.CarDirectionAlgo;
import com.zentafen.core.location.algorithms.LocationFilter;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The driver's position: fixes from the device reach the order's listeners, implausible ones are dropped. */
@RunWith(RobolectricTestRunner.class)
public class LocationFixTest {

    /**
     * Builds a location-SDK fix with only the type, the coordinates and the accuracy radius set.
     */
    private static BDLocation fix(int type, double lat, double lng, float radius) {
        BDLocation location = new BDLocation();
        location.setLocType(type);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setRadius(radius);
        return location;
    }

    /** The manager is a singleton: one that an earlier test's screens started listens to that test's device. */
    @Before
    public void freshManager() {
        BaseLocationManager.getInstance().destroy();
    }

    @Test
    public void aGpsFixReachesTheListenersAndBecomesTheLastKnownPosition() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final List<ZentafenLocation> heard = new ArrayList<ZentafenLocation>();
        // The dynamic proxy records onLocationChanged calls and answers equals by identity, so
        // removeLocationListener can match it; its other methods return null.
        OrderDistanceListener listener = (OrderDistanceListener) java.lang.reflect.Proxy.newProxyInstance(
                OrderDistanceListener.class.getClassLoader(), new Class<?>[]{OrderDistanceListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onLocationChanged") && args[0] instanceof ZentafenLocation) {
                        heard.add((ZentafenLocation) args[0]);
                    }
                    return method.getName().equals("equals") ? (Object) (proxy == args[0]) : null;
                });
        BaseLocationManager manager = BaseLocationManager.getInstance().addLocationListener(listener);
        manager.startLocation();

        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(39.9);
        gps.setLongitude(116.4);
        gps.setAccuracy(5);
        gps.setTime(System.currentTimeMillis());
        // The fix takes its time and elapsed realtime from the current clocks; idling the main
        // looper then lets the listener callbacks run.
        gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        // delivered in the map's coordinates (GCJ-02: a few hundred metres off the WGS-84 fix)
        assertEquals(39.9, heard.get(0).getLatitude(), 0.01);
        assertEquals(116.4, heard.get(0).getLongitude(), 0.01);
        // The last known location equals the delivered one to 1e-9, so it holds the converted
        // position, not the raw fix.
        assertEquals(heard.get(0).getLatitude(), LocationAPI.getLastKnownLocation().getLatitude(), 1e-9);
        manager.removeLocationListener(listener);
    }

    @Test
    public void aVagueNetworkFixTooFarFromTheLastOneIsDropped() {
        // false means the fix is kept: this first GPS fix becomes the reference for the speed
        // checks.
        assertFalse(LocationFilter.filter(fix(BDLocation.TypeGpsLocation, 39.900, 116.400, 10)));
        // Advances the shadow clock that the speed check measures elapsed time with.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        // 900 m in 20 s is 45 m/s, above the 40 m/s a car is trusted to drive
        assertTrue(LocationFilter.filter(fix(BDLocation.TypeNetWorkLocation, 39.9081, 116.400, 600)));
        // a precise network fix is taken as it is, and so is the next GPS fix
        assertFalse(LocationFilter.filter(fix(BDLocation.TypeNetWorkLocation, 39.9081, 116.400, 30)));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        // 700 m in 20 s from the accepted fix is 35 m/s
        assertFalse(LocationFilter.filter(fix(BDLocation.TypeNetWorkLocation, 39.9144, 116.400, 600)));
        // A latitude of Double.MIN_VALUE, practically zero, is dropped even from a precise GPS
        // fix.
        assertTrue(LocationFilter.filter(fix(BDLocation.TypeGpsLocation, Double.MIN_VALUE, 116.400, 5)));
    }

    /**
     * Builds a location with only the provider, coordinates and elapsed time set, the values these
     * tests vary.
     */
    private static ZentafenLocation at(String provider, double lat, double lng, long elapsedMillis) {
        ZentafenLocation location = new ZentafenLocation(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setElapsedRealtimeMills(elapsedMillis);
        return location;
    }

    @Test
    public void theCarPointsAlongItsGpsTrackAndNetworkFixesKeepThatHeadingForThirtySeconds() {
        CarDirectionAlgo algo = new CarDirectionAlgo();
        algo.onLocationChanged(at(LocationManager.GPS_PROVIDER, 39.9, 116.400, 0));
        // 0.001 degrees of longitude at latitude 39.9 is about 85 m due east, giving a bearing of
        // 90.
        ZentafenLocation east = at(LocationManager.GPS_PROVIDER, 39.9, 116.401, 5000);
        algo.onLocationChanged(east);
        assertEquals(90, east.getDirection(), 1);

        // under 15 m from the last point: the heading stays
        ZentafenLocation jitter = at(LocationManager.GPS_PROVIDER, 39.90005, 116.401, 8000);
        algo.onLocationChanged(jitter);
        assertEquals(90, jitter.getDirection(), 1);

        // At 30 s the last GPS points (5 s and 8 s) are at most 25 s old, inside the 30 s window,
        // so the network fix inherits 90.
        ZentafenLocation network = at(LocationManager.NETWORK_PROVIDER, 39.9, 116.402, 30000);
        algo.onLocationChanged(network);
        assertEquals(90, network.getDirection(), 1);
        ZentafenLocation late = at(LocationManager.NETWORK_PROVIDER, 39.9, 116.402, 40000);
        algo.onLocationChanged(late);
        // At 40 s the last GPS point (8 s) is 32 s old, past the window, so no heading is carried
        // and it stays 0.
        assertEquals(0, late.getDirection(), 0);
    }
}
