/*
 * Receives the list item whose order countdown has reached expiry.
 */
package com.zentafen.libs.module.asyncloader.countdown;

import com.zentafen.model.OrderEntryForListItem;

public interface CountdownCallback {
    void onExpired(OrderEntryForListItem item);
}
