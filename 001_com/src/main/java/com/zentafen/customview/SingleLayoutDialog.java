package com.zentafen.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog that shows one layout, without a title; the caller finds and fills its views.
 */
public class SingleLayoutDialog extends Dialog {

    public SingleLayoutDialog(Context context, int layoutResId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
    }
}
