/*
 * Shows a full-screen, title-less notice about a driver's account balance, read from the "amount"
 * double extra, with top-up and cancel buttons. onCreate formats the amount, highlights part of
 * the balance message and picks one of three text sets by the amount's range. The back key is
 * swallowed, so the screen closes through its buttons. Both buttons record the current time via
 * DriveSettings and finish. Top-up also opens the recharge page with the formatted amount as
 * "total_account".
 */
package com.zentafen.ui.myyidao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.libs.utils.DriveSettings;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.StringUtils;

public class AccountNotifyActivity extends Activity implements View.OnClickListener{
	private TextView txtAccountVacancies;
	private Button topUpButton;
	private Button cancelButton;
	private DriveSettings clickTracker;
	/**
	 * Formatted amount, set in onCreate and reused by onClick as the recharge page's extra.
	 */
	private String totalAccount;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_notify_layout);
		
		TextView txtAccountNotify = (TextView)findViewById(R.id.txtview_account_notify);
		TextView txtTopupMsg = (TextView)findViewById(R.id.txtview_topup_msg);
		TextView txtAccountNotifyMsg = (TextView)findViewById(R.id.txtview_account_notify_msg);
		txtAccountVacancies = (TextView)findViewById(R.id.txtview_account_vacancies);
		topUpButton = (Button)findViewById(R.id.topupBtn);
		cancelButton = (Button)findViewById(R.id.cancelBtn);
		topUpButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		clickTracker = DriveSettings.getInstance(this);
		
		Intent intent = getIntent();
		
		if(intent!=null){
			// A missing extra gives 0, which falls into the amount >= 0 branch.
			double amount = intent.getDoubleExtra("amount", 0);
			totalAccount = PhoneUtils.formatNumber(amount);
			String msg = getString(R.string.your_account_vacancies, totalAccount);
			// Passes 6 and msg.length()-1 as the range of the orange span in the formatted
			// message.
			SpannableString spannableString=StringUtils.colorSpan(msg, getResources().getColor(R.color.orange), 6, msg.length()-1);
			txtAccountVacancies.setText(spannableString);
			// Example: -150 takes the lower texts, exactly -100 takes the middle branch, and 0 or
			// 20 takes the high notice.
			if (amount < -100) {
				txtAccountNotify.setText(getString(R.string.account_notify_lower));
				txtTopupMsg.setText(getString(R.string.topup_msg_lower));
				txtAccountNotifyMsg.setText(getString(R.string.account_100_notify_lower));
			} else if (amount >= 0) {
				txtAccountNotify.setText(getString(R.string.account_notify));
				txtTopupMsg.setText(getString(R.string.topup_msg));
				txtAccountNotifyMsg.setText(getString(R.string.account_100_notify_high));
			} else {
				txtAccountNotify.setText(getString(R.string.account_notify));
				txtTopupMsg.setText(getString(R.string.topup_msg));
				txtAccountNotifyMsg.setText(getString(R.string.account_100_notify));
			}
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super means the back key is never tracked, so the
		// default back handling does not close this screen.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topupBtn:
			// Both buttons record the click time before finishing.
			clickTracker.setTimeKey(System.currentTimeMillis());
			Intent intent = new Intent(this,AccountRechargeActivity.class);
			intent.putExtra("total_account", totalAccount);
			startActivity(intent);
			finish();
			break;
		case R.id.cancelBtn:
			clickTracker.setTimeKey(System.currentTimeMillis());
			finish();
			break;
		default:
			break;
		}
	}
	
}
