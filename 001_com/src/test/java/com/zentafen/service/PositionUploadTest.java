package com.zentafen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.StandInLogin;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.Call;
import standin.server.StandIn;

/** The driver's position: after boot the app's service runs the location and sends each fix to the server. */
@RunWith(RobolectricTestRunner.class)
public class PositionUploadTest {

    private StandIn server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        BaseLocationManager.getInstance().destroy();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void bootAndStartZentafenService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (ZentafenService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(ZentafenService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** A GPS fix now, in whole seconds (as the location SDK gives its time); its time. */
    private long fix(double lat, double lng) {
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(lat);
        gps.setLongitude(lng);
        gps.setAccuracy(5);
        gps.setTime(System.currentTimeMillis() / 1000 * 1000);
        gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
        shadowOf(Looper.getMainLooper()).idle();
        return gps.getTime();
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aLoggedInDriversPositionReachesTheServerAtTheConfiguredInterval() throws Exception {
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        bootAndStartZentafenService();
        long time = fix(39.9, 116.4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        List<Call> sent = LocalApi.await(() -> server.kept("/global/notifyPositionV2").isEmpty() ? null : server.kept("/global/notifyPositionV2"));
        Call position = sent.get(0);
        assertEquals("901", server.account(position).get("user_id").getAsString());
        // sent in Baidu's coordinates (BD-09: within a kilometre of the fix)
        assertEquals("baidu", position.param("in_coord_type"));
        assertEquals(39.9, position.decimal("latitude", 0), 0.01);
        assertEquals(116.4, position.decimal("longitude", 0), 0.02);
        // at the time of its fix, whatever this machine's zone
        assertEquals(time, position.number("time", 0));
    }

    @Test
    public void withoutASessionNoPositionIsSent() throws Exception {
        bootAndStartZentafenService();
        fix(39.9, 116.4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(500);
        assertTrue(server.kept("/global/notifyPositionV2").isEmpty());
    }
}
