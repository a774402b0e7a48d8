/*
 * Both calls hand off to the base builder and return this subtype, so a chain keeps these methods
 * available; setButton sets only the positive button and leaves the others unset.
 */
package com.zentafen.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 系统AlertDialog的Builder，补上按资源id设消息和只设一个按钮（同AlertDialog.setButton，即确定按钮）
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder setMessageRes(int messageId) {
        setMessage(messageId);
        return this;
    }

    public AlertDialogBuilder setButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
        return this;
    }
}
