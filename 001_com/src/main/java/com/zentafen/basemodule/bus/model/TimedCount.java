package com.zentafen.basemodule.bus.model;

/**
 * Bus event: the order with this id is to be retried after the given time.
 */
public class TimedCount {
    public final long id;
    public final int count;

    public TimedCount(long id, int count) {
        this.id = id;
        this.count = count;
    }
}
