/*
 * Bottom sheet built in code. showItems fills a white vertical column with one centred row per
 * item plus a cancel row, pins the window to the bottom at full width, and returns the dialog for
 * the caller to show. Taps go to the listener. The sheet doesn't close itself on an item tap, and
 * closes on cancel only when no listener is given.
 */
package com.zentafen.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of actions at the bottom of the screen with a cancel row below them.
 */
public class ActionSheetDialog extends Dialog {

    public interface OnItemSelectedListener {
        /** isCurrent tells whether the tapped item is the one given as current. */
        void onItemSelected(Dialog dialog, String text, int position, boolean isCurrent);

        void onCancel(Dialog dialog);
    }

    public ActionSheetDialog(Context context) {
        super(context);
        // Set in the constructor, before any content is added, so the sheet has no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public Dialog showItems(final String[] items, final String current,
                            final OnItemSelectedListener listener, boolean cancelable) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            // The item equal to current is blue and the rest dark grey. A null current matches
            // nothing. Duplicate items equal to current are all highlighted and all report
            // isCurrent true.
            TextView item = createRow(items[i], items[i].equals(current) ? Color.parseColor("#3399ff") : Color.parseColor("#333333"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(ActionSheetDialog.this, items[position], position, items[position].equals(current));
                    }
                }
            });
            root.addView(item);
        }
        // The label comes from the platform string, so it follows the device language.
        TextView cancel = createRow(getContext().getString(android.R.string.cancel), Color.parseColor("#999999"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(ActionSheetDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        root.addView(cancel);
        setContentView(root);
        // Governs whether the back key closes the sheet.
        setCancelable(cancelable);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    private TextView createRow(String text, int color) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER);
        // 14 dp converted to pixels, e.g. 42 px on a density-3 screen.
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }
}
