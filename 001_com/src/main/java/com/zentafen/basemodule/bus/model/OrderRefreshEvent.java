package com.zentafen.basemodule.bus.model;

/**
 * Bus event without data: the new-order list reloads its orders.
 */
public class OrderRefreshEvent {
}
