package com.zentafen.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug menu: opened from the driver's page, its rows open the debug screens and reset flags. */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {

    @Test
    public void theDebugRowsOpenTheirScreensAndResetTheFirstStart() {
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

        PreferenceUtils.putBooleanInPrefs("user_login_out", "is_app_first_install", false);
        menu.findViewById(R.id.ll_debug_first_install).performClick();
        assertTrue(menu.getSharedPreferences("user_login_out", 0).getBoolean("is_app_first_install", false));
    }
}
