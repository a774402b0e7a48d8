package com.zentafen.basemodule.bus.model;

/**
 * Bus event carrying one index, e.g. the error code of a WeChat payment (0 = paid).
 */
public class Index {
    public final int index;

    public Index(int index) {
        this.index = index;
    }
}
