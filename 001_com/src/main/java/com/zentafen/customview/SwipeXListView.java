/*
 * Adds swipe-to-reveal rows to the XListViewPro list: dragging a row left scrolls its content to
 * uncover a strip rightViewWidth pixels wide on its right. onInterceptTouchEvent records the down
 * point, the touched position and the row view, and closes an open row on release. onTouchEvent
 * then settles the gesture direction, slides the row while the finger moves and, on release, snaps
 * it open or shut. Each snap is animated by a fresh ScrollHandler that scrolls the view in steps
 * on the calling thread's looper. rightViewOpen, currentView and lastSwipedView are shared state
 * read and changed by both touch methods.
 */
package com.zentafen.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zentafen.R;
import com.zentafen.appsupport.util.ActivityUtils;

import java.util.HashSet;

public class SwipeXListView extends XListViewPro {
    /**
     * Every constructor replaces this default with 68dp; it is the reveal width, half of it is the
     * open threshold, and it is the scroll target in openRightView.
     */
    private int rightViewWidth = 300;
    /**
     * Row touched in the previous gesture, kept only when it lacked the id_can_swipe tag; it is
     * the row that may still be open and is the one closed.
     */
    private View lastSwipedView;
    /**
     * Null until determineDirection settles the gesture, then true for horizontal and false for
     * vertical.
     */
    private Boolean swipeHorizontal;
    private View currentView;
    private int touchPosition;
    /**
     * Set as soon as an open or close animation starts, not when it ends.
     */
    private boolean rightViewOpen;
    /**
     * Together with minSwipeDistance this makes each animation tick cover one tenth (10/100) of
     * the distance, so a snap takes about ten ticks.
     */
    private final int animDuration = 100;
    /**
     * Also the delay in milliseconds between animation ticks, and the distance under which the
     * handler jumps straight to the target.
     */
    private final int minSwipeDistance = 10;
    private float downX;
    private float downY;
    private boolean canSwipe = true;
    private boolean allowFooterSwipe = false;
    private boolean allowHeaderSwipe = false;
    /**
     * A value of -1 disables the limit; otherwise rows at positions below it are not slid.
     */
    private int swipeLimitPosition = -1;

    private boolean swipeEnabled = true;


    public SwipeXListView(Context context) {
        super(context);
        rightViewWidth = ActivityUtils.dpToPx(context, 68.0F);
    }

