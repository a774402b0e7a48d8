package com.zentafen.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.TTs.ZentafenTTS;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.model.OrderEntry;
import com.zentafen.testing.LocalApi;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.fragment.NewOrderFragment_new;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A pushed "order.add" reaches the new-order list and its screens' listeners. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderPushTest {

    private final List<OrderEntry> shown = new ArrayList<OrderEntry>();
    private final List<OrderEntry> assigned = new ArrayList<OrderEntry>();
    private NewOrderManager manager;
    private LocalApi api;

    /** The duty the driver asks the server for, as the duty button does, once the server has taken it. */
    private void duty(String stat) throws Exception {
        ServerRequester.getInstance().requestStatWithFlags(RuntimeEnvironment.getApplication(), null, null, stat, false, false, false);
        assertTrue(LocalApi.await(() -> stat.equals(PreferenceStore.getInstance().getOrderDispatchKey())));
    }

    @Before
    public void listen() throws Exception {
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
        api = new LocalApi().answer("memberStatUrl", "{\"code\":200,\"msg\":{\"health_desc\":\"\"}}");
        duty(DriverConstants.noBusyValue);
    }

    @After
    public void stopListening() throws Exception {
        manager.unregisterListener("fragment");
        manager.unregisterListener("assign");
        manager.setAssignMode(false);
        api.close();
    }

    /** The push channel's broadcast, handed by PushReceiver to the message service, as the app does. */
    private void push(String order) {
        Application app = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent("com.zentafen.component.groundhog.RECEIVED_MESSAGE")
                .putExtra("message", "{\"method\":\"order.add\",\"params\":{\"order\":" + order + "}}");
        new PushReceiver().onReceive(app, broadcast);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NewMsgIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NewMsgIntentService.class, started).create().get().onHandleIntent(started);
    }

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
        push("{\"order_id\":\"9101\",\"validity_time\":30,\"passenger_name\":\"Li\"}");
        assertEquals(1, shown.size());
        assertEquals(9101L, shown.get(0).getId());
        assertEquals("Li", shown.get(0).getPassenger_name());
        assertTrue(listed(manager.getUnassignedOrders(), 9101L));
    }

    @Test
    public void anAssignedOrderGoesOnlyToTheAssignScreenAndIsNotListed() {
        manager.setAssignMode(true);
        push("{\"order_id\":\"9102\",\"validity_time\":30,\"is_assigned\":1}");
        assertEquals(0, shown.size());
        assertEquals(9102L, assigned.get(0).getId());
        assertTrue(!listed(manager.getUnassignedOrders(), 9102L));
        assertEquals(9102L, manager.findOrderById(9102L).getId());
    }

    @Test
    public void anExpiredOrderLeavesTheList() {
        push("{\"order_id\":\"9103\",\"validity_time\":0}");
        assertEquals(1, shown.size());
        assertTrue(!listed(manager.getUnassignedOrders(), 9103L));
    }

    @Test
    public void aDriverOffDutyGetsNoNewOrder() throws Exception {
        duty(DriverConstants.busyValue);
        push("{\"order_id\":\"9104\",\"validity_time\":30}");
        assertEquals(0, shown.size());
        assertEquals(null, manager.findOrderById(9104L));
    }

    /** The home page that holds the new-order list and shows its count. */
    public static class OrdersPage extends Fragment implements NewOrderFragment_new.OnNewOrderTipValueListener {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout page = new FrameLayout(inflater.getContext());
            page.setId(R.id.list_container);
            return page;
        }

        @Override
        public void udpdateNewOrderTip(int count, int visibility) {
        }
    }

    @Test
    public void aNewOrderListTakenOffThePageNoLongerHearsTheSpeech() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrdersPage page = new OrdersPage();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        NewOrderFragment_new list = NewOrderFragment_new.newInstance();
        page.getChildFragmentManager().beginTransaction().add(R.id.list_container, list).commitNow();
        List<?> hearing = ReflectionHelpers.getField(ZentafenTTS.getInstance(), "tTSCallBack");
        assertTrue(hearing.contains(list));

        page.getChildFragmentManager().beginTransaction().remove(list).commitNow();
        assertFalse(hearing.contains(list));
    }
}
