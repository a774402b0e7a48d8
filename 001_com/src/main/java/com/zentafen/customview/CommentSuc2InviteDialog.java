/*
 * Builds a non-cancellable dialog with a checkbox and cancel and invite buttons, and reports
 * button clicks to an OnClickCallBack. Layout and sizing happen in the constructor, so the views
 * exist as soon as the object is created. The dialog never dismisses itself; the callback decides
 * when it closes.
 */
package com.zentafen.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.util.DipPx;

public class CommentSuc2InviteDialog extends Dialog implements View.OnClickListener {

    private Button mBtnCancle;
    private Button mBtnInvite;
    private CheckBox mCheckBox;
    private OnClickCallBack mOnClickCallBack;

    public CommentSuc2InviteDialog(Context context, OnClickCallBack onClickCallBack) {
        super(context, R.style.transparentCommonDialogStyle);
        mOnClickCallBack = onClickCallBack;
        init();
    }


    private void init() {
        setContentView(R.layout.dialog_comment_success2invite);

        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth() - DipPx.dip2px(getContext(), 56); // 宽度设置为屏幕宽度减56dp
        dialogWindow.setAttributes(p);
        // 点击其他地方无效
        this.setCancelable(false);
        // Together with setCancelable above, this stops both the back key and outside touches from
        // closing the dialog.
        this.setCanceledOnTouchOutside(false);

        mCheckBox = (CheckBox) findViewById(R.id.checkbox);

        mBtnCancle = (Button) findViewById(R.id.btn_cancle);
        mBtnInvite = (Button) findViewById(R.id.btn_invite);

        mBtnCancle.setOnClickListener(this);
        mBtnInvite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The trace enter and exit calls bracket the whole switch, so each click is recorded even
        // when no callback is set.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_cancle:
                if(mOnClickCallBack != null){
                    mOnClickCallBack.onclickCancle();
                }
                break;
            case R.id.btn_invite:
                if(mOnClickCallBack != null){
                    // Passes the checkbox state at the moment of the click; cancel does not read
                    // it.
                    mOnClickCallBack.onclickInvite(mCheckBox.isChecked());
                }
                break;
            default:
                break;
        }

        NBSEventTraceEngine.onClickEventExit();
    }

    public interface OnClickCallBack {
        void onclickCancle();

        /**
         * nextCheck is the checkbox state when invite was pressed.
         */
        void onclickInvite(boolean nextCheck);
    }
}
