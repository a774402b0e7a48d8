/*
 * Shows at most one message dialog at a time, held in a static field that show and close share.
 * show first calls close, so any earlier dialog is dismissed and forgotten, then builds a white
 * vertical layout of title, message and a button row in code. Each button either runs its listener
 * or, without one, calls close itself.
 */
package com.zentafen.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One app-wide message dialog with a title, a message and up to two buttons; close() dismisses it.
 */
public class YCDialog {

    /**
     * The only reference to the dialog on screen; it is null once closed and is cleared by close
     * at the start of every show.
     */
    private static Dialog dialog;

    /** An empty button text hides that button; a null listener just closes the dialog. */
    public static void show(Context context, String title, String message, String leftText, String rightText,
                            View.OnClickListener leftListener, View.OnClickListener rightListener) {
        close();
        // A dialog for an activity that is finishing is not shown; the old dialog has already been
        // dropped by close above.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 16 dp in pixels, e.g. density 2.0 gives 32 px, used around the content and above and
        // below the message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding, 0, padding);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(context, buttons, leftText, leftListener);
        addButton(context, buttons, rightText, rightListener);
        root.addView(buttons);
        dialog.setContentView(root);
        // Outside taps do not close it; the back key still can, as setCancelable is left at its
        // default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void addButton(Context context, LinearLayout parent, String text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Button button = new Button(context);
        button.setText(text);
        final View.OnClickListener clickListener = listener;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A given listener replaces closing, so it must call close itself if the dialog
                // should go away.
                if (clickListener != null) {
                    clickListener.onClick(v);
                } else {
                    close();
                }
            }
        });
        // Width 0 with weight 1 makes the shown buttons share the row equally: one button fills
        // it, two take half each.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public static void close() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            dialog = null;
        }
    }
}
