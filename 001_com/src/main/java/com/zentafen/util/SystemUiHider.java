/*
 * Sets system UI flags on an anchor view and keeps the visible field in step with them. setup must
 * run first for later system changes to reach the listener. hide applies the bits chosen by flags
 * and reports the change itself. The listener hears only transitions, never a repeat of the
 * current state.
 */
package com.zentafen.util;

import android.app.Activity;
import android.view.View;

/**
 * Hides and shows the system bars of a full-screen activity and tells the listener when they
 * change. Flags: 2 full screen (status bar hidden too), 4 hide the navigation bar as well.
 */
public class SystemUiHider {

    public static final int FLAG_FULLSCREEN = 0x2;
    /**
     * Equals 6, so asking to hide navigation also sets the fullscreen bit.
     */
    public static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final Activity activity;
    private final View anchorView;
    private final int flags;
    private OnVisibilityChangeListener listener;
    /**
     * Starts true, meaning the bars are taken as shown.
     */
    private boolean visible = true;

    private SystemUiHider(Activity activity, View anchorView, int flags) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.flags = flags;
    }

    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(activity, anchorView, flags);
    }

    public void setup() {
        anchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int vis) {
                // Counts as visible only when neither the fullscreen bit nor the hide-navigation
                // bit is set; low profile alone still counts as visible.
                boolean nowVisible = (vis & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                        && (vis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
                if (nowVisible != visible) {
                    visible = nowVisible;
                    if (listener != null) {
                        listener.onVisibilityChange(visible);
                    }
                }
            }
        });
    }

    public void hide() {
        // Low profile is always set, so even flags 0 dims the bars.
        int vis = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if ((flags & FLAG_FULLSCREEN) != 0) {
            vis |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // With FLAG_HIDE_NAVIGATION (6) both bits are added; with FLAG_FULLSCREEN (2) only the
        // fullscreen bit is.
        if ((flags & 0x4) != 0) {
            vis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        anchorView.setSystemUiVisibility(vis);
        // Clearing visible here means the matching system callback finds no change and does not
        // notify a second time.
        if (visible) {
            visible = false;
            if (listener != null) {
                listener.onVisibilityChange(false);
            }
        }
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.listener = listener;
    }
}
