package com.zentafen.customview;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's plain alert: a message with a positive and a negative button, built with
 * AlertDialogBuilder.
 */
public class CustomAlertDialog {

    private CustomAlertDialog() {
    }

    /**
     * Builds the alert in the app's dialog theme; set the message and buttons, then create().
     */
    public static class AlertDialogBuilder extends AlertDialog.Builder {

        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }
}
