/*
 * A countdown that calls onTick about every countdownInterval and onFinish at the deadline, driven
 * by messages with what 1 posted to its own Handler. start fixes the deadline and posts the first
 * message, and each handled message reschedules itself until time runs out or cancel is called.
 * start and the handler share the lock on this object.
 */
package com.zentafen.libs.definition;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer2 {
    private final long millisInFuture;
    private final long countdownInterval;

    private long deadline;

    private boolean cancelled = false;

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public final void cancel() {
        handler.removeMessages(1);
        cancelled = true;
    }

    public synchronized final CountDownTimer2 start() {
        // With a zero or negative duration, onFinish is called synchronously and no message is
        // posted.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }

        // 以开机后经过的时间为基点计算截止时间，不受系统时间修改影响
        deadline = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        cancelled = false;// 重置
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * The Handler is created with the no-argument constructor, so its messages run on the looper
     * of the thread that constructed this timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer2.this) {
                final long millisLeft = deadline - SystemClock.elapsedRealtime();// 剩余毫秒数

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    // 如果剩余的时间低于时间间隔，等到剩余时间结束，而不是立即退出
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // 扣除 onTick 本身的耗时，并跳过已经错过的间隔
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();
                    // Example: with an interval of 1000 ms and an onTick that takes 1300 ms, the
                    // delay is -300 and is raised to 700. The next tick then lands on the next
                    // interval boundary instead of firing at once.
                    while (delay < 0) {
                        delay += countdownInterval;
                    }
                    if (!cancelled) { // onTick() 中可能已调用 cancel()
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        }
    };

}
