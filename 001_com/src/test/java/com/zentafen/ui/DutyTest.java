package com.zentafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evretro.DriverAuthenticationActivity;
import com.evretro.faceverify.FaceVerifyManager;
import com.google.gson.JsonObject;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.model.DriverInfoEntry;
import com.zentafen.model.NotificationEntry;
import com.zentafen.qrcode.scanner.QRCodeScannerSampleActivity;
import com.zentafen.testing.AppServices;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.home.view.HomeFragmentBannerView;
import com.zentafen.ui.message.NotificationDetailActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/**
 * The driver's home and duty, from the main screen that the login opens: today's orders, income and
 * grade from the server; going on duty stops at the face check while the face is not verified (the
 * verification opens), passes once it is, and going off duty ends the listening; the life tab's scan button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class DutyTest {

    private static String text(NewMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String awaitText(NewMainActivity main, int id, String expected) throws Exception {
        return LocalApi.await(() -> AppServices.run() && expected.equals(text(main, id)) ? expected : null);
    }

    private static void tapDuty(NewMainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.button_order).performClick();
    }

    /** The lines of the app's log, from the files of its folder. */
    private static String logged(File folder) throws Exception {
        StringBuilder lines = new StringBuilder();
        for (File file : folder.listFiles()) {
            lines.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        return lines.toString();
    }

    private ActivityController<NewMainActivity> screen;

    /** A fresh face check state (the manager keeps the last one it fetched) and no driver of an earlier login. */
    @Before
    public void forgetEarlierChecks() throws Exception {
        Field instance = FaceVerifyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ZentafenApplication.driverInfo = new DriverInfoEntry();
    }

    @After
    public void close() {
        screen.pause().stop();
        AppServices.stop();
        com.zentafen.ZentafenApplication.deviceKey = null;
    }

    @Test
    public void theLifeTabShowsTheScanButtonThatOpensTheScanner() throws Exception {
        Intent intent = StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        screen = Robolectric.buildActivity(NewMainActivity.class, intent).setup().visible();
        NewMainActivity main = screen.get();
        main.findViewById(R.id.rb_life).performClick();
        View scan = main.findViewById(R.id.main_right_scan);
        assertTrue(LocalApi.await(() -> AppServices.run() && scan.isShown()));
        scan.performClick();
        String scanner = QRCodeScannerSampleActivity.class.getName();
        assertEquals(scanner, LocalApi.await(() -> {
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && scanner.equals(next.getComponent().getClassName())) {
                    return scanner;
                }
            }
            return null;
        }));
    }

    @Test
    public void theHomeStaysWhenTheServerHasNoBanners() throws Exception {
        StandIn server = StandIn.start();
        server.keep("/V6/CarMaster/GetHomePage", new JsonObject());
        Intent intent = StandInLogin.logIn(server, StandInLogin.DRIVER);
        screen = Robolectric.buildActivity(NewMainActivity.class, intent).setup().visible();
        NewMainActivity main = screen.get();
        assertTrue(LocalApi.await(() -> AppServices.run() && !server.kept("/V6/CarMaster/GetHomePage").isEmpty()));
        // a second for the answer to come back and be read
        int[] rounds = {0};
        LocalApi.await(() -> ++rounds[0] > 50);
        assertEquals("2", awaitText(main, R.id.tv_today_order, "2"));
    }

    @Test
    public void theHomeShowsTheDayAndDutyPassesTheFaceCheck() throws Exception {
        StandIn server = StandIn.start();
        server.data("dispatch.json").getAsJsonObject("check_info").addProperty("face_check_result", 0);
        Intent intent = StandInLogin.logIn(server, StandInLogin.DRIVER);
        screen = Robolectric.buildActivity(NewMainActivity.class, intent).setup().visible();
        NewMainActivity main = screen.get();
        assertEquals("2", awaitText(main, R.id.tv_today_order, "2")); // the two trips of today in money.json
        assertEquals("55.50", text(main, R.id.tv_today_income));
        assertEquals("96", text(main, R.id.tv_active_value));
        assertEquals("三级", text(main, R.id.tv_grade_level));
        // at rest the pull-to-refresh header takes no room: the banner shows under it
        ListView notices = main.findViewById(R.id.lv_home_fragment_bottom);
        assertTrue(LocalApi.await(() -> notices.getChildCount() > 1 && notices.getChildAt(0).getHeight() <= 1
                && notices.getChildAt(1) instanceof HomeFragmentBannerView && notices.getChildAt(1).isShown()
                && notices.getChildAt(1).getHeight() > 0 && notices.getChildAt(1).getTop() < notices.getHeight() / 2));
        // a notice pushed to the driver shows whole under the banner and the list's title, and a tap opens it
        JsonObject notice = new JsonObject();
        notice.addProperty("m_id", "90");
        notice.addProperty("top_mark", 1);
        notice.addProperty("m_desc", "周末冲单奖");
        notice.addProperty("pushtime", System.currentTimeMillis() / 1000);
        server.push("driver_msg", notice);
        assertTrue(LocalApi.await(() -> AppServices.run() && Screens.rowsShow(notices, 4)
                && ScreenText.of(notices.getChildAt(3)).contains("周末冲单奖")));
        Screens.tap(notices, 3);
        Intent detail = LocalApi.await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("周末冲单奖", ((NotificationEntry) detail.getSerializableExtra("PushNotifyEntry")).getNoti_abstract());

        tapDuty(main);
        Intent verify = LocalApi.await(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next == null || next.getComponent() != null ? next : shadowOf(main).getNextStartedActivity();
        });
        assertEquals(DriverAuthenticationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("开始听单", text(main, R.id.button_order));

        server.data("dispatch.json").getAsJsonObject("check_info").addProperty("face_check_result", 1);
        tapDuty(main);
        assertEquals("停止听单", awaitText(main, R.id.button_order, "停止听单"));
        // the app's log (its lines so far) goes up to the server in a batch, and the upload deletes them
        assertTrue(LocalApi.await(() -> !server.kept("/api/v1/batch_applog").isEmpty()));
        String sent = new String(server.kept("/api/v1/batch_applog").get(0).files.get("action"), "UTF-8");
        File log = new File(Environment.getExternalStorageDirectory(), "log");
        assertTrue(LocalApi.await(() -> !logged(log).contains(sent)));
        tapDuty(main);
        assertEquals("开始听单", awaitText(main, R.id.button_order, "开始听单"));
        // the main screen opened again (its configuration fetched anew) logs the duty state in the folder that stayed
        Robolectric.buildActivity(NewMainActivity.class, intent).setup().visible();
        assertTrue(LocalApi.await(() -> logged(log).contains("\"status\":\"off\"")));
    }
}
