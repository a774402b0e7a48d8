/*
 * Holds one overlay's view, window layout params, display duration, focusable flag and listener.
 * Builder assembles it and OverlayManager consumes it. The manager writes the priority into the
 * window when it is shown or queued, and reads it back to match dismissals. The manager also calls
 * the notify methods, which pass that priority to the listener when one is set. Builder fills
 * default params for a non-focusable, full-width, top-anchored, translucent overlay whose window
 * type depends on the API level.
 */
package com.zentafen.libs.manager;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 全局弹窗窗口
 */
public class OverlayWindow {

    /**
     * 为true时弹窗响应触摸，可滑动关闭
     */
    private boolean focusable = false;

    /**
     * 优先级<br>
     * priority默认值为Integer的最大值
     */
    private int priority = Integer.MAX_VALUE;

    /**
     * 显示时长
     */
    private long duration = 1500l;

    /**
     * 显示的View
     */
    private View view = null;

    /**
     * WindowManager的参数
     */
    private WindowManager.LayoutParams layoutParams = null;

    /**
     * 窗口监听器
     */
    private Listener listener = null;

    /**
     * 获取优先级
     *
     * @hide
     */
    protected int getPriority() {
        return priority;
    }

    /**
     * 设置优先级
     *
     * @hide
     */
    protected void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 获取显示时长
     */
    public long getDuration() {
        // 1500 unless Builder was given a positive value. OverlayManager passes it to
        // TimerScheduler as the display time.
        return duration;
    }

    /**
     * 设置显示时长
     *
     * @hide
     */
    protected void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 获得View
     *
     * @hide
     */
    public View getView() {
        return view;
    }

    /**
     * 设置View
     *
     * @hide
     */
    protected void setView(View view) {
        this.view = view;
    }

    /**
     * 获取WindowManager的参数
     *
     * @hide
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        // Returns the WindowManager.LayoutParams as ViewGroup.LayoutParams, the type that addView
        // and updateViewLayout accept.
        return layoutParams;
    }

    /**
     * 设置WindowManager的参数
     *
     * @hide
     */
    protected void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * 判断弹窗是否已就绪，是否已可以显示
     *
     * @hide
     */
    protected boolean isReady() {
        // OverlayManager.show drops windows for which this is false. build always sets params, so
        // for built windows the view decides.
        return (layoutParams != null && view != null);
    }

    /**
     * 判断弹窗是否响应触摸滑动关闭
     *
     * @hide
     */
    protected boolean isFocusable() {
        // Read by OverlayManager's touch listener to decide whether to install swipe handling.
        return focusable;
    }

    /**
     * 通知窗口显示完成
     *
     * @hide
     */
    protected void notifyShow() {
        if (listener != null) {
            // Each notify method passes the priority the manager last stored, so the listener can
            // tell which show call it belongs to.
            listener.onShow(priority);
        }
    }

    /**
     * 通知窗口隐藏
     *
     * @hide
     */
    protected void notifyHide() {
        if (listener != null) {
            listener.onHide(priority);
        }
    }

    /**
     * 通知窗口销毁完成
     *
     * @hide
     */
    protected void notifyDismiss() {
        if (listener != null) {
            listener.onDismiss(priority);
        }
    }

    /**
     * 通知窗口显示时长已超时
     *
     * @hide
     */
    protected void notifyTimeout() {
        if (listener != null) {
            listener.onTimeout(priority);
        }
    }

    /**
     * 弹窗监听器
     */
    public interface Listener {
        /**
         * 回调该弹窗显示完成
         */
        void onShow(int priority);

        /**
         * 回调该弹窗被隐藏
         */
        void onHide(int priority);

        /**
         * 回调该弹窗隐藏完成并被销毁
         */
        void onDismiss(int priority);

        /**
         * 回调该弹窗显示时长已超时
         */
        void onTimeout(int priority);
    }

    /**
     * OverlayWindow设置辅助
     */
    public static class Builder {
        /**
         * One window and one params object per Builder, so every build call returns the same
         * instance, and setters called after build change it.
         */
        private OverlayWindow window = null;
        private WindowManager.LayoutParams params = null;

        public Builder() {
            window = new OverlayWindow();
            params = new WindowManager.LayoutParams();
            applyDefaults(params);
        }

        private void applyDefaults(WindowManager.LayoutParams params) {
            int overlayType;
            // Window type: API 26 and up uses application overlay. API 25, or the manufacturer
            // named in the check, uses system alert. API 19 to 24 uses toast, and anything older
            // uses phone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ||
                    "Xiaomi".equals(Build.MANUFACTURER)) {
                //7.1或小米设备
                overlayType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    overlayType = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    overlayType = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
            params.type = overlayType;
            // Not focusable, so key input stays with the app below, while touches on the overlay's
            // own area still reach its view.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP;
            params.format = PixelFormat.TRANSLUCENT;
        }

        public Builder setWindowAnimations(int anim) {
            params.windowAnimations = anim;
            return this;
        }

        public Builder setView(View view) {
            window.setView(view);
            return this;
        }

        public Builder setDuration(long duration) {
            // Zero or negative durations are ignored and the default stays.
            if (duration > 0) {
                window.setDuration(duration);
            }
            return this;
        }

        /**
         * @param focusable true: 弹窗响应触摸，可滑动关闭<br>
         *                  false: 弹窗不设置触摸监听
         */
        public Builder setFocusable(boolean focusable) {
            // The nested Builder writes the private field directly, because OverlayWindow has no
            // setter for it.
            window.focusable = focusable;
            return this;
        }

        public Builder setListener(Listener listener) {
            window.listener = listener;
            return this;
        }

        public OverlayWindow build() {
            window.setLayoutParams(params);
            return window;
        }
    }
}
