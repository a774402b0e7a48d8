/*
 * Wraps one tracking event's parameter map; the map is stored and returned as given.
 */
package com.zentafen.statistics;

import java.util.HashMap;

/**
 * 埋点事件：上报的参数表
 */
public class PostEvent {

    private final HashMap<String, Object> stringMap;

    public PostEvent(HashMap<String, Object> stringMap) {
        this.stringMap = stringMap;
    }

    public HashMap<String, Object> getStringMap() {
        return stringMap;
    }
}
