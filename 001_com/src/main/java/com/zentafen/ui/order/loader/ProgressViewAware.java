package com.zentafen.ui.order.loader;

import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

/**
 * ProgressAware over a weakly held ProgressBar; the id is the bar's identity hash, so ProgressCounter
 * can tell which order a recycled row's bar currently counts down for.
 */
public class ProgressViewAware implements ProgressAware {

    private final WeakReference<ProgressBar> progressRef;

    public ProgressViewAware(ProgressBar progressBar) {
        this.progressRef = new WeakReference<ProgressBar>(progressBar);
    }

    @Override
    public ProgressBar getWrappedView() {
        return progressRef.get();
    }

    @Override
    public int getId() {
        ProgressBar bar = progressRef.get();
        return bar == null ? super.hashCode() : System.identityHashCode(bar);
    }

    @Override
    public boolean isCollected() {
        return progressRef.get() == null;
    }

    @Override
    public void setProgress(int progress) {
        ProgressBar bar = progressRef.get();
        if (bar != null) {
            bar.setProgress(progress);
        }
    }
}
