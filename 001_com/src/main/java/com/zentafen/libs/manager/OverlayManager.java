/*
 * Shows at most one overlay view at a time in the application's window manager and queues the
 * rest, running every request on one handler thread. show and dismiss only post messages (what 1
 * and 2). messageCallback then runs update, display, enqueue or hide on that thread, so currentId,
 * currentView, pendingQueue and timeoutTask change only there. A TimeoutTask posts message 6 when
 * the shown window's duration runs out, and the shared touch listener turns a swipe up into a
 * dismiss and any other release into a hide. Hiding the current window brings up the head of
 * pendingQueue, and no request is accepted until both init and onLooperAvailable have run.
 */
package com.zentafen.libs.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zentafen.basemodule.os.HandlerEngine;
import com.zentafen.libs.module.asyncloader.countdown.TimerRunnable;
import com.zentafen.libs.module.asyncloader.countdown.TimerScheduler;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 弹窗管理器<br>
 * 用于管理多个View在窗口的显示和隐藏
 */
public class OverlayManager extends HandlerEngine {

    /**
     * Eagerly created singleton; the static callback and the touch listener reach the manager only
     * through it.
     */
    private static final OverlayManager INSTANCE = new OverlayManager();
    /**
     * One listener shared by all windows; attach points it at the window that is currently shown.
     */
    private static final TouchDismissListener touchListener = new TouchDismissListener();
    /**
     * Written by init and read by show and dismiss, which may run on other threads than the
     * handler thread.
     */
    private volatile WindowManager windowManager;
    /**
     * 待处理的弹窗
     */
    private LinkedList<OverlayWindow> pendingQueue = new LinkedList<>();
    /**
     * 当前显示的弹窗的优先级值，若为Integer.MAX_VALUE表示目前没有弹窗显示
     */
    private int currentId = Integer.MAX_VALUE;
    /**
     * 当前显示的弹窗
     */
    private OverlayWindow currentView = null;
    /**
     * 弹窗超时任务
     */
    private TimeoutTask timeoutTask = null;
    /**
     * Stays null until onLooperAvailable runs; until then show and dismiss return without doing
     * anything.
     */
    private Handler handler = null;
    /**
     * Message codes: 1 is show (arg1 priority, obj window), 2 is dismiss (arg2 == 1 asks for
     * notifyHide) and 6 is a timeout of the current window. Returning false lets the Handler also
     * run its own handleMessage.
     */
    private static Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A show with the priority already on screen updates or replaces that window
                    // and restarts its timer instead of adding a second view.
                    if ((msg.arg1 == INSTANCE.currentId)) {
                        INSTANCE.update(msg.arg1, (OverlayWindow) msg.obj);
                    } else if (!INSTANCE.isValidId(INSTANCE.currentId)) {
                        // Nothing is on screen because currentId holds the Integer.MAX_VALUE
                        // sentinel, so the window is shown at once.
                        INSTANCE.display(msg.arg1, (OverlayWindow) msg.obj);
                    } else {
                        // Another window is showing, so the new one goes to the tail of the queue
                        // whatever its priority value; the queue is served in arrival order.
                        INSTANCE.enqueue(msg.arg1, (OverlayWindow) msg.obj);
                    }
                    break;
                case 2:
                    INSTANCE.hide(msg.arg1, false, msg.arg2 == 1);
                    break;
                case 6:
                    // Always targets the current window. A timeout that arrives after the window
                    // was already hidden finds currentId at Integer.MAX_VALUE, and hide does
                    // nothing.
                    INSTANCE.hide(INSTANCE.currentId, true, false);
                    break;
            }
            return false;
        }
    };

    private OverlayManager() {
        super(null);
    }

    /**
     * 初始化
     */
    public static void init(Application context) {
        if (context != null) {
            INSTANCE.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    public static OverlayManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param priority 弹窗优先级<br>
     *                 priority值若为Integer.MAX_VALUE，则本次弹窗会被忽略<br>
     *                 priority值若为 < Integer.MAX_VALUE，则本次弹窗会被压入异步队列中，并在合适的时候显示<br>
     */
    public void show(int priority, OverlayWindow overlayWindow) {
        // Requests are dropped silently before init, before the handler exists, for the sentinel
        // Integer.MAX_VALUE, and for a null or not-ready window. For example,
        // show(Integer.MAX_VALUE, w) never reaches the queue.
        if (handler == null || windowManager == null || !isValidId(priority)
                || overlayWindow == null || !overlayWindow.isReady()) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = 1;
        message.arg1 = priority;
        message.obj = overlayWindow;
        handler.sendMessage(message);
    }

    public void dismiss(final int priority) {
        // A plain dismiss ends in notifyDismiss rather than notifyHide.
        dismiss(priority, false);
    }

    /**
     * 销毁Window
     */
    protected void dismiss(int priority, boolean hide) {
        // Same guards as show; the priority alone picks which window goes, whether it is shown or
        // queued.
        if (handler == null || windowManager == null || !isValidId(priority)) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.arg1 = priority;
        msg.arg2 = hide ? 1 : 0;
        handler.sendMessage(msg);
    }

    /**
     * 更新当前显示的弹窗，并重新计时
     */
    private void update(int priority, OverlayWindow overlayWindow) {
        // Runs only when priority equals currentId, so currentId stays as it is and the existing
        // timeoutTask is reused.
        overlayWindow.setPriority(priority);
        // Cancelling and then rescheduling restarts the countdown from zero with the new window's
        // duration.
        TimerScheduler.getInstance().cancel(timeoutTask);
        TimerScheduler.getInstance().schedule(timeoutTask, overlayWindow.getDuration());
        touchListener.attach(overlayWindow);
        // A different window object with the same priority replaces the shown one. The old view is
        // removed without any notify call on the old window, and the new one is added and told it
        // is shown.
        if (overlayWindow != currentView) {
            try {
                // A failed removal is only printed, so the new view is still added.
                windowManager.removeView(currentView.getView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentView = overlayWindow;
            try {
                windowManager.addView(overlayWindow.getView(), overlayWindow.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
            overlayWindow.notifyShow();
            return;
        }
        try {
            // For the same window object only its layout params are applied again, and notifyShow
            // is not called a second time.
            windowManager.updateViewLayout(overlayWindow.getView(), overlayWindow.getLayoutParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入待显示队列
     */
    private void enqueue(int priority, OverlayWindow overlayWindow) {
        // The priority is stored on the window so that showNext and hide can read it back later.
        overlayWindow.setPriority(priority);
        // Duplicates are kept; hide later removes only the first queued window with a matching
        // priority.
        pendingQueue.add(overlayWindow);
    }

    /**
     * 显示弹窗并开始超时计时
     */
    private void display(int priority, OverlayWindow overlayWindow) {
        // The shown state is set before addView, so later messages treat this window as current
        // even if adding fails.
        overlayWindow.setPriority(priority);
        currentView = overlayWindow;
        currentId = priority;
        // Each display creates a fresh task bound to the handler, which update later cancels and
        // reschedules.
        timeoutTask = new TimeoutTask(handler);
        TimerScheduler.getInstance().schedule(timeoutTask, overlayWindow.getDuration());
        touchListener.attach(overlayWindow);
        try {
            // Errors are only printed, and notifyShow below runs either way.
            windowManager.addView(overlayWindow.getView(), overlayWindow.getLayoutParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
        overlayWindow.notifyShow();
    }

    /**
     * 移除当前显示的弹窗并显示下一个，或从待显示队列中移除对应弹窗
     *
     * @param timeout 是否因超时移除
     * @param hide    是否通知为隐藏
     */
    private void hide(int priority, boolean timeout, boolean hide) {
        // Message 6 passes currentId itself, which is Integer.MAX_VALUE when nothing is shown; the
        // sentinel check keeps that case from matching.
        if (priority == currentId && isValidId(priority)) {
            try {
                windowManager.removeView(currentView.getView());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A timeout takes precedence over the hide flag; otherwise the flag from message 2
            // chooses between notifyHide and notifyDismiss.
            if (timeout) {
                currentView.notifyTimeout();
            } else if (hide) {
                currentView.notifyHide();
            } else {
                currentView.notifyDismiss();
            }

            // The state is cleared before showNext so that display treats the next window as the
            // only one on screen.
            currentId = Integer.MAX_VALUE;
            currentView = null;
            TimerScheduler.getInstance().cancel(timeoutTask);
            // Detaching makes later touches on the removed view do nothing, since onTouch checks
            // for a null window.
            touchListener.attach(null);
            timeoutTask = null;

            showNext();
        } else if (isValidId(priority)) {
            // A priority that is not the shown one is looked up in the queue. The first match is
            // dropped and gets notifyDismiss whatever the flags say, and no match means nothing
            // happens.
            Iterator<OverlayWindow> it = pendingQueue.iterator();
            while (it.hasNext()) {
                OverlayWindow pending = it.next();
                if (pending.getPriority() == priority) {
                    it.remove();
                    pending.notifyDismiss();
                    return;
                }
            }
        }
    }

    private void showNext() {
        // Takes the oldest queued window; an empty queue leaves the screen empty.
        OverlayWindow overlayWindow = pendingQueue.poll();
        if (overlayWindow != null) {
            display(overlayWindow.getPriority(), overlayWindow);
        }
    }

    @Override
    protected void onLooperAvailable(Looper looper) {
        // All three message codes are processed on this looper's thread.
        handler = new Handler(looper, messageCallback);
    }

    /**
     * Integer.MAX_VALUE is the 'nothing shown' sentinel, so it can never serve as a window's
     * priority.
     */
    private boolean isValidId(int priority) {
        return priority != Integer.MAX_VALUE;
    }

    /**
     * 弹出窗口中触摸的拦截器，可滑动销毁弹窗
     */
    private static class TouchDismissListener implements View.OnTouchListener {
        /**
         * The gesture state is shared across windows because there is a single static listener;
         * moveDelta is positive when the finger moved up from where it went down.
         */
        private OverlayWindow view = null;
        private float downY = 0f;
        private float moveDelta = 0f;
        private float upY = 0f;

        /**
         * 设置触摸监听
         */
        public void attach(OverlayWindow view) {
            // Only focusable windows get the listener. For any other window the reference is
            // cleared, so a touch on an older view that still holds this listener is ignored.
            if (view != null && view.isFocusable()) {
                view.getView().setOnTouchListener(this);
                this.view = view;
            } else {
                this.view = null;
            }
        }

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentY = event.getY();
                    moveDelta = downY - currentY;
                    break;
                case MotionEvent.ACTION_UP:
                    upY = event.getY();
                    if (view != null) {
                        // Example: down at y 300, last move at y 250 and up at 250 give moveDelta
                        // 50 > 20 and 300 > 250, so the window is dismissed with notifyDismiss. A
                        // tap on one spot fails downY > upY and is reported through notifyHide.
                        if (moveDelta > 20 && downY > upY) {
                            OverlayManager.getInstance().dismiss(view.getPriority());
                        } else {
                            OverlayManager.getInstance().dismiss(view.getPriority(), true);
                        }
                    }
                    break;
            }
            // Returning false leaves the event to the view's own handling.
            return false;
        }
    }

    /**
     * TimerScheduler runs this task once the window's duration has elapsed.
     */
    private static class TimeoutTask extends TimerRunnable {

        private Handler handler = null;

        public TimeoutTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // The task only posts message 6, so the hide itself runs on the handler thread
            // together with the other state changes.
            if (handler != null) {
                /* 发消息以隐藏超时的窗口 */
                Message message = handler.obtainMessage();
                message.what = 6;
                handler.sendMessage(message);
            }
        }
    }

}
