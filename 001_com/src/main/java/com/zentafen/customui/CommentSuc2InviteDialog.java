/*
 * Shows a non-cancelable dialog with a checkbox and two buttons, and reports which button was
 * pressed to the OnClickCallBack given at construction. The constructor inflates the layout and
 * wires both buttons to this dialog's onClick, which routes by view id; the invite path also
 * passes on the checkbox state.
 */
package com.zentafen.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.R;

public class CommentSuc2InviteDialog extends Dialog implements View.OnClickListener {
    private CheckBox      mCheckBox;
    private Button        mBtnCancle;
    private Button        mBtnInvite;
    private OnClickCallBack mOnClickCallBack;

    public CommentSuc2InviteDialog(Context context, OnClickCallBack onclickCallBack) {
        super(context, R.style.commonDialog);
        mOnClickCallBack = onclickCallBack;
        init();
    }
    private void init() {
        setContentView(R.layout.dialog_comment_success2invite);
        // Back presses and outside touches are both turned off, so the dialog closes only when
        // code calls dismiss; neither click here dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mBtnCancle = (Button) findViewById(R.id.btn_cancle);
        mBtnInvite = (Button) findViewById(R.id.btn_invite);
        mBtnCancle.setOnClickListener(this);
        mBtnInvite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_cancle:
                if (mOnClickCallBack != null) {
                    mOnClickCallBack.onclickCancle();
                }
                break;
            case R.id.btn_invite:
                if (mOnClickCallBack != null) {
                    // The checkbox is read at click time, so the callback sees its state at that
                    // moment.
                    mOnClickCallBack.onclickInvite(mCheckBox.isChecked());
                }
                break;
            default:
                break;
        }
    }


    public interface OnClickCallBack {
        void onclickInvite(boolean checked);

        void onclickCancle();
    }
}
