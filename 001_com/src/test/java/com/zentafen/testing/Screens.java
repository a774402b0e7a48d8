package com.zentafen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDisplay;

/** Opens a screen with the intent that its caller built, visible, reads the texts that it shows, and taps as a finger does. */
public final class Screens {

    private Screens() {
    }

    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** The texts of the TextViews under view, each followed by '|'. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    public static String texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** Whether the list, within the window, shows its first rows whole at once, each above 0 px high and shorter than the list. */
    public static boolean rowsShow(ViewGroup list, int rows) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        if (!list.isShown() || list.getChildCount() < rows || at[1] + list.getHeight() > list.getRootView().getHeight()) {
            return false;
        }
        for (int i = 0; i < rows; i++) {
            View row = list.getChildAt(i);
            if (!row.isShown() || row.getHeight() <= 0 || row.getTop() < 0 || row.getHeight() >= list.getHeight() || row.getBottom() > list.getHeight()) {
                return false;
            }
        }
        return true;
    }

    /** Whether the view lies whole within the window, above 0 px in both directions. */
    public static boolean whole(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= view.getRootView().getWidth() && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }

    /** A finger's tap in the middle of the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The soft keyboard, height px high (0: closed): the display's visible frame loses that height and the screen lays out again, as when Android's keyboard opens or closes. */
    public static void keyboard(Activity screen, int height) {
        Display display = ShadowDisplay.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        shadowOf(display).setHeight(real.heightPixels - height);
        screen.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's drag from the middle of the view, dy px down (up when negative), held still before it lifts. */
    public static void drag(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 420, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A finger's swipe to the right across the view (a slider brings its previous page); then its scroll settles. */
    public static void swipe(View view) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, view.getWidth() * step / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags the nearest scrolling view that holds view, as a finger does, until the view lies whole within the window. */
    public static void scrollTo(View view) {
        int[] at = new int[2];
        for (int i = 0; i < 20; i++) {
            view.getLocationInWindow(at);
            int below = at[1] + view.getHeight() - view.getRootView().getHeight();
            if (below <= 0 && at[1] >= 0) {
                return;
            }
            View scroll = (View) view.getParent();
            while (!scroll.canScrollVertically(below > 0 ? 1 : -1)) {
                scroll = (View) scroll.getParent();
            }
            drag(scroll, Math.max(-scroll.getHeight() / 2f, Math.min(scroll.getHeight() / 2f, below > 0 ? -below - 48 : 48 - at[1])));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger's swipe from the middle of the list's row at position, dx px to the right (left when negative), drifting 6 px down on its way as a finger does, which the list takes as it takes a finger's. */
    public static void swipe(AbsListView list, int position, float dx) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + 0.6f * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x + dx, y + 6, 0));
    }

    /** A finger's tap in the middle of the list's row at position, which the list takes as it takes a finger's. */
    public static void tap(AbsListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
    }
}
