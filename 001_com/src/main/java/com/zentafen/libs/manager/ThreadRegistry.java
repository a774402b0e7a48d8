/*
 * Keeps one Thread per Class key in a lazily created singleton, so callers can ask whether a
 * thread of a given kind is still alive. Every map access is synchronized on the map itself.
 * register replaces any earlier entry for the same key and returns it, and finished threads stay
 * registered until unregister or clear removes them.
 */
package com.zentafen.libs.manager;

import java.util.LinkedHashMap;

/**
 * 线程实例管理者，用于管理线程的实例。
 */
public class ThreadRegistry {
    /**
     * 该类的单例对象
     */
    private static volatile ThreadRegistry instance = null;

    /**
     * 该类的锁对象
     */
    private static final Object lock = new Object();

    /**
     * 以当前线程类型为key管理正在运行中的线程实例
     */
    private LinkedHashMap<Class, Thread> threads = new LinkedHashMap<Class, Thread>();

    private ThreadRegistry() {}

    /**
     * 获取该类的单例对象
     *
     * @return 该类的单例对象
     */
    public static ThreadRegistry getInstance() {
        // Double-checked creation; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ThreadRegistry();
                }
            }
        }

        return instance;
    }

    /**
     * 指定的类型的线程实例是否正在运行中
     *
     * @param cls 需要判断的线程类型
     * @return 是否正在运行中
     */
    public boolean isRunning(Class cls) {
        synchronized (threads) {
            if (!threads.containsKey(cls)) {
                return false;
            }

            Thread thread = threads.get(cls);
            // A registered thread counts as running in every state except TERMINATED, including
            // NEW before start is called.
            if (thread.getState() == Thread.State.TERMINATED) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 注册线程实例，如果是相同的线程类型，则会自动覆盖
     *
     * @param cls            需要注册的线程类型
     * @param runningThreald 需要注册的线程实例
     * @return 相同类型被覆盖的旧线程实例，如果没有则返回null
     */
    public Thread register(Class cls, Thread runningThreald) {
        synchronized (threads) {
            // The replaced thread, if any, is returned but is not stopped.
            return threads.put(cls, runningThreald);
        }
    }

    /**
     * 取消注册线程实例，如果是没注册的线程类型，则会在取消失败
     *
     * @param cls 需要取消注册的线程类型
     * @return 相同类型已注册的线程实例，如果没有则返回null时表示注册失败或者未注册
     */
    public Thread unregister(Class cls) {
        synchronized (threads) {
            return threads.remove(cls);
        }
    }

    /**
     * 清空当前管理的所有正在运行中的线程实例
     */
    public void clear() {
        synchronized (threads) {
            threads.clear();
        }
    }

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        clear();
    }
}
