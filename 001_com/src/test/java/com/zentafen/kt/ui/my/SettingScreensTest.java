package com.zentafen.kt.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.kt.ui.my.about.AboutUsActivity;
import com.zentafen.testing.AppServices;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.myyidao.AccountManagerActivity;
import com.zentafen.webview.CarOwnersWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** The driver's settings screen and the screens it opens: about (the app's version, the agreement), the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Test
    public void keepScreenOnIsSavedAndAppliedToTheWindow() {
        Activity screen = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        CheckBox screenOn = screen.findViewById(R.id.cb_setting_screen_is_on);
        assertFalse(screenOn.isChecked());

        screenOn.performClick();
        assertTrue(PreferenceStore.getInstance().isScreenOnOperation());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        screenOn.performClick();
        assertFalse(PreferenceStore.getInstance().isScreenOnOperation());
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void savedSwitchesShowCheckedOnTheNextVisit() {
        Activity screen = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        screen.findViewById(R.id.cb_setting_protect_operation).performClick();
        assertTrue(PreferenceStore.getInstance().isPreventErrorOperation());

        Activity again = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_setting_protect_operation)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_setting_screen_is_on)).isChecked());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void tappingTheProtectRowSwitchesItAndSavesIt() {
        Activity screen = Robolectric.buildActivity(SettingMainActivity.class).setup().visible().get();
        CheckBox protect = screen.findViewById(R.id.cb_setting_protect_operation);
        assertFalse(protect.isChecked());

        Screens.tap(screen.findViewById(R.id.ll_setting_protect_operation));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(protect.isChecked());
        assertTrue(PreferenceStore.getInstance().isPreventErrorOperation());
    }

    private ActivityController<NewMainActivity> main;

    @After
    public void close() {
        // the main screen's onDestroy ends the process
        if (main != null) {
            main.pause().stop();
            AppServices.stop();
        }
    }

    @Test
    public void theAccountRowLeadsToUnregisteringOnTheWebPage() throws Exception {
        Intent home = StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        Activity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().visible().get();
        settings.findViewById(R.id.ll_my_account_setting).performClick();
        Intent account = shadowOf(settings).getNextStartedActivity();
        // unregistering shows only where the server's configure allows it (cancel_switch 1), not before
        assertFalse(Robolectric.buildActivity(AccountManagerActivity.class, account).setup().visible().get()
                .findViewById(R.id.ll_logout_account).isShown());
        main = Robolectric.buildActivity(NewMainActivity.class, home).setup().visible();
        assertTrue(LocalApi.await(() -> ConfigManager.getCancelSwitch() == 1));
        Activity accountScreen = Robolectric.buildActivity(AccountManagerActivity.class, account).setup().visible().get();
        assertTrue(accountScreen.findViewById(R.id.ll_logout_account).isShown());
        accountScreen.findViewById(R.id.ll_logout_account).performClick();
        Intent web = shadowOf(accountScreen).getNextStartedActivity();
        assertEquals(CarOwnersWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(DriverConstants.logoutUrl, web.getStringExtra("url"));
    }

    @Test
    public void agreementRowLeadsToTheDriverProtocolPage() {
        Activity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        settings.findViewById(R.id.ll_my_driver_agreements).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());

        Activity aboutScreen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertTrue(((TextView) aboutScreen.findViewById(R.id.tv_about_yidao_version)).getText().toString().endsWith(" 7.1.0"));
        aboutScreen.findViewById(R.id.ll_about_yidao_driver_protocol).performClick();
        Intent web = shadowOf(aboutScreen).getNextStartedActivity();
        assertEquals(CarOwnersWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(DriverConstants.driverProtocolUrl, web.getStringExtra("url"));
    }
}
