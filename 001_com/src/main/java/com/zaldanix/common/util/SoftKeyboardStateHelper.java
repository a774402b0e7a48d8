/*
 * Detects the soft keyboard opening and closing by watching global layouts on a root view. Each
 * pass compares the root view's height with the window's visible frame. When the difference
 * crosses 400 pixels, it flips keyboardOpened and notifies the registered listeners. The
 * constructor registers the helper with the view tree right away, so callbacks can start before
 * addListener is called.
 */
package com.zaldanix.common.util;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private final static String TAG = "e";

    public SoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }

    public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
        this.rootView = activityRootView;
        this.keyboardOpened = isSoftKeyboardOpened;
        // From here on, every global layout of this view tree calls onGlobalLayout.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private final List<KeyboardStateListener> listeners = new LinkedList<>();
    private final View rootView;

    private boolean keyboardOpened;
    private int keyboardHeight;

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        //r will be populated with the coordinates of the area of the view that is still visible.
        rootView.getWindowVisibleDisplayFrame(r);

        // The height hidden from the window, mostly the keyboard. For example, a 1920-pixel root
        // with a visible frame from 0 to 1100 gives 820.
        final int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        Log.d("SoftKeyboardStateHelper", "isSoftKeyboardOpened: " + keyboardOpened + "  heightDiff: " + heightDiff);
        Log.d(TAG, "isSoftKeyboardOpened: " + keyboardOpened + "  heightDiff:" + heightDiff);
        // Only a change of state notifies: over 400 while closed means opened, under 400 while
        // open means closed. A difference of exactly 400 leaves the state unchanged.
        if (!keyboardOpened && heightDiff > 400) {
            keyboardOpened = true;
            notifyOpened(heightDiff);
        } else if (this.keyboardOpened && heightDiff < 400) {
            keyboardOpened = false;
            notifyClosed();
        }
    }

    public void addListener(KeyboardStateListener listener) {
        listeners.add(listener);
    }

    private void notifyOpened(int keyboardHeight) {
        // Stores the hidden height measured when the keyboard opened.
        this.keyboardHeight = keyboardHeight;
        for (KeyboardStateListener listener : listeners) {
            // Null entries added through addListener are skipped instead of called.
            if (listener != null) {
                listener.onKeyboardOpened(keyboardHeight);
            }
        }
    }

    private void notifyClosed() {
        for (KeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardClosed();
            }
        }
    }

    public interface KeyboardStateListener {
        public void onKeyboardOpened(int keyboardHeight);

        public void onKeyboardClosed();
    }
}
