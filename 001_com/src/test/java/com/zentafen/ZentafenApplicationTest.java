package com.zentafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.zentafen.login.NewLoginActivity;
import com.zentafen.oauth.OAuthToken;
import com.zentafen.testing.Screens;
import com.zentafen.ui.login.LoadingActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
    public void launcherShowsTheAgreementThenTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(app).grantPermissions(pm.getPackageInfo("com.zentafen", PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zentafen");
        ResolveInfo launcher = pm.resolveActivity(launch, 0);
        assertEquals(LoadingActivity.class.getName(), launcher.activityInfo.name);

        Activity splash = Robolectric.buildActivity(LoadingActivity.class, launch.setClassName(app, launcher.activityInfo.name)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.btn_confirm).performClick();

        Intent next = null;
        for (int i = 0; next == null && i < 20; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(NewLoginActivity.class, next).setup().get();
        assertEquals("登录", ((TextView) login.findViewById(R.id.title)).getText().toString());
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void refusedPermissionsAskForThemInTheSettings() throws Exception {
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // back from the system's request with nothing granted
        splash.pause().resume();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(ask.findViewById(R.id.btn_confirm));
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.zentafen", settings.getDataString());
    }
}
