package com.zentafen.apps;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zentafen.ZentafenApplication;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandIn;

/** The server's risk list: an app on it that is installed on the phone logs the driver out. */
@RunWith(RobolectricTestRunner.class)
public class RiskListTest {

    @Test
    public void anAppOnTheServersRiskListLogsTheDriverOutFromTheOrderHome() throws Exception {
        StandIn server = StandIn.start();
        ZentafenApplication app = ZentafenApplication.getInstance();
        PackageInfo grabber = new PackageInfo();
        grabber.packageName = "com.example.autograb";
        shadowOf(app.getPackageManager()).installPackage(grabber);

        Intent main = StandInLogin.logIn(server, StandInLogin.DRIVER);
        // the order home scans when its view is made
        Robolectric.buildActivity(NewMainActivity.class, main).setup().visible();
        LocalApi.await(() -> app.getOAuthToken() == null);
        assertNull(app.getOAuthToken());
    }
}
