/*
 * Builds a title-less dialog that lists string options as text rows and marks the one equal to
 * current with a check and blue text. Each setOptions call replaces the content view with a new
 * vertical layout. It wires row taps to onConfirm and cancellation to onCancel. The dialog is
 * returned for chaining; this code neither shows it nor dismisses it.
 */
package com.zentafen.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list of options with the current one marked; tapping an option confirms it.
 */
public class SingleChoiceDialog extends Dialog {

    public interface SingleChoiceDialogListener {
        /** actively is true when the user tapped the option. */
        void onConfirm(Dialog dialog, String current, int position, boolean actively);

        void onCancel(Dialog dialog);
    }

    public SingleChoiceDialog(Context context) {
        super(context);
        // requestWindowFeature must run before any content is set, so it sits here ahead of
        // setOptions.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public Dialog setOptions(final String[] options, String current,
                             final SingleChoiceDialogListener listener, boolean cancelable) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 14dp converted to pixels; on a density-3 screen this is 42 px.
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < options.length; i++) {
            final int position = i;
            TextView option = new TextView(getContext());
            // Exact string match; if no option equals current, or current is null, no row is
            // marked.
            boolean checked = options[i].equals(current);
            option.setText(checked ? options[i] + "  \u2713" : options[i]);
            option.setTextColor(checked ? Color.parseColor("#3399ff") : Color.parseColor("#333333"));
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            option.setGravity(Gravity.CENTER_VERTICAL);
            option.setPadding(padding, padding, padding, padding);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A tap does not dismiss the dialog; the listener receives the dialog and
                        // must close it itself.
                        listener.onConfirm(SingleChoiceDialog.this, options[position], position, true);
                    }
                }
            });
            root.addView(option);
        }
        setContentView(root);
        setCancelable(cancelable);
        // Fires on cancellation (the back key, or an outside touch when allowed), not on a plain
        // dismiss.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel(SingleChoiceDialog.this);
                }
            }
        });
        return this;
    }
}
