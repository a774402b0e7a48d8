/*
 * Callback that reports which item index of a wheel was clicked.
 */
package com.zentafen.customview.wheel2;

public interface OnWheelClickListener {
    void onClicked(WheelView wheel, int itemIndex);     //滚轮项被点击时调用
}
