package com.zentafen.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentafen.R;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.Screens;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.Answer;
import standin.server.StandIn;

/** The recent orders that the driver picks one of to send. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class RecentlyOrderTest {

    private static JsonObject order(String id) {
        JsonObject order = new JsonObject();
        order.addProperty("service_order_id", id);
        order.addProperty("start_position", "东门");
        order.addProperty("end_position", "西站");
        order.addProperty("start_time", 1700000000L);
        order.addProperty("total_amount", 35.5);
        return order;
    }

    private static JsonObject lists(JsonObject[] unfinished, JsonObject... finished) {
        JsonObject msg = new JsonObject();
        JsonArray un = new JsonArray();
        for (JsonObject order : unfinished) {
            un.add(order);
        }
        JsonArray done = new JsonArray();
        for (JsonObject order : finished) {
            done.add(order);
        }
        msg.add("unFinishList", un);
        msg.add("finishList", done);
        return msg;
    }

    @Test
    public void aRowPickedBeforeTheListReloadsIsNotSent() throws Exception {
        StandIn server = StandIn.start();
        AtomicInteger asked = new AtomicInteger();
        server.on("/v4/order/getOrderList", call -> Answer.ok(asked.incrementAndGet() == 1
                ? lists(new JsonObject[] { order("9001") }, order("9002"))
                : lists(new JsonObject[0], order("9004"))));
        Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RecentlyOrderActivity.class));
        ListView list = screen.findViewById(R.id.lv_recentlyOrder);
        LocalApi.await(() -> list.getAdapter().getCount() > 4);

        Screens.tap(list.getChildAt(2).findViewById(R.id.checkbox_recentlyOrder)); // the unfinished order 9001
        shadowOf(Looper.getMainLooper()).idle();
        Screens.drag(list, 600); // pulled down: the list loads again, now with only the finished order 9004
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocalApi.await(() -> asked.get() == 2 && list.getAdapter().getCount() < 5));
        Screens.tap(screen.findViewById(R.id.next));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请选择订单！！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRowPickedAndUnpickedIsNotSent() throws Exception {
        StandIn server = StandIn.start();
        server.on("/v4/order/getOrderList", call -> Answer.ok(lists(new JsonObject[] { order("9001") }, order("9002"))));
        Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RecentlyOrderActivity.class));
        ListView list = screen.findViewById(R.id.lv_recentlyOrder);
        LocalApi.await(() -> list.getAdapter().getCount() > 4);

        Screens.tap(list.getChildAt(2).findViewById(R.id.checkbox_recentlyOrder)); // the unfinished order 9001
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(list.getChildAt(2).findViewById(R.id.checkbox_recentlyOrder)); // and off again
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(screen.findViewById(R.id.next));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请选择订单！！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
