/*
 * Shows the registration-complete screen, which can be left only through the done button, because
 * the title back button is hidden and the hardware back key is disabled. The completeTAG extra
 * picks what done does: NORMAL_SWITCH, or no extra at all, restarts at LoginActivity in a fresh
 * task, while any other value just finishes this screen.
 */
package com.zentafen.ui.join;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ui.login.LoginActivity;

/** 注册完成界面 **/
public class RegistCompleteActivity extends NewBaseActivity {
	
	public static final int NORMAL_SWITCH = 0;
	public static final int OTHER_SWITCH = 1;
	public static final String COMPLETE_TAG = "completeTAG";
	
	private Button btnDone;
	private int completeTAG = NORMAL_SWITCH;

	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_regist_complete);
	}

	@Override
	public void initTitle() {
		tvTitle.setText(getResources().getString(R.string.regist_title_complete));
		btnBack.setVisibility(View.GONE);
		completeTAG = getIntent().getIntExtra(COMPLETE_TAG, NORMAL_SWITCH);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed on key down, so back cannot leave the screen; other keys get the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}
	
	@Override
	public void initView() {
		btnDone = (Button)findViewById(R.id.btn_done);
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if(completeTAG == NORMAL_SWITCH){
					exitZentafen();
				}else {
					finish();
				}
				
			}
		});
	}

	/**
	 * 清空任务栈并回到登录界面
	 */
	private void exitZentafen() {
		Intent i = new Intent(this, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK clears the existing activities of the task before
		// LoginActivity starts, so the registration screens cannot be returned to.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}
	
}
