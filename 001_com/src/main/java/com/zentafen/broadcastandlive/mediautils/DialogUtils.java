/*
 * Builds a dialog in code with no layout file: a vertical column of title and message, then a row
 * with the negative button on the left and the positive on the right, each taking half the width.
 * The only shared state is the static dialog, which every call replaces.
 */
package com.zentafen.broadcastandlive.mediautils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog of the radio pages: title, message and two buttons. The dialog shown last stays
 * in dialog, so the button listeners can dismiss it.
 */
public class DialogUtils {

    public static Dialog dialog;

    public static void showConfirmDialog(Context context, String title, String message, String positiveText,
                                         String negativeText, boolean cancelable,
                                         View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // Each call overwrites dialog, so a listener that dismisses DialogUtils.dialog closes the
        // dialog opened last.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, used as the outer padding and as the gap above and below the message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        root.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setPadding(0, padding, 0, padding);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button negative = new Button(context);
        negative.setText(negativeText);
        negative.setOnClickListener(negativeListener);
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button positive = new Button(context);
        positive.setText(positiveText);
        // The buttons do not close the dialog themselves; the given listeners decide. A null
        // listener leaves the button doing nothing.
        positive.setOnClickListener(positiveListener);
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        dialog.setContentView(root);
        // When cancelable is false, back presses and outside touches leave the dialog open, so
        // only the buttons' listeners can end it.
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
