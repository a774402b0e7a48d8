package com.zentafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.zentafen.oauth.OAuthToken;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZentafenApplicationTest {

    @Test
    public void manifestApplicationComesUpWithItsSessionStore() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZentafenApplication);
        ZentafenApplication app = (ZentafenApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ZentafenApplication.getInstance());
        assertNotNull(ZentafenApplication.getAppConfig());
        assertTrue(new File(app.getFilesDir(), "formula").isDirectory());

        // a fresh install has no session: the splash sends the driver to login
        assertNull(app.getOAuthToken());
        app.saveOAuthToken(new OAuthToken("t1", "s1", "42", "x1", "d1"));
        OAuthToken token = app.getOAuthToken();
        assertEquals("t1", token.getToken());
        assertEquals("s1", token.getTokenSecret());
        assertEquals("42", app.getDriverId());
    }

    @Test
    public void activitiesAreTrackedFromCreateToDestroy() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        assertSame(controller.get(), ZentafenApplication.getTopActivity());
        controller.destroy();
        assertNull(ZentafenApplication.getTopActivity());
    }

    @Test
    public void launcherResolvesToTheSplash() {
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zentafen"), 0);
        assertEquals("com.zentafen.ui.login.LoadingActivity", launcher.activityInfo.name);
    }
}
