package com.zentafen.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.AppSessionManager;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.kt.ui.my.SettingMainActivity;
import com.zentafen.libs.definition.exception.ExceptionDateActivity;
import com.zentafen.libs.definition.exception.ExceptionPositionActivity;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.login.LoadingActivity;
import com.zentafen.ui.login.LoadingActivity2;
import com.zaldanix.Webview.CommonWebViewActivity;
import com.zaldanix.common.activity.CarOwnerMainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/**
 * The start (the ad, then routing a driver, a car owner or nobody), logging out from the settings screen and
 * the warnings that end the session, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private StandIn server;

    @Before
    public void standIn() throws Exception {
        server = StandIn.start();
    }

    @After
    public void rightClock() throws Exception {
        System.clearProperty("standin.data");
    }

    /** Starts the app from the launcher, as after its first run (the agreement accepted, permissions granted). */
    private Activity startTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(app).grantPermissions(pm.getPackageInfo("com.zentafen", PackageManager.GET_PERMISSIONS).requestedPermissions);
        PreferenceUtils.putBooleanInPrefs("user_login_out", "is_app_first_install", false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LoadingActivity.class);
        return Robolectric.buildActivity(LoadingActivity.class, launch).setup().visible().get();
    }

    private static String next(Activity screen) throws Exception {
        return LocalApi.await(() -> shadowOf(screen).getNextStartedActivity()).getComponent().getClassName();
    }

    @Test
    public void aDriverSeesTheAdThenTheMainScreen() throws Exception {
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        Activity splash = startTheApp();
        assertTrue(LocalApi.await(() -> splash.findViewById(R.id.button_jump).isShown()));
        // the stand-in's ad picture, 90 x 160
        assertEquals(90, ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.fullscreen_content)).getDrawable()).getBitmap().getWidth());
        assertEquals(NewMainActivity.class.getName(), next(splash));
    }

    @Test
    public void theAdsPageOpensOnATapAndLeadsOnToTheMainScreen() throws Exception {
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        Activity splash = startTheApp();
        assertTrue(LocalApi.await(() -> splash.findViewById(R.id.button_jump).isShown()));
        splash.findViewById(R.id.fullscreen_content).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // the show time ends the splash without opening the main screen over the page
        assertTrue(LocalApi.await(splash::isFinishing));
        assertNull(shadowOf(splash).getNextStartedActivity());

        Activity web = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().visible().get();
        web.findViewById(R.id.img_close).performClick();
        assertEquals(NewMainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCarOwnerSkipsTheAdToTheCarOwnerHome() throws Exception {
        StandInLogin.logIn(server, StandInLogin.OWNER);
        Activity splash = startTheApp();
        assertTrue(LocalApi.await(() -> splash.findViewById(R.id.button_jump).isShown()));
        splash.findViewById(R.id.button_jump).performClick();
        assertEquals(CarOwnerMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutASessionTheStartLeadsToLogin() throws Exception {
        AppSessionManager.getInstance().clearUserState(true);
        assertEquals(NewLoginActivity.class.getName(), next(startTheApp()));
    }

    private Activity confirmLogout() {
        Activity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().visible().get();
        settings.findViewById(R.id.btn_account_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        return settings;
    }

    @Test
    public void logoutUnbindsTheDeviceAndLeadsToLogin() throws Exception {
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        Activity settings = confirmLogout();
        assertEquals(LoadingActivity2.class.getName(), next(settings));
        assertNull(ZentafenApplication.getInstance().getOAuthToken());
        assertEquals("", ZentafenApplication.getInstance().getAccessToken());

        Activity splash = Robolectric.buildActivity(LoadingActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(NewLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedUnbindKeepsTheDriverLoggedIn() throws Exception {
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        String token = ZentafenApplication.getInstance().getOAuthToken().getToken();
        StandIn.stop();
        try {
            Activity settings = confirmLogout();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(shadowOf(settings).getNextStartedActivity());
            assertEquals(token, ZentafenApplication.getInstance().getOAuthToken().getToken());
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void aClockTheServerRejectsShowsTheTimeWarningAndClosingItLogsOut() throws Exception {
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        // the server's clock is a day ahead of the phone's
        File data = Files.createTempDirectory("standin").toFile();
        String accounts = new Scanner(StandIn.class.getResourceAsStream("/standin/account.json"), "UTF-8").useDelimiter("\\A").next();
        Files.write(new File(data, "account.json").toPath(),
                accounts.replace("\"offset_seconds\": 0", "\"offset_seconds\": 86400").getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.data", data.getPath());
        server = StandIn.start();

        startTheApp();
        Application app = RuntimeEnvironment.getApplication();
        Intent told = LocalApi.await(() -> {
            for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
                if (started.getComponent().getClassName().equals(ExceptionDateActivity.class.getName())) {
                    return started;
                }
            }
            return null;
        });
        long serverTime = Long.parseLong(told.getStringExtra("msg"));
        assertTrue(Math.abs(serverTime - System.currentTimeMillis() / 1000 - 86400) < 60);

        Activity warning = Robolectric.buildActivity(ExceptionDateActivity.class, told).setup().visible().get();
        assertTrue(((TextView) warning.findViewById(R.id.tv_evaluation_content)).getText().toString().startsWith("当前的系统时间是"));
        warning.findViewById(R.id.btn_right).performClick();
        assertNull(ZentafenApplication.getInstance().getOAuthToken());
        assertEquals(LoadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaterTimeWarningShowsTheServerTimeItCarries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long first = 1700000000L;
        long later = first + 86400;
        ActivityController<ExceptionDateActivity> warning = Robolectric.buildActivity(ExceptionDateActivity.class,
                new Intent(app, ExceptionDateActivity.class).putExtra("msg", String.valueOf(first))).setup().visible();
        warning.newIntent(new Intent(app, ExceptionDateActivity.class).putExtra("msg", String.valueOf(later)));
        String shown = ((TextView) warning.get().findViewById(R.id.tv_evaluation_content)).getText().toString();
        assertTrue(shown, shown.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(later * 1000))));
    }

    @Test
    public void theMockLocationWarningOffersTheSettingsAndClosingItLogsOut() throws Exception {
        StandInLogin.logIn(server, StandInLogin.DRIVER);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(DriverConstants.positionExceptionAction).putExtra("isSystemSetting", false));
        shadowOf(Looper.getMainLooper()).idle();
        Intent told = shadowOf(app).getNextStartedActivity();
        assertEquals(ExceptionPositionActivity.class.getName(), told.getComponent().getClassName());

        Activity warning = Robolectric.buildActivity(ExceptionPositionActivity.class, told).setup().visible().get();
        assertEquals(app.getString(R.string.mock_location_warning2), ((TextView) warning.findViewById(R.id.tv_version_name)).getText().toString());
        warning.findViewById(R.id.btn_left).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(warning).getNextStartedActivity().getAction());
        warning.findViewById(R.id.btn_right).performClick();
        assertNull(ZentafenApplication.getInstance().getOAuthToken());
        assertEquals(LoadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
