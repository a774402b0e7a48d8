/*
 * Builds a warning dialog in the manner of AlertDialog. A Builder collects the title, message,
 * button texts and listeners, and create() puts them into either the stock yc_warning_dialog
 * layout or a view the caller supplies. Each piece is looked up by id and skipped when absent, so
 * a custom view may leave any of them out. The resulting window is 56dp narrower than the screen
 * and is not closed by touching outside it.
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
 *
 * 仿照AlertDialog而做的自定义对话框 Dialog
 */
public class WarningDialog extends Dialog implements DialogInterface {
    public WarningDialog(Context context, int theme) {
        super(context, theme);

    }

    /**
     * Each create() call builds a fresh dialog from the current fields; confirm and cancel then
     * point to the buttons of the latest dialog.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private int positiveTextColor;
        private String negativeText;
        private int negativeTextColor;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private View customView;
        private Button confirm;
        private Button cancel;

        public Builder(Context context) {
            super();
            this.context = context;
        }

        public Builder setMessage(int msgResId) {
            message = (String) context.getText(msgResId);
            return this;
        }

        public Builder setTitle(final int titleResId) {
            title = (String) context.getText(titleResId);
            return this;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }


        /**
         * A custom view replaces the stock layout. Its views need the ids tv_daoyuan_title,
         * tv_content, btn_confirm and btn_cancel to be filled in.
         */
        public Builder setCustomView(View v) {
            customView = v;
            return this;
        }

        public Builder setPositiveButton(final int textResId, final DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(textResId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(final String text, final DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }


        public Builder setNegativeButton(final int textResId, final DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(textResId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(final String text, final DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public WarningDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final WarningDialog dialog = new WarningDialog(context, R.style.YCAlertDialogStyle);
            dialog.setCanceledOnTouchOutside(false);
            View layout = null;
            if(customView == null){
                layout = inflater.inflate(R.layout.yc_warning_dialog, null);
            } else {
                layout = customView;
            }
            dialog.addContentView(layout,new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleTv=(TextView) layout.findViewById(R.id.tv_daoyuan_title);
            TextView msgTv=(TextView) layout.findViewById(R.id.tv_content);
            confirm = (Button) layout.findViewById(R.id.btn_confirm);
            cancel = (Button) layout.findViewById(R.id.btn_cancel);
            // An empty title or message hides its view instead of leaving blank space.
            if (titleTv != null) {
                if (!TextUtils.isEmpty(title)) {
                    titleTv.setText(title);
                } else {
                    titleTv.setVisibility(View.GONE);
                }
            }
            if (msgTv != null) {

                if (!TextUtils.isEmpty(message)) {
                    msgTv.setText(message);
                } else {
                    msgTv.setVisibility(View.GONE);
                }
            }
            // set the confirm button
            if (confirm != null) {
                // A button takes new text only when its text was set, and it gets a click handler
                // only when a listener was also given.
                if (positiveText != null) {
                    // A color of 0 means none was chosen, so the layout's own color stays.
                    if(positiveTextColor != 0){
                        confirm.setTextColor(positiveTextColor);
                    }
                    confirm.setText(positiveText);
                    if (positiveListener != null) {
                        confirm.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The listener runs before dismiss, so it receives the dialog
                                // while it is still showing, with BUTTON_POSITIVE as the which
                                // value.
                                positiveListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
            // set the cancel button
            if (cancel != null) {
                if (negativeText != null) {
                    if(negativeTextColor != 0){
                        cancel.setTextColor(negativeTextColor);
                    }
                    cancel.setText(negativeText);
                    if (negativeListener != null) {
                        cancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                negativeListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }

            dialog.setContentView(layout);
            Window mWindow=dialog.getWindow();
            Display d = mWindow.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
            WindowManager.LayoutParams p = mWindow.getAttributes(); // 获取对话框当前的参数值
            // Example: on a 1080 px wide screen at density 3, 56dp is 168 px, so the dialog is 912
            // px wide. The height is left as the window already has it.
            p.width = d.getWidth() - DensityUtils.dipToPx(context,56f); // 宽度为屏幕宽度减去56dp

            mWindow.setAttributes(p);

            return dialog;
        }

    }
}
