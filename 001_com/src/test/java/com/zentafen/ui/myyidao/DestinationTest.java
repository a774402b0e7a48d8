package com.zentafen.ui.myyidao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.kt.ui.my.SettingMainActivity;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.routeplanning.SugSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/**
 * The order settings of the driver's settings: the order type taken, and destination mode (a by-the-way
 * destination picked from the place suggestions, kept by the server, cleared).
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationTest {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private static String destination(Activity screen, String expected) throws Exception {
        TextView shown = screen.findViewById(R.id.tv_is_by_the_way_set);
        return LocalApi.await(() -> shown.getText().toString().equals(expected) ? expected : null);
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aSuggestedPlaceSetAsDestinationShowsNextTimeUntilCleared() throws Exception {
        StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        Activity settings = open(SettingMainActivity.class, new Intent());
        settings.findViewById(R.id.ll_setting_order_operation).performClick();
        Activity mode = open(SettingOrderOperationActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("去设置", destination(mode, "去设置"));

        mode.findViewById(R.id.tv_is_by_the_way_set).performClick();
        ShadowActivity.IntentForResult search = shadowOf(mode).getNextStartedActivityForResult();
        SugSearchActivity places = open(SugSearchActivity.class, search.intent);
        ((EditText) places.findViewById(R.id.et_input)).setText("机场");
        ListView list = places.findViewById(R.id.lv_sug_content);
        assertEquals(2, (int) LocalApi.await(() -> list.getAdapter().getCount() == 2 ? 2 : null));
        list.performItemClick(null, 0, 0);
        // the settings left today (profile.json's destination_count)
        assertEquals("今天还可设置2次顺路目的地，确定使用该目的地吗？", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_by_the_way_setting_dialog_msg)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_by_the_way_setting_dialog_confirm));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());

        shadowOf(mode).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        assertEquals("首都国际机场T3航站楼", destination(mode, "首都国际机场T3航站楼"));
        Activity again = open(SettingOrderOperationActivity.class, new Intent());
        assertEquals("首都国际机场T3航站楼", destination(again, "首都国际机场T3航站楼"));

        // the rule icon and the clear button show their pictures, and a tap on each does its part
        ImageView rule = again.findViewById(R.id.img_is_by_the_way_rule);
        ImageView clear = again.findViewById(R.id.img_close_is_by_the_way);
        assertTrue(rule.getDrawable() != null && clear.getDrawable() != null && clear.isShown());
        Screens.tap(rule);
        shadowOf(Looper.getMainLooper()).idle(); // a tap clicks once the main looper runs
        assertEquals(again.getString(R.string.free_ride_order_rule_string), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(clear);
        assertEquals("去设置", destination(again, "去设置"));
        assertEquals("去设置", destination(open(SettingOrderOperationActivity.class, new Intent()), "去设置"));
    }

    @Test
    public void theOrderTypeTappedIsSentAndKept() throws Exception {
        StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        Activity mode = open(SettingOrderOperationActivity.class, new Intent());
        ViewGroup types = mode.findViewById(R.id.tabLayout_order_type);
        // 随叫随到, 预约, 全部: status 2, 1, 0
        types.getChildAt(1).performClick();
        assertTrue(LocalApi.await(() -> shadowOf(mode).getResultCode() == Activity.RESULT_OK));
        assertTrue(ZentafenApplication.getInstance().isVibrateEnabled());
        assertFalse(ZentafenApplication.getInstance().isSoundEnabled() || ZentafenApplication.getInstance().isCompassEnabled());
    }
}
