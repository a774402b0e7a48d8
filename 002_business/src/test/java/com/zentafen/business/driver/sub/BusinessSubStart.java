package com.zentafen.business.driver.sub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does (not a test; run it by name):
 *   mvn -B -q -pl 002_business test -Dtest=BusinessSubStart -Dsurefire.failIfNoSpecifiedTests=false
 * Robolectric creates the Application named in the manifest; the system's BOOT_COMPLETED then reaches
 * the manifest's receivers and each service they start is created and started. Prints the app's log.
 * -Dbusiness.base.url=http://host:port points the version check at a server (default: this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessSubStart {

    static {
        if (System.getProperty("business.base.url") == null) {
            System.setProperty("business.base.url", "http://127.0.0.1:8080");
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("version server: " + System.getProperty("business.base.url"));

        System.out.println("broadcast: " + Intent.ACTION_BOOT_COMPLETED);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        int startId = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("startService: " + intent.getComponent().getClassName());
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  " + "??VDIWEA".charAt(item.type) + "/" + item.tag + ": " + item.msg);
        }
    }
}
