/*
 * Holder contract: build an item view once, then bind position data through UpdateUI.
 */
package com.zentafen.ui.transformer.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T>{
    View createView(Context context);
    void UpdateUI(Context context, int position, T data);
}
