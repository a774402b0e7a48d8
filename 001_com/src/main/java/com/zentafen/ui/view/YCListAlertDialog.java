/*
 * Builds a list dialog in code: the Builder collects title, adapter, items, listeners and button
 * settings, and create() turns them into a white vertical layout of an optional title, a
 * RecyclerView, an optional confirm button and an optional cancel row. The adapter receives the
 * item strings and the item click listener. create() only builds the dialog, so the caller still
 * has to show it. The click handlers wrap the stored listeners: the confirm button dismisses only
 * when it has no listener, and the cancel row always dismisses after its listener.
 */
package com.zentafen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.adapter.YcListDialogAdapter;
import com.zentafen.ui.order.adapter.RecyclerViewBaseAdapter;

/**
 * A dialog listing choices in a RecyclerView, with a confirm button and an optional cancel row.
 */
public class YCListAlertDialog extends Dialog {

    public YCListAlertDialog(Context context) {
        super(context);
        // The title feature has to be removed before any content is set, which create() does only
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private int ivCancle;
        private String[] message;
        private RecyclerView.LayoutManager layoutManager;
        private YcListDialogAdapter adapter;
        private RecyclerViewBaseAdapter.OnItemClickLitener selectListener;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private View.OnClickListener cancleListener;
        /**
         * The button from the last create() call, kept so setButtonTextColor can recolour it after
         * the dialog is built.
         */
        private Button positiveButton;
        private int buttonTextColor = Color.parseColor("#888888");

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** 1 shows the cancel row under the list. */
        public Builder setIvCancle(int ivCancle) {
            this.ivCancle = ivCancle;
            return this;
        }

        public Builder setMessage(String[] message) {
            this.message = message;
            return this;
        }

        public Builder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setAdapter(YcListDialogAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setSelectListener(RecyclerViewBaseAdapter.OnItemClickLitener listener) {
            this.selectListener = listener;
            return this;
        }

        public Builder setButtonTextColor(int color) {
            this.buttonTextColor = color;
            // Before create() there is no button yet, and the colour is only stored for create()
            // to apply.
            if (positiveButton != null) {
                positiveButton.setTextColor(color);
            }
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            // The text is read from resources right away, so an invalid id fails here rather than
            // in create().
            this.positiveText = context.getText(textRes);
            this.positiveListener = listener;
            return this;
        }

        public Builder setCancleButton(View.OnClickListener listener) {
            this.cancleListener = listener;
            return this;
        }

        public YCListAlertDialog create() {
            final YCListAlertDialog dialog = new YCListAlertDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            // 12 dp in pixels, e.g. 36 px at density 3.0, used around the title and the cancel
            // row.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            // A null or empty title adds no title view at all, so the list starts at the top.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(padding, padding, padding, padding);
                root.addView(titleView);
            }
            RecyclerView recyclerView = new RecyclerView(context);
            // A RecyclerView without a layout manager lays out nothing, so a vertical
            // LinearLayoutManager is the default.
            recyclerView.setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(context));
            // With no adapter the list stays empty and any items set with setMessage are not used.
            if (adapter != null) {
                if (message != null) {
                    adapter.setData(message);
                }
                adapter.setOnItemClickListener(selectListener);
                recyclerView.setAdapter(adapter);
            }
            root.addView(recyclerView);
            if (positiveText != null) {
                positiveButton = new Button(context);
                positiveButton.setText(positiveText);
                positiveButton.setTextColor(buttonTextColor);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the dialog and BUTTON_POSITIVE and decides on
                        // dismissal; only without a listener does the button close the dialog.
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                root.addView(positiveButton);
            }
            // Any other value, including the default 0, leaves the row out.
            if (ivCancle == 1) {
                TextView cancel = new TextView(context);
                cancel.setText(android.R.string.cancel);
                cancel.setGravity(Gravity.CENTER);
                cancel.setPadding(padding, padding, padding, padding);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs first, and the dialog is dismissed after it in every
                        // case.
                        if (cancleListener != null) {
                            cancleListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
                root.addView(cancel);
            }
            dialog.setContentView(root);
            return dialog;
        }
    }
}
