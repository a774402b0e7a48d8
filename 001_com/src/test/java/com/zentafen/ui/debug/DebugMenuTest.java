package com.zentafen.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaldanix.common.activity.CarOwnerActivity;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.login.LoadingActivity;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** The debug menu: opened from the driver's page, its rows open the debug screens and reset flags. */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {

    /** The address that the first WebView under view last loaded, or null. */
    private static String loaded(View view) {
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String url = loaded(((ViewGroup) view).getChildAt(i));
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theDebugRowsOpenTheirScreensAndResetTheFirstStart() throws Exception {
        // the driver's page opens it through its menu navigator (ll_debug_mode)
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        MyMenuNavigator.getInstance().openDebugSettings(mine);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(DebugSettingActivity.class.getName(), open.getComponent().getClassName());

        Activity menu = Robolectric.buildActivity(DebugSettingActivity.class, open).setup().visible().get();
        // a row with room to tap
        assertTrue(menu.findViewById(R.id.ll_debug_baseurl).getHeight() > 0);
        menu.findViewById(R.id.ll_debug_baseurl).performClick();
        assertEquals(DebugBaseUrlActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // the car-life address row: its screen under the toolbar, with the address to change
        menu.findViewById(R.id.ll_debug_car_life).performClick();
        Activity carLife = Robolectric.buildActivity(DebugCarlifeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().visible().get();
        assertEquals("修改车主生活平台URL地址", ((TextView) carLife.findViewById(R.id.title)).getText().toString());
        assertEquals(DriverConstants.zentafenHomeUrl, ((TextView) carLife.findViewById(R.id.urlEt)).getText().toString());
        // an address saved there is the one that the car-life pages open, after the restart that saving makes
        String address = "http://10.0.2.2:8080/carlife/home.html";
        ((TextView) carLife.findViewById(R.id.urlEt)).setText(address);
        Screens.tap(carLife.findViewById(R.id.next));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(carLife.isFinishing());
        assertEquals(LoadingActivity.class.getName(), shadowOf(carLife).getNextStartedActivity().getComponent().getClassName());
        // the car services' page (the driver home's 更多) and the car owner's car-life tab
        assertEquals(address, loaded(Screens.open(new Intent(mine, CarOwnerActivity.class)).findViewById(R.id.life_webview)));
        Activity home = Screens.open(StandInLogin.logIn(StandIn.start(), StandInLogin.OWNER));
        Screens.tap(home.findViewById(R.id.rb_life));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(address, loaded(home.findViewById(R.id.fl_life_webview)));

        PreferenceUtils.putBooleanInPrefs("user_login_out", "is_app_first_install", false);
        menu.findViewById(R.id.ll_debug_first_install).performClick();
        assertTrue(menu.getSharedPreferences("user_login_out", 0).getBoolean("is_app_first_install", false));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void anEmptyIntervalLeavesTheFrequencyScreenOpen() throws Exception {
        Activity menu = Robolectric.buildActivity(DebugSettingActivity.class).setup().visible().get();
        Screens.tap(menu.findViewById(R.id.ll_debug_frequence));
        shadowOf(Looper.getMainLooper()).idle();
        Activity frequency = Screens.open(shadowOf(menu).getNextStartedActivity());
        ((TextView) frequency.findViewById(R.id.idleEt)).setText("");
        Screens.tap(frequency.findViewById(R.id.button));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(frequency.isFinishing());
    }
}
