/*
 * Shows toast messages one after another, so they do not overlap, using a single background
 * handler thread. Each public show method checks its context, keeps that context's application
 * context, and posts a message that carries a ToastItem. The handler's message codes then add the
 * item to the queue, pop and display the head, and reschedule themselves after that item's
 * duration in milliseconds. Only handleMessage writes the queue and the showing and queueEmpty
 * flags. The Once variants also check canShowToast, which the handler sets back to true ten
 * seconds after a toast is shown while it is false.
 */
package com.zentafen.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.base.R;

import java.util.ArrayList;

public class ToastUtils {

    private static final Typeface condensedTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    /**
     * Taken from the first context that passes isContextInvalid and never replaced after that.
     * Every later toast and string lookup uses it, so no Activity is held.
     */
    private static Context appContext;
    /**
     * Holds pending items, and the head at index 0 is shown next. Only the handler thread reads or
     * changes it.
     */
    private static ArrayList<ToastItem> toastQueue = new ArrayList<ToastItem>();
    private static boolean queueEmpty = true;
    /**
     * True from when a display chain starts until case 14 finds the queue drained. enqueueToast
     * reads it on the caller's thread to decide whether to post 15.
     */
    private static boolean showing = false;
    /**
     * Volatile because two threads write it: callers of the Once methods and handler case 16.
     */
    private static volatile boolean canShowToast = true;
    private static ToastThread toastThread = new ToastThread();
    private static Handler handler;

    /**
     * Equals the 2000 ms that the short variants pass. makeToast also uses it as the threshold for
     * choosing LENGTH_LONG.
     */
    public static long getShortDuration() {
        return 2000;
    }

    /**
     * Matches the 4000 ms passed by the long variants.
     */
    public static long getLongDuration() {
        return 4000;
    }

    public static class ToastThread extends HandlerThread {

        public ToastThread() {
            super("ToastThread");
        }
    }

