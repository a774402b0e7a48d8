/*
 * Inflates the new-order and navigation-message tip layouts from the given context with no parent,
 * so each call returns a new, detached root view for an overlay window.
 */
package com.zentafen.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zentafen.R;

public class TipViewFactory {

    public static View newOrderTipView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.new_order_tip_view, null);
    }

    public static View navMsgTipView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.nav_msg_tip_view, null);
    }

}
