/*
 * Builds a themed alert dialog from one inflated layout. Builder collects the title, message and
 * positive button through chained setters, and create() reads them once to show, hide, label and
 * wire the views and then size the window. The dialog class adds nothing beyond its constructor,
 * so all the behaviour lives in create(). Text, colours and visibility are copied into views when
 * create() runs, but the click handlers read the listener fields at the moment they are tapped. A
 * button tap reports the dialog and the button constant to its listener and then dismisses.
 */
package com.zentafen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.libs.utils.DensityUtils;

/**
 * Dialog subclass produced by Builder.create(); it keeps the framework's show and dismiss
 * behaviour unchanged.
 */
public class NewAlertDialog extends Dialog implements DialogInterface {
    public NewAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds settings in fields; nothing is inflated until create(), and each create() call
     * inflates a fresh layout and returns a new dialog.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        /**
         * Called with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; a null listener leaves
         * the matching button with no click handler from this code.
         */
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        /**
         * Considered only when message is null, where it replaces the children of the content
         * container.
         */
        private View contentView;
        /**
         * Drawable resource ids for the title and close icons; create() shows an icon only when
         * its id is greater than zero, so the default 0 hides the image view.
         */
        private int titleIconRes;
        private int closeIconRes;
        /**
         * Passed to TextView.setTextSize, which reads it as sp; values of 10 or less, including
         * the default 0, keep the layout's size.
         */
        private int messageTextSize;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String positiveText,
                                         OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Packed ARGB colours where 0 (fully transparent black) means unset, so the layout's text
         * colour is kept.
         */
        private int positiveTextColor;
        private int negativeTextColor;
        /**
         * Set by create() to the confirm or cancel button of the most recently built layout, only
         * when that button has a label.
         */
        private Button positiveButton;
        private Button negativeButton;

        /**
         * Each optional part follows one rule: a set value fills and shows its view, and an unset
         * one makes it GONE so it takes no space. The window width is fixed last, after the
         * content is in place.
         */
        public NewAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Touches outside the dialog do not close it; Back still can, since cancelable keeps
            // the Dialog default.
            final NewAlertDialog dialog = new NewAlertDialog(context, R.style.YCAlertDialogStyle);
            dialog.setCanceledOnTouchOutside(false);
            // Inflated without a parent, so the root's own layout_* attributes are not applied;
            // the LayoutParams passed next give it full width and wrapped height.
            View layout = inflater.inflate(R.layout.yc_alertdialog_new, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tvTitle = (TextView) layout
                    .findViewById(R.id.tv_btn_title);
            ImageView ivClose = (ImageView) layout.findViewById(R.id.close_history_dialog);
            if (closeIconRes > 0) {
                ivClose.setVisibility(View.VISIBLE);
                ivClose.setBackgroundResource(closeIconRes);
            } else {
                ivClose.setVisibility(View.GONE);
            }
            // The close icon only dismisses and notifies no listener, unlike the button taps
            // below.
            layout.findViewById(R.id.close_history_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //关闭弹出框
                    dialog.dismiss();
                }
            });
            // TextUtils.isEmpty treats null and "" alike, so either one hides the title view.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            ImageView titleIcon = (ImageView) layout.findViewById(R.id.titleIcon);
            if (titleIconRes > 0) {
                titleIcon.setVisibility(View.VISIBLE);
                titleIcon.setBackgroundResource(titleIconRes);
            } else {
                titleIcon.setVisibility(View.GONE);
            }
            // A null positiveText hides the confirm button; an empty string still shows it,
            // unlabelled.
            if (positiveText != null) {
                positiveButton = (Button) layout
                        .findViewById(R.id.btn_confirm);
                if (positiveTextColor != 0) {
                    positiveButton.setTextColor(positiveTextColor);
                }
                positiveButton.setText(positiveText);
                // Without a listener the button stays visible but receives no handler here, so
                // tapping it does not dismiss the dialog.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.btn_confirm))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener runs before dismiss(), so it can still read the
                                    // dialog's views while the dialog is showing.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                ((Button) layout.findViewById(R.id.btn_confirm))
                        .setVisibility(View.GONE);
            }
            // The cancel button follows the same null, colour and listener rules as the confirm
            // button.
            if (negativeText != null) {
                negativeButton = (Button) layout
                        .findViewById(R.id.btn_cancel);
                if (negativeTextColor != 0) {
                    negativeButton.setTextColor(negativeTextColor);
                }
                negativeButton.setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.btn_cancel))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                ((Button) layout.findViewById(R.id.btn_cancel))
                        .setVisibility(View.GONE);
            }
            // Inside this branch positiveListener is non-null, so the inner test holds exactly
            // when negativeText is null; the confirm button then takes the single-button
            // background and the divider between the buttons is hidden.
            if (positiveText != null && positiveListener != null) {
                if (negativeText == null || positiveListener == null) {
                    ((Button) layout.findViewById(R.id.btn_confirm)
                    ).setBackgroundResource(R.drawable.xml_single_btn);
                    layout.findViewById(R.id.linearlayout_button_division)
                            .setVisibility(View.GONE);
                }
            }
            // The test reduces to: positiveListener is null, or both button texts are null.
            // Example: a positive label with a listener gives false, so the bar stays; a positive
            // label without a listener gives true, so the button bar and the divider above it are
            // hidden.
            if ((positiveText == null || positiveListener == null)
                    && (negativeText == null || positiveListener == null)) {
                layout.findViewById(R.id.linearlayout_top_division)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.buttonLayout).setVisibility(View.GONE);
            }
            // A non-null message takes precedence over contentView; the custom view is used only
            // when message is null, and with neither one the content container is hidden.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.tv_msg)).setText(message);
                if (messageTextSize > 10) {
                    ((TextView) layout.findViewById(R.id.tv_msg))
                            .setTextSize(messageTextSize);
                }
            } else {
                if (contentView != null) {
                    ((LinearLayout) layout.findViewById(R.id.content))
                            .removeAllViews();
                    ((LinearLayout) layout.findViewById(R.id.content))
                            .addView(contentView, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    ((LinearLayout) layout.findViewById(R.id.content))
                            .setVisibility(View.GONE);
                }
            }
            dialog.setContentView(layout);
            Window dialogWindow = dialog.getWindow();
            Display dm = dialogWindow.getWindowManager().getDefaultDisplay();
            // The width is the display width minus 56 dp as converted by DensityUtils; if that
            // conversion gives 168 px on a 1080 px display, the dialog is 912 px wide. The
            // attributes have to be written back with setAttributes for the change to apply.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = dm.getWidth() - DensityUtils.dpToPx(context, 56.0F);
            dialogWindow.setAttributes(lp);
            return dialog;
        }
    }
}
