/*
 * Callback for when a new-order list item is selected.
 */
package com.zentafen.ui.order.neworder;

import com.zentafen.model.OrderEntryForListItem;

public interface OrderItemListener {

    void onItemSelected(OrderEntryForListItem item);

}
