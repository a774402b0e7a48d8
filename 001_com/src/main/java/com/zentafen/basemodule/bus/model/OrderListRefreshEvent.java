package com.zentafen.basemodule.bus.model;

/**
 * Bus event without data: the new-order screen rebuilds its list.
 */
public class OrderListRefreshEvent {
}
