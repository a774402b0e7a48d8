/*
 * Plain JUnit test of OrderEventNames.getEventName, a lookup from a pair of numbers to an event
 * name; the same second argument 4 gives different names under first arguments 2 and 3.
 */
package com.zentafen.orderstat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The analytics event of an action on the order details screen, by the order's stage. */
public class OrderEventNamesTest {

    @Test
    public void eachStageNamesItsOwnEventsAndActionsItDoesNotOfferNone() {
        assertEquals("Service_orderdetails_X_click01", OrderEventNames.getEventName(1, 1));
        assertEquals("Service_orderdetails_phone_click02", OrderEventNames.getEventName(2, 2));
        assertEquals("Service_orderdetails_reform_click", OrderEventNames.getEventName(2, 4));
        assertEquals("Service_orderdetails_reform_click01", OrderEventNames.getEventName(3, 4));
        assertEquals("Service_orderdetails_unconnected_", OrderEventNames.getEventName(3, 7));
        assertEquals("Service_orderdetails_help_click", OrderEventNames.getEventName(4, 5));
        // Pairs with no event, including any with first argument 5, give the empty string rather
        // than null.
        assertEquals("", OrderEventNames.getEventName(4, 2));
        assertEquals("", OrderEventNames.getEventName(1, 7));
        assertEquals("", OrderEventNames.getEventName(5, 1));
    }
}
