/*
 * Runs queued check steps one at a time on a pooled background thread, reporting start, progress
 * and finish to an optional listener. addStep fills stepQueue, advance moves the next step into
 * runQueue, and the worker loop waits interval milliseconds, takes that step and executes it. When
 * advance finds no step left, or stop has been called, it marks the queue stopped and interrupts
 * the worker.
 */
package com.zentafen.libs.definition;

import com.zentafen.basemodule.os.ThreadPoolManager;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 按顺序执行检查步骤的队列
 */

public class CheckQueue {

    private LinkedBlockingQueue<CheckStep> runQueue;

    private Queue<CheckStep> stepQueue;

    private Listener listener;

    private int interval;

    private volatile boolean stopped = false;

    private volatile Thread worker;

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public CheckQueue() {
        runQueue = new LinkedBlockingQueue<>();
        stepQueue = new LinkedBlockingQueue<>();
    }

    public void start() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Recorded so advance can interrupt the worker while it is blocked in take().
                worker = Thread.currentThread();
                if (listener != null) listener.onStart();

                // 队列为空时 advance() 会置为停止，循环不会执行
                int size = stepQueue.size();
                int step = 0;
                advance();
                while (!Thread.interrupted()) {

                    if (stopped) break;

                    try {
                        // Reported before each step against the size captured at start: 4 steps
                        // give 25, 50, 75 and 100 percent.
                        if (listener != null) listener.onProgress(100 * (++step) / size);
                        Thread.sleep(interval);
                        // Blocks until advance queues another step or the worker is interrupted,
                        // so the loop moves on only through advance calls.
                        CheckStep failStep = runQueue.take();
                        failStep.execute(CheckQueue.this);// 执行任务
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                worker = null;
                if (listener != null) {
                    // When a listener is set, both queues and the stopped flag are cleared, so the
                    // same instance can be filled and started again.
                    reset();
                    listener.onFinish();
                }
            }
        };

        ThreadPoolManager.getInstance().getCachedExecutor().execute(runnable);
    }

    private void dispatch(CheckStep failStep) {
        if (runQueue == null) runQueue = new LinkedBlockingQueue<>();
        runQueue.offer(failStep);
    }

    public void advance() {
        CheckStep step = stepQueue.poll();
        if (step == null || stopped) {
            stopped = true;
            Thread w = worker;
            if (w != null) w.interrupt();
        } else {
            dispatch(step);
        }
    }

    public void addStep(CheckStep step) {
        stepQueue.offer(step);
    }
    private void reset(){
        stopped = false;
        stepQueue.clear();
        runQueue.clear();
    }

    /**
     * Only sets the flag; the worker sees it at the top of its loop or when the next advance call
     * interrupts it.
     */
    public void stop() { stopped = true; }

    public interface Listener {
        void onStart();

        void onProgress(int percent);

        void onFinish();
    }
}
