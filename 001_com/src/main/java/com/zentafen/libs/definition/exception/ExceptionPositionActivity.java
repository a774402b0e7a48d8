/*
 * Shows a dialog-style warning about location trouble, sized to part of the screen, with a warning
 * text chosen from the launching intent. The left button opens the developer settings and leaves
 * the dialog open, so it is still shown when the user returns. The right button closes it and
 * forces a logout, and the back key is swallowed.
 */
package com.zentafen.libs.definition.exception;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.DeviceSettingsUtils;

public class ExceptionPositionActivity extends Activity {

	private TextView titleView, contentView,versionView;
	private Button leftButton, rightButton;

	private String titleText = "定位异常";
	private String contentText="";
	private String  leftButtonText = "现在去设置";
	private String warningText = "";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.exception_dialog);
		
		Intent intent = getIntent();
		if(intent != null){
			// A missing extra defaults to true and selects the first warning string; only an
			// explicit false selects the second.
			boolean isSystemSetting =intent.getBooleanExtra("isSystemSetting", true);
			if(isSystemSetting){
				warningText = getString(R.string.mock_location_warning);
			}else{
				warningText = getString(R.string.mock_location_warning2);
			}
		}else{
			warningText = getString(R.string.mock_location_warning);
		}
		
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sizes the window from the display: on a 1080x1920 screen the height becomes 864 and the
		// width 972 pixels.
		lp.height=(int)(display.getHeight()*0.45);
		lp.width=(int)(display.getWidth()*0.9);
		this.getWindow().setAttributes(lp);
		
		versionView=(TextView) findViewById(R.id.tv_version_name); 
		versionView.setText(warningText);

		titleView = (TextView) findViewById(R.id.main_title);
		contentView = (TextView) findViewById(R.id.tv_evaluation_content);
		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.btn_right);
		
		titleView.setText(titleText);
		contentView.setText(contentText);
		leftButton.setText(leftButtonText);
		rightButton.setText("关闭");
		
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			//设置位置
				DeviceSettingsUtils.openDevelopmentSettings(ExceptionPositionActivity.this);
			}
		});
		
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
		// Only the title, content and button texts are reset; the warning text chosen in onCreate
		// is kept.
		titleView.setText(titleText);
		contentView.setText(contentText);
		leftButton.setText(leftButtonText);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consuming the back key means only the buttons can close this dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    @Override  
    protected void onDestroy()  
    {  
        super.onDestroy();  
    } 

}
