/*
 * In-memory text cache keyed by string; every method synchronizes on the instance, so calls from
 * several threads share one consistent map.
 */
package com.zentafen.ui.order.loader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MemoryCache holding at most MAX_SIZE texts; the least recently read or written entry is dropped
 * first.
 */
public class LruMemoryCache implements MemoryCache {

    private static final int MAX_SIZE = 200;

    /**
     * With access order (the true flag), even a get moves the entry to the end, which is why get
     * is synchronized too. A put that brings the map to 201 entries makes removeEldestEntry drop
     * the front one, leaving 200.
     */
    private final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_SIZE;
        }
    };

    @Override
    public synchronized String get(String index) {
        return index == null ? null : map.get(index);
    }

    @Override
    public synchronized String remove(String index) {
        return index == null ? null : map.remove(index);
    }

    @Override
    public synchronized boolean put(String index, String text) {
        // Null keys and texts are refused with false, so get never has to tell a stored null from
        // a miss.
        if (index == null || text == null) {
            return false;
        }
        map.put(index, text);
        return true;
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }

    @Override
    public synchronized Collection<String> keys() {
        // Returns a copy, so a caller can iterate it while other threads change the cache.
        return new ArrayList<String>(map.keySet());
    }

    @Override
    public synchronized int size() {
        return map.size();
    }
}
