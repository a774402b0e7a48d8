/*
 * Base activity that builds a custom-title window and hands layout and setup to subclasses through
 * setContentView, initTitle and initView, called in that order from onCreate. It records the
 * screen size and holds context, inflater and input method references until onDestroy clears them.
 * It also swallows the menu key, closes the shared progress dialog on pause, and starts activities
 * by intent action.
 */
package com.zentafen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

/**
 * 
 * 新的基类
 * @title NewBaseFragmentActivity
 * 
 */
public abstract class NewBaseFragmentActivity extends FragmentActivity {
	
	protected Button btnBack = null;
	protected TextView tvTitle = null;
	protected Button btnNext = null;
	protected Application application = null;
	protected Context context = null;
	protected LayoutInflater layoutInflater = null;
	protected InputMethodManager tInputMethodManager = null;
	
	public abstract void setContentView(); // 设置View
	public abstract void initView(); // 设置页面元素
	public abstract void initTitle(); // 设置头部

	/**
	 * Filled by getPixels before setContentView, so these sizes are ready in all three subclass
	 * hooks.
	 */
	protected int FORM_SCREEN_WIDTH=0;//屏幕宽度
	protected int FORM_SCREEN_HIGHT=0;//屏幕高度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getPixels(this);
		setContentView();
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		
		application =ZentafenApplication.getApplication();
		context = this;
		layoutInflater = LayoutInflater.from(context);
		tInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Runs after the title layout is applied and before initTitle, so subclasses can overwrite
		// the default title and back text.
		findTitleView();
		initTitle();
		initView();
		
		Logger.d("currentActivity", "当前Activity: " + this.getClass().getSimpleName());
	}

	/**
	 * 查找各公共控件
	 */
	private void findTitleView(){
		// The title layout must contain the back, title and next ids, or these calls fail with a
		// null view.
		btnBack = (Button) findViewById(R.id.back);
		btnBack.setText(getString(R.string.back));
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("快行车主端");
		btnNext = (Button) findViewById(R.id.next);
	}
	
	@Override
	protected void onDestroy() {
		
		// These fields are cleared before super.onDestroy, so any later use of them sees null.
		context = null;
		tInputMethodManager = null;
		layoutInflater = null;
		System.gc();
		
		super.onDestroy();
	}
	
	public void getPixels(Activity activity) {
		DisplayMetrics dmetrics=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dmetrics);
		FORM_SCREEN_WIDTH=dmetrics.widthPixels;
		FORM_SCREEN_HIGHT=dmetrics.heightPixels;
	}
	
	/**
	 * 
	 * toastMsg(提示信息)
	 * 
	 * @param msg
	 */
	protected void toastMsg(String msg) {

		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected void toastMsg(String msg, int time) {

		Toast.makeText(this, msg, time).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key so no options menu opens, while other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		      return true;//拦截
		   return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		//关闭提示框
		ZentafenProgress.closeProgress();
	}
	
	/**
	 * 
	 * startActivity()
	 * @param str
	 * @param bundle
	 */
	protected void startActivity(String str,Bundle bundle){
		
		// Implicit intent carrying only an action, so a matching intent filter must exist for the
		// start to succeed.
		Intent tIntent =new Intent();
		tIntent.setAction(str);
		// A null bundle simply adds no extras.
		if(bundle!=null)
			tIntent.putExtras(bundle);
		
		startActivity(tIntent);
		
	}


}
