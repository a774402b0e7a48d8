/*
 * Shows a non-cancelable message dialog with optional title, content, icon and seconds countdown,
 * configured through the nested Builder. Builder.create inflates the layout, fills the views from
 * the collected fields and starts a CountDownTimer. When that timer finishes, it dismisses the
 * dialog and reports BUTTON_NEGATIVE to the listener. The dialog cancels the timer when its window
 * detaches. show and dismiss refuse to act on a destroyed or finishing host Activity, or on a
 * dialog already in the target state.
 */
package com.zentafen.libs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.R;

public class ShadeDialog extends Dialog implements DialogInterface {
    /**
     * Kept so show and dismiss can check the host Activity's state; a null context makes both do
     * nothing.
     */
    private Context context;

    public ShadeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void show() {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    /**Dialog窗口需要附在Activity上，如果Activity被销毁，不予显示*/
                    return;
                }
            }
            if (activity.isFinishing()) {
                /**Dialog窗口需要附在Activity上，如果Activity为finishing不予显示*/
                return;
            }
        }
        // Skipping an already showing dialog makes repeated show calls harmless no-ops.
        if (this.isShowing()) {
            return;
        }
        super.show();
    }

    /**
     * Does nothing when the dialog is not showing or its window has already gone with the host
     * Activity. While the Activity is finishing or running onDestroy, the window is still removed.
     */
    public void dismiss() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed() && getWindow().getDecorView().getWindowToken() == null) {
                    return;
                }
            }
            if (activity.isFinishing() && getWindow().getDecorView().getWindowToken() == null) {
                return;
            }
        }
        if (!this.isShowing()) {
            return;
        }
        super.dismiss();
    }

    /**
     * Chainable setters each return this; only create reads the fields, so later setter calls do
     * not change a dialog already made.
     */
    public static class Builder {
        private String content;
        private String title;
        private DialogInterface.OnClickListener clickListener;
        private Context context;
        private boolean countdownVisible;
        private boolean wideLayout; // 是否使用宽版布局

        /**
         * Zero leaves the icon view as the layout defines it; any other value becomes its
         * background and makes it visible.
         */
        private int iconRes; // 前置图标
        private long countdownMillis;
        /**
         * Shared with the dialog made by create: its onDetachedFromWindow cancels whatever timer
         * this field holds, which is the one this builder started most recently.
         */
        private CountDownTimer countDownTimer;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCountdownVisible(boolean visible) {
            this.countdownVisible = visible;
            return this;
        }

        public Builder setCountdown(long countdown) {
            this.countdownMillis = countdown;
            return this;
        }

        public Builder setWideLayout(boolean wide) {
            this.wideLayout = wide;
            return this;
        }

        public Builder setButtonListener(DialogInterface.OnClickListener onClickListener) {
            clickListener = onClickListener;
            return this;
        }

        public ShadeDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // The timer field is assigned later in create, before the dialog can be shown, so it
            // is set by the time the detach callback runs.
            final ShadeDialog dialog = new ShadeDialog(context, R.style.CustomDialogTransparentTheme) {
                @Override
                public void onDetachedFromWindow() {
                    super.onDetachedFromWindow();
                    // The timer stops once the window is gone, by dismiss() or with the host Activity.
                    countDownTimer.cancel();
                }
            };
            View layout = inflater.inflate(R.layout.yc_shadedialog, null);
            LinearLayout bgLayout = (LinearLayout) layout.findViewById(R.id.ll_shade_dialog);
            final TextView titleTextView = (TextView) layout
                    .findViewById(R.id.tv_share_dialog_content1);
            final TextView contentTextView = (TextView) layout
                    .findViewById(R.id.tv_share_dialog_content2);
            final TextView countdwonTextView = (TextView) layout
                    .findViewById(R.id.tv_share_dialog_content3);
            ImageView leftIconView = (ImageView) layout.findViewById(R.id.iv_share_dialog_icon);
            // A null or empty title or content leaves the layout's own text in place.
            if (title != null && !title.equals("")) {
                titleTextView.setText(title);
            }
            if (content != null && !content.equals("")) {
                contentTextView.setText(content);
            }
            if (countdownVisible) {
                countdwonTextView.setVisibility(View.VISIBLE);
            } else {
                countdwonTextView.setVisibility(View.GONE);
            }
            // The wide variant uses a drawable background and spans the parent width minus 50 dp
            // on each side; otherwise a plain black75 colour backs the content.
            if (wideLayout) {
                bgLayout.setBackgroundResource(R.drawable.bg_loading_prompt_box);
                LinearLayout.LayoutParams bgLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                bgLayoutParams.setMargins(DensityUtils.dpToPx(context, 50.0F), 0, DensityUtils.dpToPx(context, 50.0F), 0);
                bgLayout.setLayoutParams(bgLayoutParams);
            } else {
                bgLayout.setBackgroundResource(R.color.black75);
            }
            if (iconRes != 0) {
                leftIconView.setVisibility(View.VISIBLE);
                leftIconView.setBackgroundResource(iconRes);
            }
            // A visible countdown with a nonzero duration ticks every 1000 ms, showing whole
            // seconds by integer division, e.g. 3400 ms left shows 3S.....
            if (countdownMillis != 0 && countdownVisible) {
                countDownTimer = new CountDownTimer(countdownMillis, 1000) {
                    @Override
                    public void onTick(long duration) {
                        countdwonTextView.setText(String.valueOf(duration / 1000) + "S.....");
                    }

                    @Override
                    public void onFinish() {
                        // Without a listener the finish does nothing, so the dialog stays open on
                        // its last tick text; with one, the dialog is dismissed before the
                        // listener hears BUTTON_NEGATIVE.
                        if (clickListener != null) {
                            countdwonTextView.setText("0S.....");
                            dialog.dismiss();
                            clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                };

                countDownTimer.start();
            } else {
                // With the countdown hidden or a zero duration, a silent timer still runs for
                // countdownMillis; its finish resets the content text and, given a listener,
                // dismisses and reports BUTTON_NEGATIVE as the visible path does.
                countDownTimer = new CountDownTimer(countdownMillis, 1000) {
                    @Override
                    public void onTick(long duration) {}

                    @Override
                    public void onFinish() {
                        contentTextView.setText(content);
                        if (clickListener != null) {
                            dialog.dismiss();
                            clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                };

                countDownTimer.start();
            }
            dialog.setContentView(layout);
            // Neither an outside touch nor the back key closes it, so it closes when the timer
            // finishes or when code calls dismiss.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }

    }
}
