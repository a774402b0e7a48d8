/*
 * Lazily builds and hands out three shared executors from one process-wide singleton: a
 * single-thread serial executor, an unbounded cached pool, and a bounded pool sized from the
 * processor count. A task the bounded pool refuses is passed to the cached pool, and a task the
 * cached pool refuses runs on a new standalone thread. Each executor is created on first request
 * and reused after that. All lazy creation uses double-checked locking on volatile fields.
 */
package com.zentafen.basemodule.os;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    private static volatile ThreadPoolManager instance;

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Integer division gives these sizes: with 8 processors, core is (8+1)/2 = 4 and max is
     * (16+1)/2 = 8. With 1 processor, both are 1.
     */
    private static final int corePoolSize = (cpuCount + 1) / 2;
    private static final int maxPoolSize = (cpuCount * 2 + 1) / 2;
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Thread numbers start at 1 and increase for each thread created, so every
            // bounded-pool thread gets a distinct name.
            return new Thread(r, ThreadPoolManager.class.getSimpleName() + "-FixedThreadPool #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * Holds at most 128 tasks. The bounded pool adds threads beyond corePoolSize only once this
     * queue is full. It rejects a task when the queue is full and maxPoolSize threads are busy.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);
    private volatile ExecutorService executor;
    private volatile ExecutorService cachedExecutor;
    private volatile ExecutorService fixedExecutor;
    private CacheRejectHandler cacheRejectHandler = new CacheRejectHandler();
    private NewThreadRejectHandler newThreadRejectHandler = new NewThreadRejectHandler();

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * One thread: tasks run one after another, in the order given.
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            // All three getters and getInstance lock on the class object itself, so they share one
            // lock.
            synchronized (ThreadPoolManager.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return executor;
    }

    /**
     * 总是缓存，超出时创建新线程，不排队
     */
    public ExecutorService getCachedExecutor() {
        if (cachedExecutor == null) {
            synchronized (ThreadPoolManager.class) {
                if (cachedExecutor == null) {
                    // There are no core threads and the queue only hands tasks over. Each task
                    // reuses an idle thread or starts a new one, and idle threads end after 60
                    // seconds.
                    cachedExecutor = new ThreadPoolExecutor(0,
                            Integer.MAX_VALUE,
                            60L,
                            TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>(),
                            newThreadRejectHandler);
                }
            }
        }
        return cachedExecutor;
    }

    /**
     * 如果队列没有满(超出队列上限却线程未满)，接收进行排队，使用线程数恒为corePoolSize，
     * 多出的任务进入队列排队
     * 超出队列和线程上限情况时，使用CacheReject机制
     */
    public ExecutorService getFixedExecutor() {
        if (fixedExecutor == null) {
            synchronized (ThreadPoolManager.class) {
                if (fixedExecutor == null) {
                    fixedExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS, workQueue, threadFactory, cacheRejectHandler);
                }
            }
        }
        return fixedExecutor;
    }

    private static class NewThreadRejectHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Runs each rejected task on its own thread outside any pool, rather than dropping it.
            if (r != null) {
                new Thread(r, "YCExecutorsManager-CacheCPRejectHandlerThread").start();
            }
        }

    }

    private static class CacheRejectHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Looks up the singleton rather than using the executor argument. The refused task
            // lands in the shared cached pool, which is created here if needed.
            ThreadPoolManager.getInstance().getCachedExecutor().execute(r);
        }
    }

}
