/*
 * Hands subclasses a Looper through onLooperAvailable. If a looper is passed in, it is used at
 * once, during construction. Otherwise a new HandlerThread is started, and the callback runs on
 * that thread once its looper is prepared.
 */
package com.zentafen.basemodule.os;

import android.os.HandlerThread;
import android.os.Looper;

public abstract class HandlerEngine {
    private Looper looper = null;
    private HandlerThread handlerThread = null;
    private volatile boolean stopped = false;

    public HandlerEngine(Looper defaultLooper) {
        if (defaultLooper != null) {
            looper = defaultLooper;
            // Runs inside the constructor, so subclass field initialisers have not yet run when
            // the callback fires.
            onLooperAvailable(defaultLooper);
        } else {
            handlerThread = new HandlerThread("HandlerEngine_" + getClass().toString()) {

                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    // If the stop flag is already set when the thread prepares its looper, no
                    // looper is published.
                    if (stopped) {
                        return;
                    }
                    looper = handlerThread.getLooper();
                    onLooperAvailable(looper);
                }

            };
            stopped = false;
            handlerThread.start();
        }
    }

    protected abstract void onLooperAvailable(Looper looper);
}
