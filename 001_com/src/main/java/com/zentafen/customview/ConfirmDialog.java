/*
 * Two-button dialog on the dialog_two_btn layout. The constructor only stores the texts and the
 * listener. onCreate applies them to the views when the dialog is first shown, with the right
 * button as confirm and the left as cancel. A single onClick serves both buttons and tells them
 * apart by identity.
 */
package com.zentafen.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.R;

/**
 * 标题、内容加确定/取消两个按钮的对话框；取消文字为空时只显示确定。点按钮先关闭对话框再回调
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private final String confirmText;
    private final String cancelText;
    private final String title;
    private final String message;
    private final ConfirmListener listener;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Integer so that null means keeping the layout's colour; stored because it may be set before
     * the buttons exist.
     */
    private Integer confirmTextColor;

    public ConfirmDialog(Context context, String confirmText, String cancelText, String title, String message,
                         ConfirmListener listener, boolean cancelable) {
        super(context, R.style.CustomDialogTheme);
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.title = title;
        this.message = message;
        this.listener = listener;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which follows right after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_btn);
        TextView titleView = (TextView) findViewById(R.id.tv_dialog_title);
        TextView messageView = (TextView) findViewById(R.id.tv_dialog_content);
        confirmButton = (Button) findViewById(R.id.btn_right);
        cancelButton = (Button) findViewById(R.id.btn_left);
        // A null or empty title hides the title view.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        messageView.setText(message);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(this);
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
            // The click listener is attached only when the cancel button is shown.
            cancelButton.setOnClickListener(this);
        }
        if (confirmTextColor != null) {
            confirmButton.setTextColor(confirmTextColor);
        }
    }

    /**
     * 确定按钮的文字颜色；show() 之前调用时在创建时生效
     */
    public void setConfirmTextColor(int color) {
        confirmTextColor = color;
        // Before onCreate the button is null, and the stored colour is applied there; after it,
        // the colour is applied at once.
        if (confirmButton != null) {
            confirmButton.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling back, so a null listener still closes the dialog. A click from
        // any other view only dismisses it.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v == confirmButton) {
            listener.onConfirm();
        } else if (v == cancelButton) {
            listener.onCancel();
        }
    }
}