    static {
        // The Handler needs the looper to exist. getLooper waits for the started thread to create
        // it, so start must run first.
        toastThread.start();
        handler = new Handler(toastThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 13: // 入队
                        ToastItem toastItem = (ToastItem) msg.obj;
                        queueEmpty = false;
                        toastQueue.add(toastItem);
                        // If a chain is already running, its pending delayed 14 will reach this
                        // item. Starting only when idle keeps one 14 chain at a time.
                        if (!showing) {
                            showing = true;
                            handler.sendEmptyMessage(14);
                        }
                        break;
                    case 14: // 出队并显示
                        if (toastQueue != null && toastQueue.size() > 0) {
                            showing = true;
                            ToastItem toast = toastQueue.get(0);
                            showToast(toast);
                            // A Once call set the flag to false before enqueueing. Each toast
                            // shown while it is still false schedules its own reset ten seconds
                            // later.
                            if (!canShowToast)
                                handler.sendEmptyMessageDelayed(16, 10000);

                            toastQueue.remove(0);
                            if (toastQueue.size() > 0) {
                                queueEmpty = false;
                            } else {
                                queueEmpty = true;
                            }
                            // The next dequeue waits for this item's own duration. For example,
                            // items of 2000 and 4000 ms appear at 0 and 2000 ms, and the
                            // empty-queue check runs at 6000 ms.
                            int duration = toast.getDuration();
                            handler.sendEmptyMessageDelayed(14, duration);
                        } else {
                            // Queue drained: showing goes false, so the next enqueue restarts the
                            // chain through 13.
                            if (queueEmpty) {
                                showing = false;
                                // Pending 14 or 15 messages are cleared so a stale one cannot
                                // restart display after the chain has ended.
                                handler.removeMessages(14);
                                handler.removeMessages(15);
                            } else {
                                handler.sendEmptyMessage(14);
                            }

                        }
                        break;
                    case 15: // 尝试开始显示
                        // This is checked again here because enqueueToast reads showing from
                        // another thread. If case 13 has already started the chain, this does
                        // nothing.
                        if (!showing) {
                            showing = true;
                            handler.sendEmptyMessage(14);
                        }
                        break;
                    case 16: // 恢复单次提示
                        canShowToast = true;
                        break;
                }
            }
        };
    }


    private static void showToast(ToastItem toastItem) {
        Toast t = makeToast(appContext, toastItem.getText(), toastItem.getDuration(), toastItem.isWithIcon(), toastItem.getIconResId());
        t.show();
    }


    /**
     * 压入队列
     *
     * @param text       : 将要显示的文本
     * @param duration   : 显示时长，单位毫秒
     * @param withIcon   : 是否要在toast中显示一个icon
     * @param iconResRid : icon的资源指针
     */
    private static void enqueueToast(@NonNull CharSequence text, @NonNull int duration, boolean withIcon, @DrawableRes int iconResRid) {
        // 13 is posted before 15, and the looper handles them in order, so the item is already
        // queued when any start attempt runs.
        Message message = Message.obtain();
        message.what = 13;
        message.obj = new ToastItem(text, duration, withIcon, iconResRid);
        handler.sendMessage(message);
        if (!showing)
            handler.sendEmptyMessage(15);
    }


    private static boolean isContextInvalid(@NonNull Context cxt) {
        // A null context, or an Activity that is already gone, makes every public method return
        // without queuing anything.
        if (cxt == null) {
            return true;
        }
        if (cxt instanceof Activity) {
            Activity activity = (Activity) cxt;
            // isDestroyed exists only from API 17, so older versions fall back to isFinishing.
            if (Build.VERSION.SDK_INT > 16) {
                if (activity.isDestroyed())
                    return true;
            } else {
                if (activity.isFinishing())
                    return true;
            }
        }
        if (appContext == null)
            appContext = cxt.getApplicationContext();
        return false;
    }

    public static void showShort(@NonNull Context cxt, @NonNull CharSequence text) {
        if (isContextInvalid(cxt))
            return;
        enqueueToast(text, 2000, false, 0);
    }


    public static void showShortRes(@NonNull Context cxt, @StringRes int resId) {
        if (isContextInvalid(cxt))
            return;
        // The check above has set appContext, so the string is resolved here on the caller's
        // thread before enqueueing.
        enqueueToast(appContext.getString(resId), 2000, false, 0);
    }

    public static void showShortWithIcon(@NonNull Context cxt, @StringRes int resId, @DrawableRes int iconResRid) {
        if (isContextInvalid(cxt))
            return;
        enqueueToast(appContext.getString(resId), 2000, true, iconResRid);
    }

    public static void showLong(@NonNull Context cxt, @NonNull CharSequence text) {
        if (isContextInvalid(cxt))
            return;
        enqueueToast(text, 4000, false, 0);
    }

    public static void showLongRes(@NonNull Context cxt, @StringRes int resId) {
        if (isContextInvalid(cxt))
            return;
        enqueueToast(appContext.getString(resId), 4000, false, 0);
    }

    /**
     * The duration in ms sets the gap before the next toast. makeToast maps 3000 to LENGTH_LONG
     * and 1500 to LENGTH_SHORT.
     */
    public static void showWithDuration(@NonNull Context cxt, @NonNull CharSequence text, @NonNull int duration) {
        if (isContextInvalid(cxt))
            return;
        enqueueToast(text, duration, false, 0);
    }


    public static void showShortOnce(@NonNull Context cxt, @NonNull CharSequence text) {
        if (isContextInvalid(cxt))
            return;
        // A second call is dropped silently until message 16 runs. That happens ten seconds after
        // the toast is actually shown, not ten seconds after this call.
        if (canShowToast) {
            canShowToast = false;
            enqueueToast(text, 2000, false, 0);
        }
    }

    public static void showShortResOnce(@NonNull Context cxt, @StringRes int resId) {
        if (isContextInvalid(cxt))
            return;
        if (canShowToast) {
            canShowToast = false;
            enqueueToast(appContext.getString(resId), 2000, false, 0);
        }
    }

    @CheckResult
    private static Toast makeToast(@NonNull Context cxt, @NonNull CharSequence text, @NonNull int duration, boolean withIcon, @DrawableRes int iconResRid) {
        // This runs on the handler thread with appContext, and the layout_toast view replaces the
        // default toast view.
        Toast t = new Toast(cxt);
        LayoutInflater inflate = (LayoutInflater)
                cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.layout_toast, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_toast);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_toast_icon);
        if (withIcon) {
            iv.setImageResource(iconResRid);
            iv.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, takes the icon out of the layout, so only the text is
            // measured.
            iv.setVisibility(View.GONE);
        }
        tv.setText(text);
        tv.setTypeface(condensedTypeface);
        t.setView(v);
        t.setGravity(Gravity.CENTER, 0, 0);
        // Toast accepts only its two length constants. For example, 2000 is not greater than the
        // threshold, so it becomes LENGTH_SHORT, while 4000 becomes LENGTH_LONG. The real spacing
        // between toasts comes from the delay on message 14.
        t.setDuration(duration > getShortDuration() ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return t;
    }

}
