package com.zentafen.basemodule.bus.model;

/**
 * Bus event: the driver's online/busy status is to be fetched again.
 */
public class RefreshStatusEvent {
}
