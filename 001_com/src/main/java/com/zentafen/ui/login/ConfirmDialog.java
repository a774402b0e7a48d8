/*
 * Wraps an AlertDialog.Builder behind a builder that only sets the positive button. The private
 * constructor leaves the nested Builder as the only entry point, and create() returns the platform
 * dialog without showing it.
 */
package com.zentafen.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A notice with a single confirm button.
 */
public class ConfirmDialog {

    private ConfirmDialog() {
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }
    }
}
