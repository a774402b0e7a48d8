/*
 * Shows the account top-up screen, where the driver picks one of three fixed amounts and pays
 * through PayManagerUtil. setContentView reads the current balance from the launching intent.
 * initView links the radio group to the addingValue string and preselects an amount when the
 * balance is negative. The top-up button then passes that amount to the payment call. The
 * isCanClick flag and mHandler together block repeat payment requests for ten seconds after each
 * press.
 */
package com.zentafen.ui.myyidao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.payment.PayManagerUtil;
import com.zentafen.util.Logger;

/**
 * 账户金额充值页面
 */
@NBSInstrumented
public class AccountAddingActivity extends NewBaseActivity implements TraceFieldInterface {

    private static final String TAG = AccountAddingActivity.class.getSimpleName();

    private RadioGroup valueGroup;
    private RadioButton value1Btn;
    private RadioButton value200Btn;
    private RadioButton value500Btn;
    private Button topUpBtn;

    /**
     * Amount as a string, a hundredfold of the figure shown in the message ("20000" is shown as
     * 200); null until a radio button is checked or preselected.
     */
    private String addingValue;
    private Context mContext;
    /**
     * Balance from the "total_account" extra; stays 0 when the extra is missing or not a number,
     * so no amount is preselected in that case.
     */
    private double totalValue = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.account_adding_layout);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            String valueStr = intent.getStringExtra("total_account");
            // Double.parseDouble throws both on a null extra and on text that is not a number; the
            // broad catch covers both and leaves totalValue at 0.
            try {
                totalValue = Double.parseDouble(valueStr);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initTitle() {
        btnBack.setText("返回");
        tvTitle.setText("账户充值");
        btnNext.setText("充值记录");
        btnNext.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        valueGroup = (RadioGroup) findViewById(R.id.valuegroup);
        TextView textview = (TextView) findViewById(R.id.account_adding_txtview);
        value1Btn = (RadioButton) findViewById(R.id.value1btn);
        value200Btn = (RadioButton) findViewById(R.id.value200btn);
        value500Btn = (RadioButton) findViewById(R.id.value500btn);
        topUpBtn = (Button) findViewById(R.id.topupBtn);
        valueGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // Any other checked id leaves addingValue unchanged.
                        switch (checkedId) {
                            case R.id.value1btn:
                                addingValue = "100";
                                break;
                            case R.id.value200btn:
                                addingValue = "20000";
                                break;
                            case R.id.value500btn:
                                addingValue = "50000";
                                break;
                        }
                        Logger.d(TAG, "充值金额为 : " + addingValue);
                    }
                });

        // 余额为负时预选能补足欠款的充值金额
        if (totalValue < 0) {
            // Picks the smaller amount that brings the balance to zero or above: -150 + 200 = 50
            // selects 200; -300 + 200 = -100 fails, but -300 + 500 = 200 selects 500; -600 passes
            // neither test, and nothing is preselected.
            if (totalValue + 200 >= 0) {
                // The listener is registered above, so setChecked also fires it, and it sets the
                // same value and logs it.
                value200Btn.setChecked(true);
                addingValue = "20000";
            } else if (totalValue + 500 >= 0) {
                value500Btn.setChecked(true);
                addingValue = "50000";
            }
        }
        // The message is chosen once, from the preselection alone; checking a button later does
        // not change this text.
        if (addingValue == null) {
            textview.setText("您现在可以收到充值乘客订单，无需充值");
        } else {
            // Integer division by 100 gives the shown figure, e.g. "50000" becomes 500.
            textview.setText(getResources().getString(
                    R.string.account_adding_msg,
                    (Integer.parseInt(addingValue)) / 100));
        }
        topUpBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (!TextUtils.isEmpty(addingValue)) {
                    try {
                        // The flag is cleared here and set again by mHandler ten seconds later;
                        // removeMessages first keeps a single pending reset.
                        if (isCanClick) {
                            isCanClick = false;
                            mHandler.removeMessages(0);
                            mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                            // The stored string is passed on unscaled, e.g. 20000.0 for the 200
                            // option; a NumberFormatException ends in the no-amount toast below.
                            float values = Float.parseFloat(addingValue);
                            PayManagerUtil.paying2RechargeInAlipay(AccountAddingActivity.this, values , null,new PayManagerUtil.PayCallBack() {
                                @Override
                                public void onSuccess() {
                                    toastMsg(getString(R.string.topup_successed_msg));
                                    // The screen closes only on success; on failure it stays open
                                    // and shows the error text.
                                    finish();
                                }

                                @Override
                                public void onFail(int errCode, String errMsg) {
                                    toastMsg(errMsg);
                                }
                            });
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        toastMsg(getString(R.string.topup_no_values_msg));
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.topup_no_values_msg),
                            Toast.LENGTH_SHORT).show();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void onRightBtnClickListener(View v) {
    }

    private boolean isCanClick = true;
    /**
     * Built while the activity is constructed, so it runs on that thread's looper; any message it
     * gets re-enables the top-up button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isCanClick = true;
            super.handleMessage(msg);
        }
    };

    /**
     * nbs 检测用的方法 请忽略
     * */
    @Override
	public void onPostCreate(Bundle savedInstanceState){
		// Each lifecycle override reports the event to the monitoring agent and then calls super.
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName()) ;
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume(){
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName()) ;
	    super.onPostResume();
	}

   @Override
   public void onStart(){
	     NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName()) ;
	   super.onStart();
   }

    @Override
    public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName()) ;
    	super.onStop();
    }
}
