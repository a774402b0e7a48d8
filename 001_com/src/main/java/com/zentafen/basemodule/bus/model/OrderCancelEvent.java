package com.zentafen.basemodule.bus.model;

/**
 * Bus event without data: the passenger cancelled the running order.
 */
public class OrderCancelEvent {
}
