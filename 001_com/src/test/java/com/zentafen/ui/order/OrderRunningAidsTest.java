package com.zentafen.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.biz.order.ui.OrderCancelActivity;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.utils.map.baidu.navi.NaviLauncher;
import com.zentafen.message.NewMsgIntentService;
import com.zentafen.message.PushReceiver;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.NaviEntry;
import com.zentafen.testing.StandInOrder;
import com.zentafen.ui.navi.AMapNaviActivities;
import com.zentafen.ui.transformer.ConvenientBanner;

import java.time.Duration;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandIn;

/** From the running order: navigation to the pick-up, emergency help, the passenger's cancel notice. */
@RunWith(RobolectricTestRunner.class)
public class OrderRunningAidsTest {

    @After
    public void tearDown() {
        LocationAPI.setLastKnownLocation(null);
    }

    @Test
    public void navigationToThePickupOpensTheNavigationScreen() throws Exception {
        OrderRunningServiceActivity running = Robolectric
                .buildActivity(OrderRunningServiceActivity.class, StandInOrder.acceptAndOpen(StandIn.start())).setup().visible().get();
        // a tap within 0.8 s of the last one is taken as a double tap and dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        running.findViewById(R.id.btn_map_navigation).performClick();
        Intent navi = StandInOrder.started(AMapNaviActivities.class);
        assertEquals(1, navi.getIntExtra(NaviLauncher.EXTRA_NAVI_MODE, 0));
        NaviEntry entry = navi.getParcelableExtra(NaviLauncher.EXTRA_NAVI_ENTRY);
        assertEquals(39.9087, entry.getEndLatLng("bd09ll").getLat(), 0.01);
        // the navigation screen comes up with the SDKs consented (the AMap engine itself needs the device)
        AMapNaviActivities screen = Robolectric.buildActivity(AMapNaviActivities.class, navi).setup().visible().get();
        assertFalse(screen.isFinishing());
    }

    /** The driver at the pick-up, as the location source hands it to its listeners. */
    private static void driverAtPickup() {
        ZentafenLocation location = new ZentafenLocation("gps");
        location.setLatitude(39.9087);
        location.setLongitude(116.4605);
        location.setCoordType("bd09ll");
        LocationAPI.setLastKnownLocation(location);
        for (OrderDistanceListener listener : BaseLocationManager.getInstance().getAllListener()) {
            listener.onLocationChanged(location);
        }
    }

    @Test
    public void fromTheOrderDetailEmergencyHelpOpensForTheOrder() throws Exception {
        StandIn server = StandIn.start();
        OrderRunningServiceActivity running = Robolectric
                .buildActivity(OrderRunningServiceActivity.class, StandInOrder.acceptAndOpen(server)).setup().visible().get();
        driverAtPickup();
        ((ConvenientBanner<?>) running.findViewById(R.id.convenientBanner)).getViewPager().setCurrentItem(2);
        driverAtPickup();
        running.findViewById(R.id.next).performClick();
        OrderRunningDetailActivity detail = Robolectric
                .buildActivity(OrderRunningDetailActivity.class, StandInOrder.started(OrderRunningDetailActivity.class)).setup().visible().get();

        detail.findViewById(R.id.rl_need_help).performClick();
        Intent help = StandInOrder.started(CustomServiceActivity.class);
        assertEquals(DriverConstants.emergencyHelpOnlineUrl, help.getStringExtra("url"));
        assertEquals("7001", help.getStringExtra("order_id"));

    }

    @Test
    public void thePassengersCancelNoticeOpensTheCancelScreen() throws Exception {
        Robolectric.buildActivity(OrderRunningServiceActivity.class, StandInOrder.acceptAndOpen(StandIn.start())).setup().visible();
        Application app = RuntimeEnvironment.getApplication();
        Intent received = new Intent("com.zentafen.component.groundhog.RECEIVED_MESSAGE").putExtra("message",
                "{\"method\":\"order.cancel\",\"params\":{\"order\":{\"order_id\":\"7001\",\"content\":\"乘客已取消订单\"}}}");
        new PushReceiver().onReceive(app, received);
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(NewMsgIntentService.class.getName())) {
                ReflectionHelpers.callInstanceMethod(Robolectric.buildService(NewMsgIntentService.class, started).create().get(),
                        "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, started));
            }
        }
        Intent notice = StandInOrder.started(OrderCancelActivity.class);
        assertEquals("乘客已取消订单", ((MessageEntry) notice.getSerializableExtra("MessageEntry")).getContent());
        assertEquals(0, ((MessageEntry) notice.getSerializableExtra("MessageEntry")).getSyscancel());
        assertFalse(Robolectric.buildActivity(OrderCancelActivity.class, notice).setup().visible().get().isFinishing());
    }
}
