package com.zentafen.biz.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Orders kept in the app's order table through its content provider. */
@RunWith(RobolectricTestRunner.class)
public class OrderStoreTest {

    private static OrderEntry order(long id, int status, String comment) {
        OrderEntry entry = new OrderEntry();
        entry.setId(id);
        entry.setStatus(status);
        entry.setComment(comment);
        entry.setType(OrderType.NORMAL);
        return entry;
    }

    @Test
    public void anOrderIsSavedFoundAndDeleted() {
        OrderManager.getInstance().saveOrder(order(501, 1, "gate 3"));
        OrderEntry found = OrderManager.getInstance().findOrderByNo("501");
        assertEquals(501L, found.getId());
        assertEquals("gate 3", found.getComment());

        OrderManager.getInstance().deleteOrder(501);
        assertNull(OrderManager.getInstance().findOrderByNo("501"));
    }

    @Test
    public void aLaterOrEqualStatusOverwritesTheRowAnEarlierOneDoesNot() {
        OrderManager.getInstance().saveOrder(order(502, 2, "first"));
        OrderManager.getInstance().saveOrder(order(502, 1, "stale"));
        assertEquals("first", OrderManager.getInstance().findOrderByNo("502").getComment());

        OrderManager.getInstance().saveOrder(order(502, 2, "same"));
        assertEquals("same", OrderManager.getInstance().findOrderByNo("502").getComment());
        OrderManager.getInstance().saveOrder(order(502, 3, "later"));
        OrderEntry found = OrderManager.getInstance().findOrderByNo("502");
        assertEquals(3, found.getStatus());
        assertEquals("later", found.getComment());
    }

    @Test
    public void aCouponChangeRewritesOnlyItsLineOfThePriceText() {
        OrderEntry entry = order(503, 1, "");
        entry.setPrice("起步价=10\n订单优惠券金额=5\n公里费=2");
        OrderManager.getInstance().saveOrder(entry);
        assertEquals("起步价=10\n订单优惠券金额=8\n公里费=2", OrderManager.getInstance().describeStatus(503, 8));
        assertEquals("起步价=10\n订单优惠券金额=8\n公里费=2", OrderManager.getInstance().findOrderByNo("503").getPrice());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aCouponChangeRewritesItsLineWhenItIsTheLastOfThePriceText() {
        OrderEntry entry = order(504, 1, "");
        entry.setPrice("起步价=10\n订单优惠券金额=5");
        OrderManager.getInstance().saveOrder(entry);
        assertEquals("起步价=10\n订单优惠券金额=8", OrderManager.getInstance().describeStatus(504, 8));
    }
}
