package com.zentafen.basemodule.bus.model;

/**
 * Bus event without data: the driver has been switched to the busy state by an accepted order.
 */
public class BusyStateEvent {
}
