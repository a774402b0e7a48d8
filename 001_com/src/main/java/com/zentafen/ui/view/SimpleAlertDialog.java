/*
 * Builds and shows a modal alert with an optional title, title icon, close icon, a text message or
 * custom view, and up to two buttons, all laid out in one inflated layout. The Builder stores
 * settings from chained setters, and create() applies them to the layout's views. Each button
 * click goes to the caller's DialogInterface.OnClickListener with this dialog and BUTTON_POSITIVE
 * or BUTTON_NEGATIVE. show() and dismiss() do nothing when the owning Context is null or is an
 * Activity that is destroyed or finishing. Call create() after every setter, because later setter
 * calls do not change a dialog that is already built.
 */
package com.zentafen.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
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

public class SimpleAlertDialog extends Dialog implements DialogInterface {
    /**
     * Kept so show() and dismiss() can check whether the Activity that owns the dialog is still
     * alive.
     */
    private Context context;
    public SimpleAlertDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Returns without showing when there is no context or the owning Activity is going away,
     * because showing a window for an Activity that is gone can fail.
     */
    @Override
    public void show() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed() exists only from API 17, so older versions rely on the
            // isFinishing() check below.
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
        }
        // Makes a repeated show() on a visible dialog do nothing.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Uses the same guards as show(), except that a showing dialog of a finishing Activity is
        // still dismissed, so dismissing a dialog that is gone or already hidden does nothing.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return;
            }
            if (activity.isFinishing() && !isShowing()) {
                return;
            }
        }
        if (!isShowing()) {
            return;
        }
        super.dismiss();
    }

    /**
     * Collects settings until create(). Int fields left at 0 mean "not set", and a null text hides
     * the matching view.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        private View contentView;
        /**
         * Drawable resource ids. An icon is shown only when its id is above 0.
         */
        private int titleIconRes;
        private int closeIconRes;
        /**
         * Applied only when above 10, so the default 0 keeps the layout's text size.
         */
        private int messageTextSize;
        /**
         * A colour of 0 means the button keeps the layout's text colour.
         */
        private int positiveTextColor;
        private int negativeTextColor;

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

        /**
         * A null text hides the confirm button. A text with a null listener shows the button but
         * attaches no click handler.
         */
        public Builder setPositiveButton(String positiveText,
                                         OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        /**
         * Inflates the layout, sets each section's visibility from the stored fields, and then
         * sets the window width to the display width less 56 dp.
         */
        public SimpleAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SimpleAlertDialog dialog = new SimpleAlertDialog(context, R.style.YCAlertDialogStyle);
            // Taps outside the dialog do not close it. The back key still cancels it, because
            // Dialog is cancelable by default.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.yc_alertdialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tvTitle = (TextView) layout
                    .findViewById(R.id.tv_btn_title);
            ImageView ivClose = (ImageView) layout.findViewById(R.id.close_history_dialog);
            // The click listener below is attached even when the icon is GONE. A hidden view
            // cannot be clicked, so this does no harm.
            if (closeIconRes > 0) {
                ivClose.setVisibility(View.VISIBLE);
                ivClose.setBackgroundResource(closeIconRes);
            } else {
                ivClose.setVisibility(View.GONE);
            }
            layout.findViewById(R.id.close_history_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //关闭弹出框
                    dialog.dismiss();
                }
            });
            // TextUtils.isEmpty treats both null and "" as no title, so either one hides the title
            // view.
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
            if (positiveText != null) {
                Button positiveButton = (Button) layout
                        .findViewById(R.id.btn_confirm);
                if (positiveTextColor != 0) {
                    positiveButton.setTextColor(positiveTextColor);
                }
                positiveButton.setText(positiveText);
                // The handler only reports the click. It does not dismiss the dialog, so the
                // caller's listener must dismiss it if it should close.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.btn_confirm))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                ((Button) layout.findViewById(R.id.btn_confirm))
                        .setVisibility(View.GONE);
            }
            if (negativeText != null) {
                Button negativeButton = (Button) layout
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
                                }
                            });
                }
            } else {
                ((Button) layout.findViewById(R.id.btn_cancel))
                        .setVisibility(View.GONE);
            }
            // With a confirm button that has a listener and no cancel text, the confirm button
            // gets the single-button background and the divider between the buttons is hidden.
            if (positiveText != null && positiveListener != null) {
                if (negativeText == null || positiveListener == null) {
                    ((Button) layout.findViewById(R.id.btn_confirm)
                    ).setBackgroundResource(R.drawable.xml_single_btn);
                    layout.findViewById(R.id.linearlayout_button_division)
                            .setVisibility(View.GONE);
                }
            }
            // The row is hidden based on positiveText, negativeText and positiveListener, as
            // written. With positiveListener null, the row is hidden whatever the texts are. With
            // positiveListener set, the row is hidden only when both texts are null.
            if ((positiveText == null || positiveListener == null)
                    && (negativeText == null || positiveListener == null)) {
                layout.findViewById(R.id.linearlayout_top_division)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.buttonLayout).setVisibility(View.GONE);
            }
            // A non-null message takes precedence, and contentView is then ignored.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.tv_msg)).setText(message);
                // setTextSize with a plain number uses sp units. For example, 14 gives 14 sp,
                // while 10 or less leaves the layout size.
                if (messageTextSize > 10) {
                    ((TextView) layout.findViewById(R.id.tv_msg))
                            .setTextSize(messageTextSize);
                }
            } else {
                // The custom view replaces every child of the content container and is added at
                // its wrapped size.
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
            // Sets the inflated layout as the window's content before the window attributes are
            // adjusted.
            dialog.setContentView(layout);
            Window dialogWindow = dialog.getWindow();
            Display dm = dialogWindow.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // For example, on a 1080 px wide display at density 3, where 56 dp is 168 px, the
            // dialog is 912 px wide.
            lp.width = dm.getWidth() - DensityUtils.dpToPx(context, 56.0F);
            dialogWindow.setAttributes(lp);
            return dialog;
        }
    }
}
