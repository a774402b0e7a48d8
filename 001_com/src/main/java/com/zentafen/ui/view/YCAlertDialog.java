/*
 * The Builder collects a title, message, text size and two button texts with their listeners.
 * create() inflates R.layout.yc_alertdialog into a dialog of R.style.YCAlertDialogStyle, fills in
 * the views and hides whatever was not set. Each visible button calls its listener with the dialog
 * and BUTTON_POSITIVE or BUTTON_NEGATIVE, then dismisses the dialog. The builder only holds
 * values, and each create() call makes a new dialog from the values set so far.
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
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.libs.utils.DensityUtils;

/**
 * 仿照AlertDialog的确认对话框：标题、消息和确定/取消两个按钮，点击按钮先回调再关闭
 */
public class YCAlertDialog extends Dialog implements DialogInterface {

    /**
     * The theme id goes straight to Dialog; create() always passes YCAlertDialogStyle.
     */
    public YCAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private int msgTextSize;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** 消息文字大小（sp），0 时用布局里的大小 */
        public Builder setMsgTextSize(int size) {
            this.msgTextSize = size;
            return this;
        }

        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textResId), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textResId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public YCAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Outside touches never close this dialog; only a button or the back key can.
            final YCAlertDialog dialog = new YCAlertDialog(context, R.style.YCAlertDialogStyle);
            dialog.setCanceledOnTouchOutside(false);
            // With a null parent, the layout attributes on the root view are ignored; the window
            // width set below decides the dialog's size.
            View layout = inflater.inflate(R.layout.yc_alertdialog, null);
            // The close icon and title icon in this layout are always hidden by this builder.
            layout.findViewById(R.id.close_history_dialog).setVisibility(View.GONE);
            layout.findViewById(R.id.titleIcon).setVisibility(View.GONE);

            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_btn_title);
            // An empty or null title hides the title view instead of leaving a blank line.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            TextView tvMsg = (TextView) layout.findViewById(R.id.tv_msg);
            tvMsg.setText(message);
            // setTextSize with one argument is in sp, so 18 means 18 sp.
            if (msgTextSize > 0) {
                tvMsg.setTextSize(msgTextSize);
            }
            // Null text means that button's setter was never called, and setButton then hides the
            // button.
            setButton(dialog, (Button) layout.findViewById(R.id.btn_confirm), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.btn_cancel), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // 只有一个按钮时去掉两按钮之间的分隔线
            if (positiveText == null || negativeText == null) {
                layout.findViewById(R.id.linearlayout_button_division).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            // Display.getWidth gives the full screen width in pixels. For example, 1080 px at
            // density 3 leaves 1080 - 168 = 912 px.
            Display d = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = d.getWidth() - DensityUtils.dipToPx(context, 56f); // 宽度为屏幕宽度减去56dp
            window.setAttributes(p);
            return dialog;
        }

        private void setButton(final YCAlertDialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A null text hides the button, so a dialog with only setPositiveButton shows a single
            // button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // The dialog is dismissed after the listener, so the listener runs while the
                    // dialog is still showing.
                    dialog.dismiss();
                }
            });
        }
    }
}
