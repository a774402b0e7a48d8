/*
 * Shows a full-screen, untitled dialog-style screen with a message taken from the launching intent
 * and two buttons. Confirm opens the order detail screen for the intent's order id and then
 * closes. Cancel just closes. Every close goes through the overridden finish, which broadcasts a
 * notice and plays the dialog exit animation.
 */
package com.zaldanix.insure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.utils.ToastUtils;

public class DialogInsureRaiseActivity extends Activity implements View.OnClickListener{
    private Intent intent;
    private TextView tvMessage;
    private Button btnConfirm;
    private Button btnCancel;

    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ce_dialog_insure_raise);

        initViews();

        // Touches outside the window do not dismiss it.
        setFinishOnTouchOutside(false);
        initData();

    }
    private void initViews(){
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }

    private void initData(){
        intent = getIntent();
        // Without an intent, orderId keeps its field default of 0 rather than -1, so Confirm would
        // still open the detail screen.
        if (intent == null) return;
        orderId = intent.getIntExtra("m_id",-1);
        tvMessage.setText(intent.getStringExtra("m_content"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnConfirm:
            {

                // -1 is the default when the intent has no "m_id". In that case a toast is shown
                // and the return skips finish, so the dialog stays open.
                if (-1 != orderId) {
                    Intent detailIntent = new Intent(DialogInsureRaiseActivity.this, InsureOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The id travels as a string (42 becomes "42"), together with the fixed order
                    // type 3.
                    bundle.putString("order_id", orderId + "");
                    bundle.putInt("order_type", 3);
                    detailIntent.putExtras(bundle);
                    startActivity(detailIntent);

                } else {
                    ToastUtils.showShort(DialogInsureRaiseActivity.this, "车险订单信息有误，请前往订单列表页查看");
                    return;
                }

                finish();
            }
            break;
            case R.id.btnCancel:
            {
                finish();
            }
            break;
            default:break;
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Sent on every finish, including both button paths, so receivers for this action learn
        // the dialog has closed.
        Intent intent = new Intent("is_exist_insure_raise");
        sendBroadcast(intent);
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }
}
