/*
 * Wraps an OrderEntry for list display and speech, implementing ChatMessage2 and TTSObject and
 * adding the text to speak, a speaking flag and a source type. Static helpers wrap one entry or a
 * list. Items sort by the wrapped order's create_time, while equality and hashing depend only on
 * the wrapped OrderEntry.
 */
package com.zentafen.model;

import android.support.annotation.IntDef;

import com.zentafen.TTs.TTSObject;
import com.zentafen.audio.AudioSource;
import com.zentafen.libs.module.TTs.ChatMessage2;

import java.util.ArrayList;
import java.util.List;

public class OrderEntryForListItem implements ChatMessage2, TTSObject, Cloneable, Comparable{
    private OrderEntry orderEntry;
    private String ttsMessage = "";
    private boolean isTTSing;



    /**
     * The IntDef lets lint flag any value other than TYPE_ORDER_DETAIL or TYPE_ORDER_LIST passed
     * where orderSourceType is required. Nothing is checked at runtime.
     */
    @IntDef({TYPE_ORDER_DETAIL,TYPE_ORDER_LIST})
    @interface orderSourceType{}

    public static final int TYPE_ORDER_DETAIL = 0;
    public static final int TYPE_ORDER_LIST = 1;

    @orderSourceType
    private int type;


    /**
     * New items default to TYPE_ORDER_LIST. Use setType to mark detail-sourced items.
     */
    public OrderEntryForListItem(OrderEntry orderEntry) {
        this.orderEntry = orderEntry;
        this.isTTSing = false;
        type = TYPE_ORDER_LIST;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Otherwise it returns one wrapper
     * per entry, in order.
     */
    public static List<OrderEntryForListItem> orderEntryConvertTolistItem(List<OrderEntry> OrderEntries) {
        List<OrderEntryForListItem> list = null;
        if(OrderEntries!=null&&OrderEntries.size()>0){
            list = new ArrayList<OrderEntryForListItem>();
            for (OrderEntry orderEntry:OrderEntries){
                list.add(orderEntryConvertToItem(orderEntry));
            }
        }
        return list;
    }

    public static OrderEntryForListItem orderEntryConvertToItem(OrderEntry orderEntry) {
        return new OrderEntryForListItem(orderEntry);
    }

    public OrderEntry getOrderEntry() {
        return orderEntry;
    }

    public void setOrderEntry(OrderEntry orderEntry) {
        this.orderEntry = orderEntry;
    }

    public boolean isTTSing() {
        return isTTSing;
    }

    public void setIsTTSing(boolean isTTSing) {
        this.isTTSing = isTTSing;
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
        // Requires a non-null orderEntry.
        return orderEntry.getMedia_id();
    }

    @Override
    public AudioSource getMediaFile() {
        return null;
    }

    @Override
    public int getLevel() {
        return 3;
    }

    @Override
    public long getTime() {
        return 0;
    }

    public void setTtsMessage(String ttsMessage) {
        this.ttsMessage = ttsMessage;
    }

    @orderSourceType
    public int getType() {
        return type;
    }

    public void setType(@orderSourceType int type) {
        this.type = type;
    }

    /**
     * Sorts ascending by orderEntry.create_time. For example, times 100 and 200 give -1, so the
     * older order comes first. The argument must be another OrderEntryForListItem or the cast
     * throws ClassCastException. Equal times return 0 even when the wrapped orders differ.
     */
    @Override
    public int compareTo(Object another) {
        OrderEntryForListItem entryForListItem = (OrderEntryForListItem) another;
        if(this.orderEntry.create_time>entryForListItem.orderEntry.create_time){
            return 1;
        }else if(this.orderEntry.create_time<entryForListItem.orderEntry.create_time){
            return -1;
        }else{
            return 0;
        }

    }

    /**
     * A shallow copy. The clone shares the same OrderEntry instance with the original.
     */
    public OrderEntryForListItem cloneSelf() throws CloneNotSupportedException {
        return (OrderEntryForListItem) super.clone();
    }
    /**
     * Only orderEntry is compared. Text, speaking flag and type do not affect equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        OrderEntryForListItem that = (OrderEntryForListItem) o;

        if (orderEntry != null ? !orderEntry.equals(that.orderEntry) : that.orderEntry != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return orderEntry != null ? orderEntry.hashCode() : 0;
    }

    /**
     * Returns only the order id, and requires a non-null orderEntry.
     */
    @Override
    public String toString() {
        return String.valueOf(orderEntry.getId());
    }
}
