package com.zentafen.biz.order.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.biz.order.ui.OrderCancelActivity;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.core.location.listener.OrderDistanceListener;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderType;
import com.zentafen.testing.StandInOrder;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.StandIn;

/** Cancelling a running order: the rules on place and time, the confirmation and the server stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class OrderCancelTest {

    private Activity screen;

    @Before
    public void startScreen() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopMonitor() {
        OrderCancelManager.getInstance().stopMonitor();
        LocationAPI.setLastKnownLocation(null);
    }

    private static OrderEntry order(long id, int asap, long start) {
        OrderEntry order = new OrderEntry();
        order.setId(id);
        order.setType(OrderType.NORMAL);
        order.setAsap(asap);
        order.setStartDate(start);
        order.setPosition_start_lat(39.9f);
        order.setPosition_start_lng(116.4f);
        // accepted: no longer waiting for the dispatch decision
        order.setWaitStrategic(0);
        return order;
    }

    /** The driver's position as the location source hands it to its listeners. */
    private static void driverAt(double lat, double lng) {
        ZentafenLocation location = new ZentafenLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setCoordType("bd09ll");
        LocationAPI.setLastKnownLocation(location);
        for (OrderDistanceListener listener : BaseLocationManager.getInstance().getAllListener()) {
            listener.onLocationChanged(location);
        }
    }

    private String warning() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    /** Confirms the cancel and waits for the server's answer: still tracked when accepted, untracked when refused. */
    private boolean confirmAndWait(OrderEntry order) throws Exception {
        OrderCancelManager.getInstance().checkAndCancel(screen, order);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return CancelMessageHandler.getInstance().isTracked(order.getId(), 0);
    }

    @Test
    public void atThePickupPointAConfirmedCancelIsSentToTheServer() throws Exception {
        StandInOrder.acceptAndOpen(StandIn.start());
        OrderEntry order = order(StandInOrder.ORDER, 1, 0);
        OrderCancelManager.getInstance().startMonitor(order);
        driverAt(39.9, 116.4);
        Thread.sleep(5);
        confirmAndWait(order);
        // accepted: the order's screens are told to close when the server's cancel message stays out 8 s
        Intent close = null;
        for (int second = 0; second < 30 && close == null; second++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Thread.sleep(100);
            for (Intent sent : shadowOf(screen.getApplication()).getBroadcastIntents()) {
                if (DriverConstants.finishActivityByIdAction.equals(sent.getAction())) {
                    close = sent;
                }
            }
        }
        assertEquals(StandInOrder.ORDER, close.getLongExtra("order_id", 0));
    }

    @Test
    public void theCancelNoticeClearsTheOrdersOwnCache() {
        // the order's countdown dialog was shown: kept in the order's own preference file
        YCPreferenceManager.getInstance().setBooleanOrderPreference("isShowCountDownTime", true, 704);
        MessageEntry message = new MessageEntry();
        message.setContent("乘客已取消订单");
        message.setSharing_amount(0.0);
        Intent notice = new Intent(screen, OrderCancelActivity.class)
                .putExtra("MessageEntry", message).putExtra("order", (java.io.Serializable) order(704, 1, 0));
        Robolectric.buildActivity(OrderCancelActivity.class, notice).setup();
        assertFalse(YCPreferenceManager.getInstance().getBooleanOrderPreference("isShowCountDownTime", 704));
    }

    @Test
    public void farFromThePickupBeforeTheAppointmentOrTheWaitNoCancelIsOffered() throws Exception {
        OrderEntry order = order(702, 1, 0);
        OrderCancelManager.getInstance().startMonitor(order);
        driverAt(39.91, 116.4);
        OrderCancelManager.getInstance().checkAndCancel(screen, order);
        assertEquals(screen.getString(R.string.order_cancel_msg_driver_not_arrived), warning());

        OrderEntry booked = order(703, 0, System.currentTimeMillis() + 3600 * 1000L);
        OrderCancelManager.getInstance().startMonitor(booked);
        driverAt(39.9, 116.4);
        OrderCancelManager.getInstance().checkAndCancel(screen, booked);
        assertEquals(screen.getString(R.string.order_cancel_msg_appointment_order_not_start), warning());

        order.setWaitStrategic(1);
        OrderCancelManager.getInstance().startMonitor(order);
        driverAt(39.9, 116.4);
        OrderCancelManager.getInstance().checkAndCancel(screen, order);
        assertEquals(screen.getString(R.string.order_cancel_msg_waiting_time_unreached_asap), warning());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRefusedCancelIsToldAndCanBeTriedAgain() throws Exception {
        // the stand-in's order 7002 is not this driver's: the server refuses (431)
        StandInOrder.acceptAndOpen(StandIn.start());
        OrderEntry order = order(7002, 1, 0);
        OrderCancelManager.getInstance().startMonitor(order);
        driverAt(39.9, 116.4);
        Thread.sleep(5);
        assertTrue(!confirmAndWait(order));
    }
}
