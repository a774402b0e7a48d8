package com.zentafen.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zentafen.ZentafenConfig;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.OrderType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How often the phone's location is taken, by the driver's stored orders. */
@RunWith(RobolectricTestRunner.class)
public class LocationDurationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void stored(long id, int status) {
        OrderEntry order = new OrderEntry();
        order.setId(id);
        order.setType(OrderType.NORMAL);
        order.setAsap(0);
        order.setStatus(status);
        ZentafenProviderData.getInStance(app).saveOrderEntry(order);
    }

    @Test
    public void aStartedBookedOrderKeepsTheFastModeWhenAnotherBookedOrderFollowsIt() {
        // a booked order under way, then the next booked order not yet set off
        stored(8301, OrderStatus.STARTED.getValue());
        stored(8302, OrderStatus.NOTSTARTED.getValue());
        UpdateLocationDurationUtil.refreshDuration();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = null;
        for (Intent intent : sent) {
            if (ZentafenConfig.BROADCAST_CHANGE_LOCATION_DURATION.equals(intent.getAction())) {
                last = intent;
            }
        }
        assertEquals(UpdateLocationDurationUtil.DURATION_FAST, last.getIntExtra("mode", 0));
    }
}
