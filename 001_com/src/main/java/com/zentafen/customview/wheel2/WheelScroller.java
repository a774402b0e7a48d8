/*
 * Turns touch input and scroll requests into pixel distances for a ScrollingListener. Drags are
 * sent straight from ACTION_MOVE. Flings and calls to scroll run on a Scroller, and a Handler
 * reads its offsets by re-posting the same message until it finishes. When an animation under
 * scrollMessage ends, justify calls onJustify and switches to justifyMessage. When that animation
 * ends, finishScrolling sends onScrollFinished. isScrolling pairs the start and finish
 * notifications. lastScrollY is shared with the handler and must be reset to 0 whenever an
 * animation starts at y 0.
 */
package com.zentafen.customview.wheel2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class WheelScroller {

    /**
     * 滚轮滚动侦听器的滚动
     */
    public interface ScrollingListener {
        void onScrollStarted();       // 当滚动开始时调用。
        void onScroll2(int distance);           // 每当滚轮滚动时调用。
        void onScrollFinished();      // 在滚动完成时调用。
        void onJustify();             // 当滚动需要校正位置时调用。
    }

    // 滚动更新消息
    private final int scrollMessage = 0;

    // 校正位置消息
    private final int justifyMessage = 1;

    private GestureDetector gestureDetector;    //手势检测
    private ScrollingListener listener;        //滚动监听
    private Context context;                   //上下文
    private Scroller scroller;                 //执行滚动动画的辅助对象
    private boolean isScrolling;               //我们是否正在滚动
    private int lastScrollY;                   //最后的滚动值
    private float lastTouchY;                  //最后碰触的值

    @SuppressWarnings("deprecation")
    public WheelScroller(Context context, ScrollingListener listener) {
        // onScroll does nothing, because drag distances come from the ACTION_MOVE branch of
        // onTouchEvent.
        gestureListener = new GestureDetector.SimpleOnGestureListener() {  //处理快速滑动的手势监听
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            /* 拖动由触摸事件自行处理 */
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
            /* 滚动快速滚动 */
                lastScrollY = 0;        // 滚动移动开始的地方
                final int maxY = 0x7FFFFFFF;
                final int minY = -maxY;
                // Velocity is negated, so a downward fling (positive velocityY) makes currY fall
                // and the handler's deltas positive. That matches the sign of a downward drag. X
                // is pinned to 0, and the ±0x7FFFFFFF bounds leave y effectively unbounded.
                scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minY, maxY);
                scheduleMessage(scrollMessage);     // 开始滚动
                return true;
            }
        };
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }

    /*
    设置内插器手动旋转轮
    @param interpolator 内插器使用
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }


    public void scroll(int distance, int time) {
        scroller.forceFinished(true);
        // startScroll below begins at y 0, so the handler's first delta must be measured from 0.
        lastScrollY = 0;
        final int distance2 = distance;
        final int t;
        if (time != 0) {
            t = time;
        } else {
            t = 400;  // 默认的时间
        }
        // For example, scroll(100, 0) moves currY from 0 to 100 over 400 ms. The onScroll2 deltas
        // then add up to -100, the opposite sign to the distance passed in.
        scroller.startScroll(0, 0, 0, distance2, t);
        scheduleMessage(scrollMessage);
        startScrolling();
    }

    /**
     * 快速停下来
     */
    public void stop() {
        // Only ends the animation. A message already queued then finds the scroller finished and
        // goes on to justify or finishScrolling.
        scroller.forceFinished(true);
    }

    private Handler animationHandler = new Handler() {    //驱动滚动动画的处理器
        public void handleMessage(Message message) {
            scroller.computeScrollOffset();     //根据时间重新计算动画点。
            int currY = scroller.getCurrY();    //返回滚动中的当前Y得到偏移值。
            // Last minus current, so the sign matches a drag's current-minus-last touch distance.
            int delta = lastScrollY - currY;    //得到滚动的距离
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll2(delta);    // 通知监听器滚动的距离
            }
            // Ends the animation once it is within one pixel of its target rather than waiting out
            // the remaining time.
            if (Math.abs(currY - scroller.getFinalY()) < 1) {  // 当它是小的，完成滚动
                currY = scroller.getFinalY();  //动画中的最终y值
                scroller.forceFinished(true);
            }    //已接近终点时强制结束滚动
            if (!scroller.isFinished()) {   //滚动尚未结束
                // Re-posts the same what, so a justify animation stays a justify animation until
                // it ends.
                animationHandler.sendEmptyMessage(message.what);
            } else if (message.what == scrollMessage) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    /**
     * 触摸事件处理程序
     *
     * @param event 运动事件传递给监听器
     * @return 总是返回 true
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {           //当前事件的动作
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();      //获取当前触摸点的Y坐标
                // Touching down cancels any running animation and queued messages so the finger
                // takes over. isScrolling is left set, so the next move does not announce a new
                // start.
                scroller.forceFinished(true);   //强制滚动动画以最快的速度结束
                clearMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates, and lastTouchY only advances when distanceY is nonzero.
                // Sub-pixel moves therefore build up until they reach a whole pixel.
                int distanceY = (int) (event.getY() - lastTouchY);  //当前距离的y值
                if (distanceY != 0) {
                    startScrolling();       //点击滚动开始
                    listener.onScroll2(distanceY);
                    lastTouchY = event.getY();
                }
                break;
        }
        // An up event that the detector consumed as a fling skips this, since that fling justifies
        // through the handler when it ends.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();      //抬起且未被手势处理时，开始校正位置
        }
        return true;
    }

    /*
     *清除任何挂起的消息，并向动画处理程序发送给定消息。
     * @param message the message to set
     */
    private void scheduleMessage(int message) {
        // Clearing first keeps at most one animation message queued.
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    /**
     * Clears messages from animation handler
     * 清除动画处理器中的滚动和校正消息。
     */
    private void clearMessages() {
        animationHandler.removeMessages(scrollMessage);
        animationHandler.removeMessages(justifyMessage);
    }

    /**
     * 通知侦听器并安排校正位置。
     */
    private void justify() {
        listener.onJustify();
        // This runs after onJustify, so it removes any scrollMessage that the listener posted by
        // calling scroll. Such an animation then runs under justifyMessage and ends in
        // finishScrolling.
        scheduleMessage(justifyMessage);
    }

    /**
     * 滚轮滚动启动通知
     */
    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            listener.onScrollStarted();
        }
    }

    /**
     * Finishes scrolling motion
     */
    void finishScrolling() {
        if (isScrolling) {
            listener.onScrollFinished();
            isScrolling = false;
        }
    }

    private android.view.GestureDetector.SimpleOnGestureListener gestureListener;
}
