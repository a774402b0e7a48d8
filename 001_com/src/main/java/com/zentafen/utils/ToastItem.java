/*
 * An unchanging record of one queued toast: its text, duration, whether to show an icon, and the
 * icon resource id. All fields are set in the constructor.
 */
package com.zentafen.utils;

/**
 * 排队中的一条 toast
 */
public class ToastItem {
    private final CharSequence text;
    private final int duration;
    private final boolean withIcon;
    private final int iconResId;

    public ToastItem(CharSequence text, int duration, boolean withIcon, int iconResId) {
        this.text = text;
        this.duration = duration;
        this.withIcon = withIcon;
        this.iconResId = iconResId;
    }

    public CharSequence getText() {
        return text;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isWithIcon() {
        return withIcon;
    }

    public int getIconResId() {
        return iconResId;
    }
}
