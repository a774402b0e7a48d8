/*
 * Builds a page view once, then fills it with one item's data per bind.
 */
package com.zentafen.ui.transformer.factory;

import android.content.Context;
import android.view.View;

public interface ItemViewFactory<T> {
    public View createView(Context context);

    public void bindData(Context context, int position, T data);
}
