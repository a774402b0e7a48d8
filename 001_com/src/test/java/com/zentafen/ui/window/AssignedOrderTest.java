package com.zentafen.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.message.NewOrderManager;
import com.zentafen.testing.AppServices;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.order.OrderRunningServiceActivity;
import com.zentafen.ui.order.RejectOrderActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.server.Answer;
import standin.server.StandIn;

/**
 * An order that the dispatcher assigns to the driver on duty: pushed, it opens the assigned-order window;
 * after the look time the driver accepts it and the running order opens, or refuses it (the server gets a
 * decline, not an accept) and gives a reason.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class AssignedOrderTest {

    private final java.util.List<ActivityController<?>> windows = new java.util.ArrayList<ActivityController<?>>();

    private <T extends Activity> T next(Class<T> expected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = LocalApi.await(() -> {
            AppServices.run();
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && expected.getName().equals(started.getComponent().getClassName()) ? started : null;
        });
        ActivityController<T> window = Robolectric.buildActivity(expected, next).setup().visible();
        windows.add(window);
        return window.get();
    }

    private ActivityController<NewMainActivity> screen;

    @After
    public void close() {
        for (ActivityController<?> window : windows) {
            window.pause().stop().destroy();
        }
        screen.pause().stop();
        AppServices.stop();
        LocationAPI.setLastKnownLocation(null);
        com.zentafen.ZentafenApplication.deviceKey = null;
    }

    /** The driver on duty from the main screen; the dispatcher assigns order 7101; its window after the look time. */
    private AssignNewOrdersActivity assignedWindow(StandIn server) throws Exception {
        // the order manager keeps the application it was made with, which an earlier test's may be
        ReflectionHelpers.setStaticField(NewOrderManager.class, "instance", null);
        Intent intent = StandInLogin.logIn(server, StandInLogin.DRIVER);
        screen = Robolectric.buildActivity(NewMainActivity.class, intent).setup().visible();
        NewMainActivity main = screen.get();
        AppServices.run();
        // the driver 1.3 km south of the order's start (dispatch.json's 望京)
        ZentafenLocation here = new ZentafenLocation("gps");
        here.setLatitude(39.984);
        here.setLongitude(116.47);
        here.setCoordType("bd09ll");
        LocationAPI.setLastKnownLocation(here);
        main.findViewById(R.id.button_order).performClick();
        TextView duty = main.findViewById(R.id.button_order);
        LocalApi.await(() -> AppServices.run() && "停止听单".contentEquals(duty.getText()));

        server.assign("7101");
        AssignNewOrdersActivity assigned = next(AssignNewOrdersActivity.class);
        // the estimate that the server gives for the order (dispatch.json's 38.0) replaces 预估中
        TextView estimate = assigned.findViewById(R.id.tv_count);
        assertEquals("38.0", LocalApi.await(() -> estimate.isShown() && "38.0".contentEquals(estimate.getText()) ? "38.0" : null));
        assertFalse(ScreenText.of(assigned), ScreenText.of(assigned).contains("预估中"));
        // with the way to it from where the driver went on duty
        String way = ((TextView) assigned.findViewById(R.id.tv_distance)).getText().toString();
        assertTrue(way, way.startsWith("距您 1.3公里 约2分钟,全程 9公里 约25分钟"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return assigned;
    }

    @Test
    public void anAcceptedAssignedOrderOpensTheRunningOrder() throws Exception {
        StandIn server = StandIn.start();
        AssignNewOrdersActivity assigned = assignedWindow(server);
        View accept = assigned.findViewById(R.id.ll_accept);
        // shown to the driver once the look time (3 s) is over
        assertTrue(LocalApi.await(() -> accept.isShown() && accept.getHeight() > 0));
        Screens.tap(accept);
        // the accept waits a moment for the way to the start before it goes out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        OrderRunningServiceActivity running = next(OrderRunningServiceActivity.class);
        assertEquals(7101L, running.getIntent().getLongExtra("order_id", 0));
        assertEquals("ready", server.order("7101").get("status").getAsString());
        assertTrue(assigned.isFinishing());
        // the offline fee formula of the order's version comes along
        assertTrue(LocalApi.await(() -> PhoneUtils.isOfflineFeeJarDownloaded(5)));
    }

    @Test
    public void aRefusedAssignedOrderIsDeclinedWithAReason() throws Exception {
        StandIn server = StandIn.start();
        AssignNewOrdersActivity assigned = assignedWindow(server);
        View refuse = assigned.findViewById(R.id.ll_refuse);
        // shown to the driver once the look time (3 s) is over
        assertTrue(LocalApi.await(() -> refuse.isShown() && refuse.getHeight() > 0));
        refuse.performClick();

        RejectOrderActivity reject = next(RejectOrderActivity.class);
        assertEquals("declined", server.order("7101").get("status").getAsString());
        ((RadioButton) reject.findViewById(R.id.reject_rb_1)).setChecked(true);
        reject.findViewById(R.id.btn_confirm).performClick();
        assertTrue(LocalApi.await(reject::isFinishing));
        assertEquals("1", server.order("7101").get("refuse_type").getAsString());
    }

    @Test
    public void anAcceptAnsweredByAnErrorPageGivesTheButtonsBack() throws Exception {
        StandIn server = StandIn.start();
        AssignNewOrdersActivity assigned = assignedWindow(server);
        // a gateway's error page comes back instead of the server's answer
        server.on("/order/operateOrder", call -> Answer.bytes("text/html", "<html>502 Bad Gateway</html>".getBytes("UTF-8")));
        View accept = assigned.findViewById(R.id.ll_accept);
        assertTrue(LocalApi.await(() -> accept.isShown() && accept.getHeight() > 0));
        Screens.tap(accept);

        // the driver can try again: accept is enabled and the spinner is gone
        assertTrue(LocalApi.await(() -> AppServices.run() && accept.isEnabled()));
        assertTrue(assigned.findViewById(R.id.ll_refuse).isEnabled());
        assertFalse(assigned.findViewById(R.id.pb_assign).isShown());
        assertFalse(assigned.isFinishing());
    }
}
