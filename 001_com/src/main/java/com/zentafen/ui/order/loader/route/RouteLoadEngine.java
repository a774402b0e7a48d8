/*
 * Holds the state shared by the route-distance loader: a synchronized map from each view's id to
 * the order id it currently shows, an LRU cache of "type:distance" strings keyed by order id, a
 * pause flag with its monitor, and two fixed pools of ten threads, one for route searches and one
 * for cached values. A view counts as having a task exactly while its id is in the map;
 * prepareTask adds it, cancleTask removes it, and isNeedStopTaskDisplay compares the stored order
 * id with the caller's.
 */
package com.zentafen.ui.order.loader.route;

import com.zentafen.ui.order.loader.LruMemoryCache;
import com.zentafen.ui.order.loader.MemoryCache;
import com.zentafen.ui.order.loader.ViewAware;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class RouteLoadEngine {

    final Map<Integer, Long> cacheKeysForTextAwares = Collections.synchronizedMap(new HashMap<Integer, Long>());
    private final Map<String, ReentrantLock> uriLocks = new WeakHashMap<String, ReentrantLock>();
    /**
     * While true, load tasks block on pauseLock inside waitIfPaused before starting a search.
     */
    private final AtomicBoolean paused = new AtomicBoolean(false);
    private final Object pauseLock = new Object();
    final MemoryCache memoryCache = new LruMemoryCache();

    //线程池
    private Executor taskExecutor = Executors.newFixedThreadPool(10);
    private Executor taskExecutorForCached = Executors.newFixedThreadPool(10);

    AtomicBoolean getPause() {
        return paused;
    }

    Object getPauseLock() {
        return pauseLock;
    }

    /**********************************************************************
     * 方法描述：暂停
     * 参数说明：
     * 参数说明：@return void
     **********************************************************************/
    void pause() {
        paused.set(true);
    }

    /**********************************************************************
     * 方法描述：执行
     * 参数说明：
     * 参数说明：@return void
     **********************************************************************/
    void resume() {
        // The flag is cleared before notifyAll under the monitor, so a task that rechecks the flag
        // under the same monitor either sees false or is woken.
        paused.set(false);
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
    }

    /**********************************************************************
     * 方法描述：锁
     * 参数说明：@param uri
     * 参数说明：@return
     * 参数说明：@return ReentrantLock
     **********************************************************************/
    ReentrantLock getLockForUri(String uri) {
        // Creates the lock on first request for a uri and hands back the same one afterwards while
        // the entry remains; keys are held weakly by the WeakHashMap.
        ReentrantLock lock = uriLocks.get(uri);
        if (lock == null) {
            lock = new ReentrantLock();
            uriLocks.put(uri, lock);
        }
        return lock;
    }

    public void clear() {

        cacheKeysForTextAwares.clear();
        memoryCache.clear();
    }

    public void prepareTask(ViewAware ids, long memoryCacheKey) {
        cacheKeysForTextAwares.put(ids.getId(), memoryCacheKey);
    }

    public void submitDisplay(Runnable task) {
        taskExecutorForCached.execute(task);
    }

    public void submitLoad(Runnable task) {
        taskExecutor.execute(task);
    }

    public boolean isNeedStopTaskDisplay(ViewAware ids,long id) {

        boolean needStop = false;
        // A missing binding (cancelled or cleared) and a different order id both mean stop; the
        // stored Long is unboxed for the comparison.
        Long integer = cacheKeysForTextAwares.get(ids.getId());
        if ( null == integer) {
            needStop = true;
        } else if (id != integer) {
            needStop = true;
        }
        return needStop;
    }

    public boolean isContainsTask(ViewAware ids) {
        return cacheKeysForTextAwares.containsKey(ids.getId());
    }

    public void cancleTask(ViewAware ids) {
        cacheKeysForTextAwares.remove(ids.getId());
    }

    public boolean isCancledTask(ViewAware ids) {

        return !cacheKeysForTextAwares.containsKey(ids.getId());
    }



}
