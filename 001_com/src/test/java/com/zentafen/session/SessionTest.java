package com.zentafen.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zentafen.AppSessionManager;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.kt.ui.my.SettingMainActivity;
import com.zentafen.libs.definition.exception.ExceptionDateActivity;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.OAuthToken;
import com.zentafen.testing.LocalApi;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.login.LoadingActivity;
import com.zentafen.ui.login.LoadingActivity2;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The driver's session: the app's start with and without one, logging out from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private LocalApi api;

    @Before
    public void loggedIn() throws Exception {
        api = new LocalApi();
        ZentafenApplication.getInstance().saveOAuthToken(new OAuthToken("tok-1", "sec-1", "42", "x1", "dev-1"));
        ZentafenApplication.getInstance().setAccessToken("acc-1");
    }

    @After
    public void stopServer() throws Exception {
        api.close();
    }

    private Activity confirmLogout() {
        Activity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        settings.findViewById(R.id.btn_account_logout).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_confirm).performClick();
        return settings;
    }

    @Test
    public void logoutUnbindsTheDeviceClearsTheTokenAndLeadsToLogin() throws Exception {
        api.answer("unbindDriverUrl", "{\"code\":200,\"msg\":{}}");
        Activity settings = confirmLogout();
        Intent next = LocalApi.await(() -> shadowOf(settings).getNextStartedActivity());
        assertEquals(LoadingActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("POST", api.request("unbindDriverUrl").method);
        assertNull(ZentafenApplication.getInstance().getOAuthToken());
        assertEquals("", ZentafenApplication.getInstance().getAccessToken());

        Activity splash = Robolectric.buildActivity(LoadingActivity2.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(NewLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent startTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(app).grantPermissions(pm.getPackageInfo("com.zentafen", PackageManager.GET_PERMISSIONS).requestedPermissions);
        PreferenceUtils.putBooleanInPrefs("user_login_out", "is_app_first_install", false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LoadingActivity.class);
        Activity splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        return LocalApi.await(() -> shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSavedDriverSessionStartsOnTheMainScreen() throws Exception {
        api.answer("getSplashUrl", "{\"code\":400,\"msg\":{}}");
        ZentafenApplication.getInstance().setUserIdentity(UserIndentity.DRIVER.getValue());
        assertEquals(NewMainActivity.class.getName(), startTheApp().getComponent().getClassName());
        assertEquals("GET", api.request("getSplashUrl").method);
    }

    @Test
    public void withoutASessionTheStartLeadsToLogin() throws Exception {
        api.answer("getSplashUrl", "{\"code\":400,\"msg\":{}}");
        AppSessionManager.getInstance().clearUserState(true);
        assertEquals(NewLoginActivity.class.getName(), startTheApp().getComponent().getClassName());
    }

    @Test
    public void closingTheDateWarningLogsOutAndTheStartLeadsToLogin() throws Exception {
        api.answer("getSplashUrl", "{\"code\":400,\"msg\":{}}");
        ZentafenApplication.getInstance().setUserIdentity(UserIndentity.DRIVER.getValue());
        Activity warning = Robolectric.buildActivity(ExceptionDateActivity.class).setup().get();
        warning.findViewById(R.id.btn_right).performClick();
        assertNull(ZentafenApplication.getInstance().getOAuthToken());
        assertEquals(LoadingActivity.class.getName(), shadowOf(warning).getNextStartedActivity().getComponent().getClassName());
        assertEquals(NewLoginActivity.class.getName(), startTheApp().getComponent().getClassName());
    }

    @Test
    public void aFailedUnbindKeepsTheDriverLoggedIn() throws Exception {
        api.answer("unbindDriverUrl", 500, "{}");
        Activity settings = confirmLogout();
        assertNotNull(LocalApi.await(() -> api.request("unbindDriverUrl")));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("tok-1", ZentafenApplication.getInstance().getOAuthToken().getToken());
    }
}
