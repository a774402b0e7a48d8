/*
 * Base for components that do their work on a private HandlerThread. The thread starts in the
 * constructor; once its looper is ready, a Handler is bound to it and the subclass's onLooperReady
 * runs on that thread.
 */
package com.zentafen.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public abstract class HandlerEngine {

    private Looper      looper  = null;
    private Handler     handler = null;
    private HandlerThread   thread  = null;

    //是否已释放
    private volatile boolean released = false;
    public HandlerEngine() {
        // The thread name includes the hash code so that each engine gets its own thread name.
        thread = new HandlerThread("HandlerEngine" + hashCode()) {
            @Override
            protected final void onLooperPrepared() {
                super.onLooperPrepared();

                // If release ran before the looper was ready, no handler is created and
                // onLooperReady is skipped.
                if (released) {
                    return;
                }

                looper = thread.getLooper();
                handler = new Handler(looper);

                onLooperReady();
            }
        };
        released = false;
        thread.start();
    }

    //release请一定要调用
    public final void release() {
        // Quits the thread and drops all pending callbacks and messages. After this, getHandler
        // returns null.
        released = true;

        if (thread != null) {
            thread.quit();
            thread = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        looper = null;
    }

    public abstract void onLooperReady();

    /**
     * Null until onLooperReady has run, and again after release.
     */
    protected final Handler getHandler() {
        return handler;
    }
}
