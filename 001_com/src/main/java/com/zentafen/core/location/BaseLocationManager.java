/*
 * Contract for a locator that can be started, stopped and queried.
 */
package com.zentafen.core.location;

/**
 * 定位管理基类：开启、停止定位与运行状态
 */
public abstract class BaseLocationManager {

    public abstract void start();

    public abstract void stop();

    public abstract boolean isStarted();
}
