/*
 * Wraps an OrderEntry as a ChatMessage2 so it can be queued for speech, adding the text to speak,
 * a speaking flag and a look-time counter. Static helpers wrap one entry or a whole list. Equality
 * and hashing depend only on the wrapped OrderEntry, so two wrappers around equal orders count as
 * the same item in collections.
 */
package com.zentafen.model;

import com.zentafen.audio.AudioSource;
import com.zentafen.libs.module.TTs.ChatMessage2;

import java.util.ArrayList;
import java.util.List;

public class OrderEntryForAssignItem implements ChatMessage2, Cloneable {

    private OrderEntry orderEntry;
    /**
     * Starts as an empty string, so getMessage returns "" rather than null until setTtsMessage
     * supplies text.
     */
    private String ttsMessage = "";
    private boolean isTTSing;
    /**
     * Starts at DEFAULT_LOOK_TIME (3). The setter is synchronized but the getter is not.
     */
    private int lookTime;

    private static final int DEFAULT_LOOK_TIME = 3;

    public OrderEntryForAssignItem(OrderEntry orderEntry) {
        this.orderEntry = orderEntry;
        this.isTTSing = false;
        lookTime = DEFAULT_LOOK_TIME ;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty. Otherwise it returns one
     * new wrapper per entry, in input order.
     */
    public static List<OrderEntryForAssignItem> orderEntryConvertToAssignItem(List<OrderEntry> OrderEntries) {
        List<OrderEntryForAssignItem> list = null;
        if (OrderEntries != null && OrderEntries.size() > 0) {
            list = new ArrayList<OrderEntryForAssignItem>();
            for (OrderEntry orderEntry : OrderEntries) {
                list.add(orderEntryConvertToItem(orderEntry));
            }
        }
        return list;
    }

    public static OrderEntryForAssignItem orderEntryConvertToItem(OrderEntry orderEntry) {
        return new OrderEntryForAssignItem(orderEntry);
    }

    public OrderEntry getOrderEntry() {
        return orderEntry;
    }

    public void setOrderEntry(OrderEntry orderEntry) {
        this.orderEntry = orderEntry;
    }

    public int getLookTime() {
        return lookTime;
    }

    public synchronized void setLookTime(int lookTime) {
        this.lookTime = lookTime;
    }

    public boolean isTTSing() {
        return isTTSing;
    }

    public void setIsTTSing(boolean isTTSing) {
        this.isTTSing = isTTSing;
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the same OrderEntry instance with
     * the original.
     */
    public OrderEntryForAssignItem cloneSelf() throws CloneNotSupportedException {
        return (OrderEntryForAssignItem) super.clone();
    }

    /**
     * ttsMessage, isTTSing and lookTime are ignored. Two wrappers are equal exactly when both
     * orderEntry values are null or equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        OrderEntryForAssignItem that = (OrderEntryForAssignItem) o;

        return !(orderEntry != null ? !orderEntry.equals(that.orderEntry) : that.orderEntry != null);

    }

    @Override
    public int hashCode() {
        return orderEntry != null ? orderEntry.hashCode() : 0;
    }

    @Override
    public int getMessageType() {
        return 1;
    }

    @Override
    public String getMessage() {
        return ttsMessage;
    }

    @Override
    public String getMediaId() {
        // Requires a non-null orderEntry, because the media id is read from it directly.
        return orderEntry.getMedia_id();
    }

    @Override
    public AudioSource getMediaFile() {
        return null;
    }

    @Override
    public int getLevel() {
        // Level 1. The list-item wrapper in this package returns 3, and notifications return 2.
        return 1;
    }

    @Override
    public long getTime() {
        return 0;
    }

    public void setTtsMessage(String ttsMessage) {
        this.ttsMessage = ttsMessage;
    }
}
