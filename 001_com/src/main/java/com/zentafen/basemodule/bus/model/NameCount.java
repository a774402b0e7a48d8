package com.zentafen.basemodule.bus.model;

/**
 * Bus event: a name with a count, e.g. the id of a share and its result status.
 */
public class NameCount {
    public final String name;
    public final int count;

    public NameCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
