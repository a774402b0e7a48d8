/*
 * Contract for a wrapped view that loaders key their tasks on by id.
 */
package com.zentafen.ui.order.loader;

import android.view.View;

public interface ViewAware {
    public boolean setText(String txt);
    int getId();
    public View getWrappedView();
    boolean isCollected();
}
