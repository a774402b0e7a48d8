/*
 * A weak handle on an accept-order button. It serves as the countdown's view key and display
 * target without keeping the button alive.
 */
package com.zentafen.libs.module.asyncloader.countdown;

import android.os.Looper;
import android.view.View;

import com.zentafen.ui.view.AcceptOrderButton;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * view操作句柄
 */
public class ViewHandle {
    private Reference<AcceptOrderButton> buttonRef = null;
    
    public ViewHandle(AcceptOrderButton button) {
        buttonRef = new WeakReference<AcceptOrderButton>(button);
    }
    
    public int viewId() {
        View view = buttonRef.get();
        // Once the button is collected, the handle's own identity hash is used instead, so the id
        // no longer matches the entry stored under the button's hash.
        return view == null ? super.hashCode() : view.hashCode();
    }
    
    public void setTime(int seconds) {
        // Updates the button only on the main thread; calls from any other thread are ignored.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AcceptOrderButton view = buttonRef.get();
            if (view != null) {
                view.setTime(seconds);
            }
        }
    }
}
