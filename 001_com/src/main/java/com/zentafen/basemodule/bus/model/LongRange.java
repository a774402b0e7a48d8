package com.zentafen.basemodule.bus.model;

/**
 * Bus event pairing a long with a count: start is the order id, count the unread chat messages.
 */
public class LongRange {
    public final long start;
    public final int count;

    public LongRange(long start, int count) {
        this.start = start;
        this.count = count;
    }
}
