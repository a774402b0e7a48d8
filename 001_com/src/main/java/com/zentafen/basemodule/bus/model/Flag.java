package com.zentafen.basemodule.bus.model;

/**
 * Bus event marking a confirmed booked order; time holds the order id it was posted for.
 */
public class Flag {
    public long time;
}
