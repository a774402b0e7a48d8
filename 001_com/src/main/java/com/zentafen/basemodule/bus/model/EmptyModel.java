package com.zentafen.basemodule.bus.model;

/**
 * Bus event without data: the running order's service is done and its screen returns to the first
 * page.
 */
public class EmptyModel {
}
