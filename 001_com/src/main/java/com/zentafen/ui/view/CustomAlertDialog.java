/*
 * Builds a platform AlertDialog from string resources. The Builder resolves each resource id to
 * text at once through its Context and stores it with its listener; create() then copies the
 * message and buttons onto a new dialog. A button whose setter was never called is left off, and
 * touching outside never dismisses the dialog.
 */
package com.zentafen.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert with a message and up to two buttons, put together by its Builder.
 */
public class CustomAlertDialog extends AlertDialog {

    /**
     * The constructor is protected, so code outside the package or subclasses must go through the
     * Builder.
     */
    protected CustomAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The text is looked up when this is called, not in create(), so the id must be valid for
         * this Context at that moment.
         */
        public Builder setMessageRes(int messageRes) {
            this.message = context.getText(messageRes);
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(textRes);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(textRes);
            this.negativeListener = listener;
            return this;
        }

        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog(context);
            dialog.setMessage(message);
            // Null text means setPositiveButton was never called. A null listener is still passed
            // on together with the text.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            // Only a button or the back key can close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
