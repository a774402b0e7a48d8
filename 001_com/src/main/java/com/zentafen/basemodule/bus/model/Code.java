package com.zentafen.basemodule.bus.model;

/**
 * Bus event carrying the driver's current order state code (100 when no order runs).
 */
public class Code {
    public final int code;

    public Code(int code) {
        this.code = code;
    }
}
