/*
 * A scan-screen event with a type, a URL to open and a keepOpen flag; create returns a fresh
 * instance.
 */
package com.zentafen.qrcode.scanner;

import com.zentafen.basemodule.lifecycle_component.LiveDataValue;

/**
 * 扫码页面事件
 */
public class ScanEvent extends LiveDataValue {

    /**
     * 1：显示加载框；2：关闭加载框并打开url；3：直接打开url
     */
    public int type;
    public String url;
    public boolean keepOpen = false;

    public static ScanEvent create() {
        return new ScanEvent();
    }

}
