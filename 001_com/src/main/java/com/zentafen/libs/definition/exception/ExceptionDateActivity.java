/*
 * Shows a dialog-style warning that the device clock looks wrong, comparing a timestamp passed in
 * the intent extra "msg" with the device's current time. onCreate binds the views and both
 * buttons, and onNewIntent refreshes the same text when an existing instance gets a new intent.
 * The left button opens the date settings, and the right one closes the screen and forces a
 * logout. The back key is swallowed, so the user must pick a button.
 */
package com.zentafen.libs.definition.exception;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DeviceSettingsUtils;

import java.text.SimpleDateFormat;

public class ExceptionDateActivity extends Activity {

	private TextView titleView, contentView;
	private Button leftButton, rightButton;

	private String titleText = "时间异常";
	private String  leftButtonText = "现在去设置";

	private SimpleDateFormat dateFormat=  new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.exception_dialog);

		titleView = (TextView) findViewById(R.id.main_title);
		contentView = (TextView) findViewById(R.id.tv_evaluation_content);
		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.btn_right);
		
		titleView.setText(titleText);

		String diffTime = formatMessageTime();
		// An empty diffTime means the extra was missing or unparseable, so only the device time is
		// shown; otherwise both times are listed.
		String contentText = TextUtils.isEmpty(diffTime) ? "您的时间是：\n" +  DateUtil2.formatCurrentDateTime():"当前的系统时间是：\n" + diffTime + "\n您的时间是：\n" +  DateUtil2.formatCurrentDateTime();
		contentView.setText(contentText);
		leftButton.setText(leftButtonText);
		
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//设置日期
				DeviceSettingsUtils.openDateSettings(ExceptionDateActivity.this);
				finish();
			}
		});
		
		rightButton.setText("关闭");
		rightButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				ZentafenApplication.getInstance().forceLogout();
			}
			
		});
		
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// formatMessageTime reads getIntent(), so without this it would keep formatting the extra
		// from the first launch.
		setIntent(intent);
		titleView.setText(titleText);

		String diffTime = formatMessageTime();
		String contentText = TextUtils.isEmpty(diffTime) ? "您的时间是：\n" +  DateUtil2.formatCurrentDateTime():"当前的系统时间是：\n" + diffTime + "\n您的时间是：\n" + DateUtil2.formatCurrentDateTime();
		contentView.setText(contentText);
		leftButton.setText(leftButtonText);

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming back keeps the dialog from being dismissed without choosing a button.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    @Override  
    protected void onDestroy()  
    {  
        super.onDestroy();  
    } 

	private String formatMessageTime() {
		String result = "";
		Intent intent = getIntent();

		if (intent != null) {
			String timestamp = intent.getStringExtra("msg");
			try {
				// The extra holds seconds, scaled to milliseconds: "5" becomes 5000. A null or
				// non-numeric extra makes parseLong throw NumberFormatException, leaving result
				// empty.
				result = DateUtil2.formatDateTimeLogged(Long.parseLong(timestamp) * 1000);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
