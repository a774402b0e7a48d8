/*
 * Plain code and text pair. toString returns only text, so anything that renders the item through
 * toString shows text and not code.
 */
package com.zaldanix.common.customui.wheelview.common;

/**
 * 滚轮的一项：code 是选中后取用的值（地区编码、年份等），text 是显示的文字
 */
public class WheelItem {
    public String code;
    public String text;

    public WheelItem() {
    }

    public WheelItem(String code, String text) {
        this.code = code;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
