/*
 * Builds and shows a two-button message dialog from a shared layout, hiding any button, title or
 * message that has no text. The static showDialog methods fill a Builder, keep the result in
 * currentDialog and show it unless the activity is finishing; dismissDialog closes that last
 * dialog. Builder.create inflates the layout, and the Builder itself handles both button clicks,
 * closing its own dialog before calling the caller's listener.
 */
package com.zentafen.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.R;

public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds the most recently created dialog even when showing it was skipped, so dismissDialog
     * affects only that one.
     */
    public static Dialog currentDialog;

    @Override
    public void show() {
        super.show();
        // The window size is set after super.show so the dialog fills the screen in both
        // directions.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * 显示dialog
     * @param ctx 上下文
     * @param title dialog的标题
     * @param info 提示内容
     * @param btnLeft 左边按钮的文字
     * @param btnRight 右边按钮的文字
     * @param clickBtnLeft 左边按钮的点击事件
     * @param clickBtnRight 右边按钮的点击事件
     */
    public static void showDialog(Context ctx, String title, String info, String btnLeft, String btnRight,
                                  View.OnClickListener clickBtnLeft, View.OnClickListener clickBtnRight, boolean canCancel) {

        // The left button is always passed, and create hides it when its text is empty; the right
        // button is set only when both its text and its listener are non-null.
        Builder alerBuilder = new Builder(ctx);
        alerBuilder.setLeftButton(btnLeft, clickBtnLeft);
        if (btnRight != null && clickBtnRight != null) {
            alerBuilder.setRightButton(btnRight, clickBtnRight);
        }
        alerBuilder.setTitle(title);
        alerBuilder.setMessage(info);
        alerBuilder.setCancelable(canCancel);
        // Created before the finishing check, so currentDialog refers to the new dialog even when
        // it is not shown.
        currentDialog = alerBuilder.create();
        if((ctx instanceof Activity) && ((Activity)ctx).isFinishing()){
            return;
        }
        currentDialog.show();
    }

    public static void dismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }


    public static void showDialog(Context ctx, String title, String info, String btnLeft, String btnRight,
                                  View.OnClickListener clickBtnLeft, View.OnClickListener clickBtnRight) {

        // Uses a cancelable dialog by default.
        showDialog(ctx, title, info, btnLeft, btnRight, clickBtnLeft, clickBtnRight, true);
    }

    public static class Builder implements View.OnClickListener {
        private Context context;
        private CharSequence message;
        private CharSequence title;
        private CharSequence rightText;
        private CharSequence leftText;
        private View.OnClickListener rightListener;
        private View.OnClickListener leftListener;
        private boolean cancelable = true;
        private CommonDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setLeftButton(CharSequence text, View.OnClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, View.OnClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        /**
         * Private, so dialogs come only through showDialog. Each call makes a new CommonDialog,
         * which becomes the one this Builder closes on a click.
         */
        private CommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CommonDialog(context,
                    R.style.CustomDialogTheme);
            View layout = inflater.inflate(R.layout.layout_yc_dialog, null);
            dialog.setContentView(layout);
            TextView headTV = (TextView) layout.findViewById(R.id.tv_daoyuan_title);
            MyTextView messageText = (MyTextView )layout.findViewById(R.id.tv_message);
            Button btnLeft = (Button) layout.findViewById(R.id.btn_left);
            Button btnRight = (Button) layout.findViewById(R.id.btn_right);
            View vg = layout.findViewById(R.id.vg_right_button);
            // Empty left text hides the left button and its divider line; empty right text hides
            // the whole right-button group.
            View vCross = layout.findViewById(R.id.dialog_crossline);
            //左按钮
            if (!TextUtils.isEmpty(leftText)) {
                btnLeft.setText(leftText);
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setOnClickListener(this);
            } else {
                btnLeft.setVisibility(View.GONE);
                vCross.setVisibility(View.GONE);
            }

            // 右按钮
            if (!TextUtils.isEmpty(rightText)) {
                btnRight.setText(rightText);
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setOnClickListener(this);
            } else {
                vg.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(title)) {
                // The title is parsed as HTML, while the message goes through MyTextView.setMText.
                headTV.setText(Html.fromHtml(title.toString()));
                headTV.setVisibility(View.VISIBLE);
            } else {
                headTV.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(message)) {
                messageText.setMText(message.toString());
            } else {
                messageText.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            // Cancelable stays true unless setCancelable changed it.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Each button closes the dialog it belongs to, even when another one was shown since and
         * currentDialog holds that one.
         */
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the listener runs, so a listener that shows a new
            // dialog does not have it closed along with this one.
            switch (v.getId()) {
                case R.id.btn_left:
                    dialog.dismiss();
                    if (leftListener != null) {
                        leftListener.onClick(v);
                    }
                    break;
                case R.id.btn_right:
                    dialog.dismiss();
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }
                    break;
            }
        }
    }
}
