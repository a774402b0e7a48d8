package com.zentafen.basemodule.bus.model;

/**
 * Bus event without data: an order sent to the driver was not confirmed and has been deleted.
 */
public class OrderDeclinedEvent {
}
