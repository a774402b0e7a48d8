/*
 * Sends the broadcasts that the app's manifest receivers handle and checks their effects on the
 * Robolectric application: which services start and in what order, or which values are saved to
 * preferences. Each test sets up the session itself through saveOAuthToken and setUserIdentity. A
 * driver gets services started; no session, or a car owner, gets none. The broadcast helper
 * delivers an intent and runs its receivers, and startedServices drains the queue of started
 * services.
 */
package com.zentafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.OAuthToken;
import com.zentafen.service.DaemonService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The broadcasts the manifest's receivers answer: boot, the companion app's start signal, the wake-up call, the order reminder. */
@RunWith(RobolectricTestRunner.class)
public class AppReceiversTest {

    /**
     * Cast to the app's own Application class, which Robolectric creates from the manifest, to
     * reach its session setters.
     */
    private final ZentafenApplication app = (ZentafenApplication) RuntimeEnvironment.getApplication();

    private void broadcast(Intent intent) {
        // Setting the package limits delivery to this app; idling the main looper then runs the
        // receivers before the test checks what they did.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wakeUpRestartsTheServicesOfALoggedInDriver() {
        // the device id that the login gives is the phone's MAC address
        app.saveOAuthToken(new OAuthToken("t1", "s1", "42", "x1", "0c:1d:af:00:12:34"));
        // Only the driver identity makes the wake-up start services; the car owner case is checked
        // further down.
        app.setUserIdentity(UserIndentity.DRIVER.getValue());
        broadcast(new Intent("com.wake.gray"));

        Intent daemon = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), daemon.getComponent().getClassName());
        assertEquals(42L, daemon.getLongExtra("user_id", 0L));
        // The device id extra is the MAC's six bytes read as one hex number: 0c:1d:af:00:12:34
        // without its colons is 0x0c1daf001234. The user id "42" likewise arrives as 42L.
        assertEquals(0x0c1daf001234L, daemon.getLongExtra("device_id", 0L));
        // The driver identity reaches the daemon as the type code DR.
        assertEquals("DR", daemon.getStringExtra("user_type"));
        assertEquals("t1", daemon.getStringExtra("token"));
        // Push is the second service started, after the daemon.
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private List<String> startedServices() {
        List<String> started = new ArrayList<String>();
        // Each getNextStartedService call takes one intent off the queue, so the loop ends at null
        // with every start listed in order.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Short class names are given relative to the app package, hence the leading dot in
            // the expected lists.
            started.add(intent.getComponent().getShortClassName());
        }
        return started;
    }

    @Test
    public void bootStartsTheServicesOfALoggedInDriverOnce() {
        app.saveOAuthToken(new OAuthToken("t1", "s1", "42", "x1", "d1"));
        app.setUserIdentity(UserIndentity.DRIVER.getValue());
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Boot starts exactly these three services, in this order; any repeated start would make
        // the list longer and fail the check.
        assertEquals(Arrays.asList(".service.DaemonService", ".component.groundhog.push.PushService", ".service.ZentafenService"),
                startedServices());
    }

    @Test
    public void theCompanionAppsStartSignalRestartsTheDriversServices() {
        app.saveOAuthToken(new OAuthToken("t1", "s1", "42", "x1", "d1"));
        app.setUserIdentity(UserIndentity.DRIVER.getValue());
        // as 002_business sends it: to any app, stopped ones included
        app.sendBroadcast(new Intent("com.zentafen.business.driver.master.start").addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
        // Unlike boot, this signal starts only the daemon and push, not ZentafenService.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(".service.DaemonService", ".component.groundhog.push.PushService"), startedServices());
    }

    @Test
    public void wakeUpStartsNothingWithoutASessionOrForACarOwner() {
        // With no token saved, nothing starts; the second half has a session but the car owner
        // identity, and still nothing starts.
        broadcast(new Intent("com.wake.gray"));
        assertNull(shadowOf(app).getNextStartedService());

        app.saveOAuthToken(new OAuthToken("t1", "s1", "42", "x1", "d1"));
        app.setUserIdentity(UserIndentity.CAR_OWNER.getValue());
        broadcast(new Intent("com.wake.gray"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void orderReminderKeepsTheLastKnownTypeAndIgnoresOthers() {
        // The first reminder carries the started type and message 77; the second, of another type
        // with 78, must leave both saved values as they are.
        broadcast(new Intent(DriverConstants.orderHandleActivity).putExtra("message", 77L)
                .putExtra("service_order_type", "service_order_type_started"));
        broadcast(new Intent(DriverConstants.orderHandleActivity).putExtra("message", 78L)
                .putExtra("service_order_type", "service_order_type_other"));

        SharedPreferences prefs = PreferenceUtils.getPreferences(PreferenceUtils.zentafenPrefName);
        // Both values are read from the app's named preferences file; the started type and 77 show
        // that the second broadcast changed nothing.
        assertEquals("service_order_type_started", prefs.getString("type", null));
        assertEquals(77L, prefs.getLong("message", 0));
    }
}
