/*
 * Anything that supplies one View to stack in a fee list.
 */
package com.zentafen.ui.order.view;

import android.view.View;

public interface FeeItemView {
    View getView();
}
