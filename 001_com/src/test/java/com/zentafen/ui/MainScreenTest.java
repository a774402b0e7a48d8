package com.zentafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.message.NewMsgIntentService;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.OAuthToken;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInOrder;
import com.zentafen.ui.media.RedEnvelopesActivity;

import java.time.Duration;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What a driver sees after login: the main screen with the home and its tabs, the server's settings, pushes. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private LocalApi api;

    @Before
    public void loggedIn() throws Exception {
        api = new LocalApi();
        ZentafenApplication app = ZentafenApplication.getInstance();
        app.saveOAuthToken(new OAuthToken("tok-1", "sec-1", "42", "x1", "7"));
        app.setUserIdentity(UserIndentity.DRIVER.getValue());
    }

    @After
    public void stopServer() throws Exception {
        api.close();
    }

    @Test
    public void afterLoginTheMainScreenShowsTheHomeAndItsTabsAndTakesPushes() throws Exception {
        api.answer("getIndexUrl", "{\"code\":200,\"msg\":{\"today_order\":3,\"today_income\":\"88.50\"}}");
        api.answer("getConfigureUrl", "{\"code\":200,\"msg\":{\"cancel_switch\":1}}");
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_reload", true);
        Intent intent = new Intent(app, NewMainActivity.class).putExtra("bundle", bundle);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, intent).setup().visible().get();

        TextView todayOrders = main.findViewById(R.id.tv_today_order);
        assertEquals("3", LocalApi.await(() -> "3".contentEquals(todayOrders.getText()) ? "3" : null));
        assertTrue(todayOrders.isShown());
        // the home loaded: its load error (and its reload button) stays hidden
        assertEquals(View.GONE, main.findViewById(R.id.lev_home_load_error).getVisibility());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_homefragment)).isChecked());
        assertEquals(1, (int) LocalApi.await(() -> ConfigManager.getCancelSwitch() == 1 ? 1 : null));

        main.findViewById(R.id.rb_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup newOrders = main.findViewById(R.id.fl_fragment_new_order);
        assertTrue(newOrders.isShown() && newOrders.getChildCount() == 1);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fl_fragment_home).getVisibility());

        // a push as PushService broadcasts it
        app.sendBroadcast(new Intent(PushService.ACTION_RECEIVED_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", "{\"method\":\"x\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && !NewMsgIntentService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals("{\"method\":\"x\"}", service.getStringExtra("message"));

        // a red envelope pushed: the message service hands it on to the main screen, which opens it
        app.sendBroadcast(new Intent(PushService.ACTION_RECEIVED_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", "{\"method\":\"red.envelope\",\"params\":{\"title\":\"新春红包\",\"content\":\"恭喜您获得8.88元\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent envelope = shadowOf(app).getNextStartedService();
        while (!NewMsgIntentService.class.getName().equals(envelope.getComponent().getClassName())) {
            envelope = shadowOf(app).getNextStartedService();
        }
        ReflectionHelpers.callInstanceMethod(Robolectric.buildService(NewMsgIntentService.class, envelope).create().get(),
                "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, envelope));
        Intent opened = StandInOrder.started(RedEnvelopesActivity.class);
        assertTrue(ScreenText.of(Screens.open(opened)).contains("恭喜您获得8.88元"));
    }

    @Test
    public void theAgreementStillShowsWhenTheMainScreenIsReloadedSoonAfterItOpens() throws Exception {
        PreferenceUtils.putBooleanInPrefs(PreferenceUtils.zentafenPrefName, "isShowProtol", true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_reload", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class).putExtra("bundle", bundle);
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class, intent).setup().visible();
        // reloaded before its order screen offers the agreement (2 s after it opens): a new order screen comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(ScreenText.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("不同意"));
    }

}
