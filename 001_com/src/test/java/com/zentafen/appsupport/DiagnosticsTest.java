package com.zentafen.appsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.appsupport.activity.DiagnosticsActivity;
import com.zentafen.testing.AppServices;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.myyidao.DriverMainActivity;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Call;
import standin.server.StandIn;

/** The network diagnosis: its button pings the server's host and uploads the result; the listen test's checks. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    private ActivityController<NewMainActivity> screen;

    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop();
        }
        AppServices.stop();
        com.zentafen.ZentafenApplication.deviceKey = null;
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theListenTestFindsThisVersionSupported() throws Exception {
        StandIn server = StandIn.start();
        // a driver who may take orders (the stand-in's is silenced), on duty, the app's location allowed: all passes
        server.data("account.json").getAsJsonArray("accounts").get(0).getAsJsonObject()
                .getAsJsonObject("member_info").addProperty("dispatch_status", 0);
        Intent intent = StandInLogin.logIn(server, StandInLogin.DRIVER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        screen = Robolectric.buildActivity(NewMainActivity.class, intent).setup().visible();
        TextView duty = screen.get().findViewById(R.id.button_order);
        AppServices.run();
        Screens.tap(duty);
        LocalApi.await(() -> AppServices.run() && "停止听单".contentEquals(duty.getText()));

        Activity my = Robolectric.buildActivity(DriverMainActivity.class).setup().visible().get();
        MyMenuNavigator.getInstance().openListenTest(my);
        Activity test = Screens.open(shadowOf(my).getNextStartedActivity());
        TextView version = test.findViewById(R.id.item_version).findViewById(R.id.tv_listen_state);
        // the server still serves versions from 3200 on, this app is 3242
        assertEquals("正常", LocalApi.await(() -> "正常".contentEquals(version.getText()) ? "正常" : null));
        // every item passed: the tip says so, and its 重新检测 tapped runs the checks again
        TextView tip = test.findViewById(R.id.tv_info);
        assertEquals("检测完成，听单均正常，重新检测", LocalApi.await(() -> tip.isShown() ? tip.getText().toString() : null));
        Layout words = tip.getLayout();
        float x = tip.getTotalPaddingLeft() + (words.getPrimaryHorizontal(11) + words.getPrimaryHorizontal(15)) / 2;
        float y = tip.getTotalPaddingTop() + (words.getLineTop(0) + words.getLineBottom(0)) / 2f;
        long now = SystemClock.uptimeMillis();
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(LocalApi.await(() -> !tip.isShown() && test.findViewById(R.id.roundProgressBar).isShown()));
    }

    @Test
    public void theDiagnosisUploadsThePingResult() throws Exception {
        StandIn server = StandIn.start();
        DiagnosticsActivity screen = Robolectric.buildActivity(DiagnosticsActivity.class).setup().visible().get();
        Button button = screen.findViewById(R.id.upload_button);
        assertEquals("网络诊断", button.getText().toString());
        button.performClick();

        AlertDialog result = LocalApi.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("上传成功", org.robolectric.Shadows.shadowOf(result).getTitle().toString());
        List<Call> uploads = server.kept("/api/pinglog/upload");
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).param("files").contains("ping.txt"));
        assertTrue(uploads.get(0).param("files").contains(java.net.URI.create(com.zentafen.DriverConstants.baseUrl).getHost()));
        assertTrue(button.isEnabled());
    }
}
