/*
 * A dialog showing the service rating note with a single OK button that closes it; startCountdown
 * can also make it close itself after six seconds while the button counts down. The layout and the
 * button lookup happen in onCreate, so startCountdown must run only after the dialog has been
 * shown, because each tick writes to that button.
 */
package com.zentafen.ui.order.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;

/**
 * Function: 服务评分说明弹出框
 */
public class PraiseNoteDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Countdown length and tick interval in milliseconds, passed straight to CountDownTimer.
     */
    private static final int TIME = 6000;
    private static final int RATE = 1000;
    private Button button_ok;
    private Context context;

    public PraiseNoteDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PraiseNoteDialog(Context context, boolean flag,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, flag, cancelListener);
        this.context = context;
    }

    public PraiseNoteDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_praise_note_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        button_ok = (Button) findViewById(R.id.button_ok);
        button_ok.setOnClickListener(this);
    }


    /**
     * 倒计时
     */
    public void startCountdown() {
        new CountDownTimer(TIME, RATE) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 5400 ms left shows "5s".
                int seconds = (int) (millisUntilFinished / 1000);
                button_ok.setText(Html.fromHtml("<font color='#ec4949'>"+context.getString(R.string.is_ok) + " (" + seconds + "s)</font>"));
            }

            @Override
            public void onFinish() {
                // Closes the dialog when time runs out, whether or not OK was tapped.
                PraiseNoteDialog.this.dismiss();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.button_ok:
                this.dismiss();
                break;

            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
