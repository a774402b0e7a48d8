package com.zentafen.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.zentafen.R;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.d.b.state.NaviStateMachine;
import com.zentafen.libs.utils.map.BaiduMapUtil;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.OrderType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The in-app navigation to the order's destination, and the order's route on its map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class InnerNavigationTest {

    private static Intent toDestination(long id, String destination) {
        OrderEntry order = new OrderEntry();
        order.setId(id);
        order.setType(OrderType.NORMAL);
        order.setPosition_end(destination);
        return new Intent(RuntimeEnvironment.getApplication(), BNavigatorActivity.class)
                .putExtra(BNavigatorActivity.EXTRA_NAVI_MODE, 2)
                .putExtra(BNavigatorActivity.EXTRA_ORDER, (java.io.Serializable) order);
    }

    @Test
    public void aNavigationRelaunchedToAChangedDestinationIsStartedForIt() {
        ActivityController<BNavigatorActivity> navigation =
                Robolectric.buildActivity(BNavigatorActivity.class, toDestination(8401, "三里屯")).setup().visible();
        // the driver changed the destination and the navigation was launched again
        navigation.newIntent(toDestination(8401, "首都机场"));
        assertEquals("首都机场", ((TextView) navigation.get().findViewById(R.id.tv_address)).getText().toString());
        // the extras that the navigator is started with are the new launch's
        OrderEntry started = (OrderEntry) navigation.get().getIntent().getExtras().getSerializable(BNavigatorActivity.EXTRA_ORDER);
        assertEquals("首都机场", started.getPosition_end());
        navigation.pause().stop().destroy();
    }

    @Test
    public void theRouteOfAStartedOrderIsDrawnOnItsMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView map = new MapView(activity);
        OrderEntry order = new OrderEntry();
        order.setId(8402);
        order.setType(OrderType.NORMAL);
        order.setStatus(OrderStatus.STARTED.getValue());
        order.setPosition_start_lat(39.9087f);
        order.setPosition_start_lng(116.4605f);
        order.setPosition_end_lat(39.9334f);
        order.setPosition_end_lng(116.4551f);
        // the driver, with the passenger on board, a little way from the pick-up
        ZentafenLocation here = new ZentafenLocation("gps");
        here.setLatitude(39.9120);
        here.setLongitude(116.4600);
        here.setCoordType("bd09ll");
        LocationAPI.setLastKnownLocation(here);
        try {
            BaiduMapUtil.planRoute(activity, map, order, true);
            shadowOf(Looper.getMainLooper()).idle();
            boolean line = false;
            for (Object overlay : ReflectionHelpers.<List<?>>getField(map.getMap(), "overlays")) {
                line |= overlay instanceof Polyline;
            }
            assertTrue(line);
        } finally {
            LocationAPI.setLastKnownLocation(null);
        }
    }

    @Test
    public void aRouteThatFailedIsReportedPausedAndTheNextFixAsMatchedOnGps() {
        NaviStateMachine state = new NaviStateMachine();
        // the route could not be worked out: "paused" (0x04)
        state.stop();
        assertEquals(0x04, state.getFlags() & 0xFF);
        // a raw gps fix comes in: "mm-gps" (0x03)
        state.advance();
        assertEquals(0x03, state.getFlags() & 0xFF);
    }
}
