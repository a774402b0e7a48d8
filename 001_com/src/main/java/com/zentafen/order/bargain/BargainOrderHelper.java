package com.zentafen.order.bargain;

import com.zentafen.model.OrderEntry;

/**
 * Bargain (cost-reduced) orders: the order's is_bargain flag, which the order parser sets from the
 * order_flag bit or from the plain is_bargain key.
 */
public final class BargainOrderHelper {

    private BargainOrderHelper() {
    }

    public static boolean isBargainOrder(OrderEntry order) {
        return order != null && order.getIsBargain() == 1;
    }
}
