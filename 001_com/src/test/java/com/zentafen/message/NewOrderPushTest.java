/*
 * Robolectric tests that push an "order.add" message through PushReceiver and NewMsgIntentService,
 * then check where the resulting OrderEntry lands. The first place is the two listeners registered
 * on the shared NewOrderManager; the second is that manager's unassigned-order list. listen
 * registers the listeners under the keys "fragment" and "assign", and each one collects what it
 * receives into its own list. stopListening removes them and resets assign mode and
 * ZentafenApplication.deviceKey, because the manager and that static field outlive a single test.
 * Each test calls push once or twice and then inspects the collected lists and the manager.
 */
package com.zentafen.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zentafen.DriverConstants;
import com.zentafen.model.OrderEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed "order.add" reaches the new-order list and its screens' listeners. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderPushTest {

    /**
     * Orders handed to the listener registered under "fragment"; JUnit builds a new test instance
     * per method, so each test starts with an empty list.
     */
    private final List<OrderEntry> shown = new ArrayList<OrderEntry>();
    /**
     * Orders handed to the listener registered under "assign"; the assign test reads it at index
     * 0.
     */
    private final List<OrderEntry> assigned = new ArrayList<OrderEntry>();
    private NewOrderManager manager;

    @Before
    public void listen() {
        // getSharedInstance returns the one manager for the application, so listeners, assign mode
        // and stored orders persist from test to test unless undone in stopListening.
        manager = NewOrderManager.getSharedInstance(RuntimeEnvironment.getApplication());
        manager.registerListener("fragment", new OrderListener() {
            @Override
            public void onOrder(OrderEntry orderEntry) {
                shown.add(orderEntry);
            }
        });
        manager.registerListener("assign", new OrderListener() {
            @Override
            public void onOrder(OrderEntry orderEntry) {
                assigned.add(orderEntry);
            }
        });
    }

    @After
    public void stopListening() {
        manager.unregisterListener("fragment");
        manager.unregisterListener("assign");
        // Tests turn on assign mode or set deviceKey to the busy value; putting both back here
        // keeps that state from reaching the next test.
        manager.setAssignMode(false);
        com.zentafen.ZentafenApplication.deviceKey = null;
    }

    /** The push channel's broadcast, handed by PushReceiver to the message service, as the app does. */
    private void push(String order) {
        // The order JSON is spliced in unquoted as the value of params.order, so callers pass an
        // object literal.
        Application app = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent("com.zentafen.component.groundhog.RECEIVED_MESSAGE")
                .putExtra("message", "{\"method\":\"order.add\",\"params\":{\"order\":" + order + "}}");
        new PushReceiver().onReceive(app, broadcast);
        // Robolectric only records started services, so the test checks that the receiver started
        // NewMsgIntentService, then builds it and runs onHandleIntent itself on the test thread.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NewMsgIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NewMsgIntentService.class, started).create().get().onHandleIntent(started);
    }

    /**
     * Linear scan by id; an empty list gives false.
     */
    private static boolean listed(List<OrderEntry> orders, long id) {
        for (OrderEntry order : orders) {
            if (order.getId() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushedOrderReachesTheNewOrderScreenAndList() {
        // order_id is sent as the string "9101" but read back as the long 9101.
        push("{\"order_id\":\"9101\",\"validity_time\":30,\"passenger_name\":\"Li\"}");
        assertEquals(1, shown.size());
        assertEquals(9101L, shown.get(0).getId());
        assertEquals("Li", shown.get(0).getPassenger_name());
        assertTrue(listed(manager.getUnassignedOrders(), 9101L));
    }

    @Test
    public void anAssignedOrderGoesOnlyToTheAssignScreenAndIsNotListed() {
        // In assign mode an order marked is_assigned 1 goes only to the "assign" listener and
        // stays out of the unassigned list, yet findOrderById still returns it.
        manager.setAssignMode(true);
        push("{\"order_id\":\"9102\",\"validity_time\":30,\"is_assigned\":1}");
        assertEquals(0, shown.size());
        assertEquals(9102L, assigned.get(0).getId());
        assertTrue(!listed(manager.getUnassignedOrders(), 9102L));
        assertEquals(9102L, manager.findOrderById(9102L).getId());
    }

    @Test
    public void anExpiredOrderLeavesTheListAndABusyDriverGetsNone() {
        // validity_time 0 still notifies the "fragment" listener once, but the order is not kept
        // in the unassigned list.
        push("{\"order_id\":\"9103\",\"validity_time\":0}");
        assertEquals(1, shown.size());
        assertTrue(!listed(manager.getUnassignedOrders(), 9103L));

        // With deviceKey set to DriverConstants.busyValue, the next push reaches no listener (the
        // count stays 1) and is not stored.
        com.zentafen.ZentafenApplication.deviceKey = DriverConstants.busyValue;
        push("{\"order_id\":\"9104\",\"validity_time\":30}");
        assertEquals(1, shown.size());
        assertEquals(null, manager.findOrderById(9104L));
    }
}
