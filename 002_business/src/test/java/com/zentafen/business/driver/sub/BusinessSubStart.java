package com.zentafen.business.driver.sub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.server.StandIn;

/**
 * Starts the app as Android does (not a test; run it by name):
 *   mvn -B -q -pl 002_business test -Dtest=BusinessSubStart -Dsurefire.failIfNoSpecifiedTests=false
 * Robolectric creates the Application named in the manifest; the system's BOOT_COMPLETED then reaches
 * the manifest's receivers and each service they start is created and started. Prints the app's log.
 * The version check goes to the server stand-in (stubs/, standin.server), which the pom runs on this machine
 * (business.base.url).
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessSubStart {

    @Test
    public void start() throws Exception {
        StandIn.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("version server: " + System.getProperty("business.base.url"));

        System.out.println("broadcast: " + Intent.ACTION_BOOT_COMPLETED);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(app).checkActivities(true); // as on a phone, an intent that names no screen is refused
        int startId = 0;
        Intent intent;
        while ((intent = nextStartedService(app)) != null) {
            System.out.println("startService: " + intent.getComponent().getClassName());
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // a download that the services began ends in the screen that offers it
        for (int i = 0; i < 300 && (intent = shadowOf(app).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        if (intent != null) {
            System.out.println("startActivity: " + intent.getComponent().getClassName() + " " + intent.getExtras());
        }

        System.out.println("log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  " + "??VDIWEA".charAt(item.type) + "/" + item.tag + ": " + item.msg);
        }
    }

    /** The next service that the app starts, waiting a while for one that a service's own thread starts. */
    private static Intent nextStartedService(Application app) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 300 && (intent = shadowOf(app).getNextStartedService()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return intent;
    }
}
