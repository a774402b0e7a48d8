/*
 * Callbacks that mark where a wheel's scroll motion starts and stops.
 */
package com.zentafen.customview.wheel2;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);       //当滚动开始时调用

    void onScrollingFinished(WheelView wheel);      //滚动完成后调用
}
