/*
 * Drives the accept step of the new-order view model against a LocalApi that answers the
 * "operateOrderUrl" request, by default with code 200. offered places an order with 30 s left in
 * NewOrderManager and converts it to a list item; accept subscribes to the price result, sends the
 * request and polls the main looper until a result arrives. The tests then check the request's
 * parameters and where the order ends up: stored in OrderManager as not started on success, or
 * held nowhere when the server answers 431. After each test both "activity" listeners are removed
 * and the local server is closed.
 */
package com.zentafen.ui.order.neworder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.util.Pair;

import com.zentafen.biz.order.OrderManager;
import com.zentafen.message.NewOrderManager;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.OrderType;
import com.zentafen.testing.LocalApi;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.functions.Action1;

/** Accepting a new order from the new-order screen: the accept request, then the order kept as not started. */
@RunWith(RobolectricTestRunner.class)
public class AcceptOrderTest {

    private LocalApi api;
    private NewOrderActivityViewModel.ViewModel viewModel;

    @Before
    public void startServer() throws Exception {
        // The answer is keyed by endpoint name; a test may replace it before accepting, as the
        // taken-order test does.
        api = new LocalApi().answer("operateOrderUrl", "{\"code\":200,\"msg\":\"ok\"}");
        viewModel = new NewOrderActivityViewModel.ViewModel();
        viewModel.attach(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void stopServer() throws Exception {
        // NewOrderManager and OrderDispatcher are shared instances, so the listeners kept under
        // "activity" are removed for the next test to start without them.
        NewOrderManager.getSharedInstance(RuntimeEnvironment.getApplication()).unregisterListener("activity");
        OrderDispatcher.getInstance().unregisterListener("activity");
        api.close();
    }

    /** A new order offered on the screen: held by the new-order list, with 30 s left. */
    private OrderEntryForListItem offered(long id) {
        OrderEntry order = new OrderEntry();
        order.setId(id);
        order.setType(OrderType.NORMAL);
        // Expiry is in seconds since the epoch, so the offer stays valid for 30 s.
        order.setExpire_time(System.currentTimeMillis() / 1000 + 30);
        NewOrderManager.getSharedInstance(RuntimeEnvironment.getApplication()).addOrder(order);
        return OrderEntryForListItem.orderEntryConvertToItem(order);
    }

    private Pair<Integer, OrderEntryForListItem> accept(OrderEntryForListItem item) throws InterruptedException {
        final AtomicReference<Pair<Integer, OrderEntryForListItem>> result = new AtomicReference<Pair<Integer, OrderEntryForListItem>>();
        viewModel.outputs.getPriceResult().subscribe(new Action1<Pair<Integer, OrderEntryForListItem>>() {
            @Override
            public void call(Pair<Integer, OrderEntryForListItem> pair) {
                result.set(pair);
            }
        });
        viewModel.inputs.onPriceRequest(item);
        // Up to 200 rounds of 25 ms, about 5 s, idling the main looper so the result can be
        // delivered; returns null if none came.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void anAcceptedOrderIsStoredAsNotStartedAndLeavesTheNewOrders() throws Exception {
        Pair<Integer, OrderEntryForListItem> result = accept(offered(801));
        // 0 is the accepted result.
        assertEquals(0, (int) result.first);
        // The recorded request's parameters are checked for the order id and the accept method.
        String body = api.request("operateOrderUrl").params;
        assertTrue(body, body.contains("order_id=801"));
        assertTrue(body, body.contains("method=accept"));

        OrderEntry stored = OrderManager.getInstance().findOrderByNo("801");
        assertEquals(OrderStatus.NOTSTARTED.getValue(), stored.getStatus());
        // The stored order is marked not started, with a wait strategy of 0, and is gone from the
        // new-order list.
        assertEquals(0, stored.getWaitStrategic());
        assertNull(NewOrderManager.getSharedInstance(RuntimeEnvironment.getApplication()).findOrderById(801));
    }

    @Test
    public void anOrderTakenByAnotherDriverIsDroppedAndNotStored() throws Exception {
        // The answer is replaced before the order is offered, so the accept request gets code 431.
        api.answer("operateOrderUrl", "{\"code\":431,\"msg\":\"taken\"}");
        Pair<Integer, OrderEntryForListItem> result = accept(offered(802));
        // -1 is the refused result; the order is dropped from the new orders and never stored.
        assertEquals(-1, (int) result.first);
        assertNull(OrderManager.getInstance().findOrderByNo("802"));
        assertNull(NewOrderManager.getSharedInstance(RuntimeEnvironment.getApplication()).findOrderById(802));
    }
}