    public SwipeXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightViewWidth = ActivityUtils.dpToPx(context, 68.0F);
    }

    public SwipeXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rightViewWidth = ActivityUtils.dpToPx(context, 68.0F);
    }

    /**
     * Positions whose rows refuse horizontal dragging in onTouchEvent's move branch.
     */
    private HashSet<Integer> cannotSwipeItems = new HashSet<>();

    public void setCannotSwipeItem(int position) {
        cannotSwipeItems.add(position);
    }

    /**
     * Returns the value just stored.
     */
    public boolean setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        return swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts undecided, so determineDirection runs again on its first
                // moves.
                swipeHorizontal = null;
                downX = x;
                downY = y;
                touchPosition = pointToPosition((int) downX, (int) downY);

                // Outside any row (position -1) or with swiping off, currentView and
                // lastSwipedView are left unchanged.
                if (!swipeEnabled || touchPosition < 0) {
                    return super.onInterceptTouchEvent(ev);
                }

                // Prefers the row's view_content child so only the content slides, falling back to
                // the whole row child when the layout has none.
                View view = getItemView() == null ? getChildAt(touchPosition - getFirstVisiblePosition()) : getItemView();

                // The previously touched row becomes lastSwipedView unless it carries the
                // id_can_swipe tag, so a tagged row never replaces the row that may be open.
                if (currentView != null && currentView.getTag(R.string.id_can_swipe) == null) {
                    lastSwipedView = currentView;
                }
                currentView = view;

                break;

            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;

                // Only moves of at least 5 px on both axes are taken from the children; smaller or
                // single-axis moves keep the default handling.
                if(Math.abs(dx) < 5 || Math.abs(dy)<5){
                    return super.onInterceptTouchEvent(ev);
                }

                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing left of the revealed strip of the open row closes it, and so does
                // releasing on another row; a release on the strip itself leaves it open.
                if (rightViewOpen) {
                    if (lastSwipedView == currentView) {
                        if (updateFooterMargin(x)) {
                            System.out.println("1---> hiddenRight");
                            closeRightView(lastSwipedView);
                        }
                    } else {
                        System.out.println("1---> hiddenRight");
                        closeRightView(lastSwipedView);
                    }
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public View getItemView(){
        return getChildAt(touchPosition - getFirstVisiblePosition()).findViewById(R.id.view_content);
    }



    /**
     * True when x lies left of the revealed strip; for example, width 1080 and rightViewWidth 204
     * give true for any x below 876.
     */
    private boolean updateFooterMargin(float x) {
        return x < getWidth() - rightViewWidth;
    }

    /**
     * Settles the direction only once one axis passes 30 px and is more than twice the other: dx
     * 40, dy 15 is horizontal, while dx 40, dy 25 stays undecided and returns false.
     */
    private boolean determineDirection(float dx, float dy) {
        if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
            swipeHorizontal = true;
            return true;
        } else if (Math.abs(dy) > 30 && Math.abs(dy) > Math.abs(dx) * 2) {
            swipeHorizontal = false;
            return true;
        }
        return false;
    }


    private boolean isNotFooter(float x, float y) {
        if (allowFooterSwipe) {
            return true;
        } else {
            // Footer rows occupy the last positions; pointToPosition gives -1 when no row is hit,
            // and that counts as not a footer.
            int fp = getCount() - getFooterViewsCount();
            int pts = pointToPosition((int) x, (int) y);
            return pts < fp;
        }
    }

    private boolean isNotHeader(float x, float y) {
        if (allowHeaderSwipe) {
            return true;
        } else {
            int pos = pointToPosition((int) x, (int) y);
            if (pos >= 0 && pos < getHeaderViewsCount()) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        // headerVisible comes from the parent list; while it is set, touches go to the list unless
        // a row is open.
        if (headerVisible && !rightViewOpen) {
            return super.onTouchEvent(ev);
        }

        if (!canSwipe) {
            return super.onTouchEvent(ev);
        }


        // Rows tagged with id_can_swipe are never slid.
        if (currentView != null && currentView.getTag(R.string.id_can_swipe) != null) {
            return super.onTouchEvent(ev);
        }

        // Judged by the down point, so a drag that starts on a header or footer row slides
        // nothing.
        if (!isNotFooter(downX,downY) || !isNotHeader(downX,downY)) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Clears the pressed highlight that the drag would otherwise leave on the row and
                // the list.
                resetHeaderDelayed();

                // When the open row is the one being slid, the code below alone decides where it
                // ends.
                boolean slidesCurrent = lastSwipedView == currentView && swipeHorizontal != null && swipeHorizontal
                        && swipeEnabled && !(swipeLimitPosition != -1 && touchPosition < swipeLimitPosition);
                // In every other case the open row is closed before the checks below.
                if (rightViewOpen && !slidesCurrent) {
                    closeRightView(lastSwipedView);
                }
                if (!swipeEnabled || swipeLimitPosition != -1 && touchPosition < swipeLimitPosition) {
                    return super.onTouchEvent(ev);
                }

                if (swipeHorizontal == null || !swipeHorizontal) {//没有移动时的事件
                    return super.onTouchEvent(ev);
                }
                // Opens when dragged left more than half the strip: with width 204, down at 800
                // and up at 650, the 150 px drag beats 102 and opens; a shorter drag snaps back.
                if (downX - x > rightViewWidth / 2 && touchPosition != -1) {
                    openRightView(currentView);
                } else {
                    closeRightView(currentView);
                }

                // Consuming the release keeps it from the list's own handling, such as item
                // clicks.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                if (swipeHorizontal == null) {
                    // Until one axis dominates, moves go to the list unchanged.
                    if (!determineDirection(dx, dy)) {
                        return super.onTouchEvent(ev);
                    }
                }

                if (swipeHorizontal) {//实现侧滑事件

                    if (!swipeEnabled || swipeLimitPosition != -1 && touchPosition < swipeLimitPosition || cannotSwipeItems.contains(touchPosition)) {
                        return super.onTouchEvent(ev);
                    }
                    // 查看最后侧拉的view是否是当前view
                    if (rightViewOpen && lastSwipedView != currentView) {
                        closeRightView(lastSwipedView);
                    }
                    if (rightViewOpen && lastSwipedView == currentView) {
                        // Shifts the drag by the open width so an open row moves from its open
                        // position: width 204 and a 50 px drag right give dx -154, a scroll to
                        // 154.
                        dx -= rightViewWidth;
                    }

                    // 根据位移进行侧拉
                    if (dx < 0 && dx > -rightViewWidth && touchPosition != -1 && currentView != null) {
                        // Only offsets strictly between closed and fully open are applied, so
                        // dragging right of closed or past the strip keeps the last position.
                        currentView.scrollTo((int) -dx, 0);
                    }
                    return true;

                } else {
                    // A vertical gesture closes any open row and lets the list scroll.
                    if (rightViewOpen) {
                        closeRightView(lastSwipedView);
                    }

                    return super.onTouchEvent(ev);
                }


            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Runs at once: clears the pressed state of the row and the list, then refreshes their
     * drawables.
     */
    private void resetHeaderDelayed() {
        if (currentView != null) {
            currentView.setPressed(false);
        }
        setPressed(false);

        refreshDrawableState();
    }

    private void openRightView(View view) {
        if (view == null) {
            return;
        }
        // Each call gets its own ScrollHandler, so an open and a close keep separate step state;
        // the message carries the view, its current scrollX and the target offset.
        Message msg = new ScrollHandler().obtainMessage();
        msg.obj = view;
        msg.arg1 = view.getScrollX();
        msg.arg2 = rightViewWidth;
        msg.sendToTarget();
        rightViewOpen = true;
    }

    private void closeRightView(View view) {
        // Does nothing until some row has been touched.
        if (currentView == null) {
            return;
        }
        if (view == null) {
            return;
        }
        Message msg = new ScrollHandler().obtainMessage();
        msg.obj = view;
        msg.arg1 = view.getScrollX();
        msg.arg2 = 0;
        msg.sendToTarget();
        rightViewOpen = false;
    }


    /**
     * 将item平滑滚动到目标位置
     */
    @SuppressLint("HandlerLeak")
    class ScrollHandler extends Handler {
        /**
         * targetX, fromX and targetView come from the first message; later ticks are empty
         * messages that reuse them.
         */
        int targetX;
        /**
         * Zero means no animation is running, so the next message is read as a start.
         */
        int scrollStep = 0;
        View targetView;
        int fromX;
        private boolean running = false;

        private void reset() {
            running = false;
            scrollStep = 0;    // 移动距离
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (scrollStep == 0) {
                if (running) {
                    return;
                }
                running = true;
                targetView = (View) msg.obj;
                fromX = msg.arg1;
                targetX = msg.arg2;
                // One tenth of the distance per tick, truncated: going from 0 to 204 gives a step
                // of 20.
                scrollStep = (int) ((targetX - fromX) * minSwipeDistance * 1.0 / animDuration); // 根据运动时间计算每次移动的距离
                if (scrollStep < 0 && scrollStep > -1) {
                    scrollStep = -1;
                } else if (scrollStep > 0 && scrollStep < 1) {
                    scrollStep = 1;
                }
                // Distances under 10 px jump straight to the target without ticks.
                if (Math.abs(targetX - fromX) < minSwipeDistance) {
                    targetView.scrollTo(targetX, 0);
                    reset();
                    return;
                }
            }
            fromX += scrollStep;// 修改当前移动到的位置
            // Done only once the position passes the target: 0 to 204 goes 20, 40, …, 200, then
            // 220 passes 204 and is clamped to it.
            boolean finish = ((scrollStep > 0 && fromX > targetX) || (scrollStep < 0 && fromX < targetX));
            if (finish) {
                fromX = targetX;
            }
            targetView.scrollTo(fromX, 0);
            // Calls the list's invalidate, so the whole list is redrawn.
            invalidate();
            // 如果fromX还没移动到位, 继续
            if (!finish) {
                // Ticks are spaced minSwipeDistance (10) ms apart.
                sendEmptyMessageDelayed(0, minSwipeDistance);// 每10毫秒1次
            } else {
                reset();
            }
        }
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    /**
     * Read by later gestures and animations; a row already open keeps its current offset.
     */
    public void setRightViewWidth(int rightViewWidth) {
        this.rightViewWidth = rightViewWidth;
    }

    /**
     * Closes the last touched row; does nothing if no row has been touched.
     */
    public void notifyScrollListener() {
        if (currentView != null) {
            closeRightView(currentView);
        }

    }

    /**
     * When false, onTouchEvent skips all sliding and passes events to the list.
     */
    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }
}
