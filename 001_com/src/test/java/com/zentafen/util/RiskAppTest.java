/*
 * Checks that RiskAppUtil's scan for location-faking packages ends in a logout. checkRiskApp
 * reports what it finds on another thread as a com.zentafen.app.risk broadcast, which
 * RiskAppBroadcastReceiver handles on the main looper. The receiver clears the saved OAuth token,
 * finishes the registering screen and shows a toast. The overload taking one package name
 * broadcasts only when that name is listed, with a risk_map from package name to display name.
 */
package com.zentafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zentafen.RiskAppBroadcastReceiver;
import com.zentafen.ZentafenApplication;
import com.zentafen.oauth.OAuthToken;
import com.zentafen.testing.LocalApi;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Location-faking apps on the phone log the driver out. */
@RunWith(RobolectricTestRunner.class)
public class RiskAppTest {

    private final ZentafenApplication app = (ZentafenApplication) RuntimeEnvironment.getApplication();

    /**
     * Polls up to 250 times, 20 ms apart (about five seconds). On a match it idles the main looper
     * so queued receivers run before it returns, and it returns null on timeout.
     */
    private Intent awaitRiskBroadcast() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            // a copy: the scan's thread adds its broadcast to the list while this looks
            for (Intent intent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
                if ("com.zentafen.app.risk".equals(intent.getAction())) {
                    shadowOf(Looper.getMainLooper()).idle();
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void anInstalledLocationFakerLogsTheDriverOut() throws Exception {
        // A token is saved first so the logout can be seen as it turning null.
        app.saveOAuthToken(new OAuthToken("t1", "s1", "42", "x1", "d1"));
        PackageInfo faker = new PackageInfo();
        // This package name is one the scan reports, as the assertions below require.
        faker.packageName = "com.txy.anywhere";
        shadowOf(app.getPackageManager()).installPackage(faker);
        // the order home screen listens for the scan's result
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.registerReceiver(new RiskAppBroadcastReceiver(), new IntentFilter("com.zentafen.app.risk"));

        RiskAppUtil.checkRiskApp();
        // Only the broadcast's presence is checked; its contents are checked in the other test.
        assertNotNull(awaitRiskBroadcast());

        // the receiver runs once the broadcast is posted to the main looper, a moment after it is recorded
        assertTrue(LocalApi.await(() -> app.getOAuthToken() == null));
        assertTrue(home.isFinishing());
        // The assertion's message is the toast text itself, so a failure shows what was actually
        // displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("天下游"));
    }

    @Test
    public void aSinglePackageIsReportedOnlyWhenListed() throws Exception {
        // An unlisted package is checked first, with a fixed 200 ms for the scan thread before a
        // single look.
        RiskAppUtil.checkRiskApp("com.example.maps");
        Thread.sleep(200);
        // A single look is used because the polling helper would wait its full five seconds before
        // returning null.
        assertNull(awaitRiskBroadcastNow());

        RiskAppUtil.checkRiskApp("com.spring.mock");
        // Because the first check left no risk broadcast, the one found here belongs to this call;
        // its map holds only the listed package.
        HashMap<?, ?> found = (HashMap<?, ?>) awaitRiskBroadcast().getSerializableExtra("risk_map");
        assertEquals(1, found.size());
        assertEquals("模拟跑步", found.get("com.spring.mock"));
    }

    /**
     * One pass over a copy of the recorded broadcasts, with no waiting and no looper idling.
     */
    private Intent awaitRiskBroadcastNow() {
        for (Intent intent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if ("com.zentafen.app.risk".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
