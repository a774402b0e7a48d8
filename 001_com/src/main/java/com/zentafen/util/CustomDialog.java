/*
 * Builds a floating dialog view meant to be added directly to the WindowManager. The three
 * get...Layout methods inflate custom_dialog and each one overwrites the shared static view,
 * cancel button and context, so only the latest dialog is tracked. In the text and image variants,
 * the cancel button removes the tracked view through the stored WindowManager and broadcasts
 * ACTION_PROGRASS_BAR_KEY_DOWN. The view is never added to the window in this class.
 */
package com.zentafen.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.util.cache.ImageLoadMessage;

/**
 * @className com.zentafen.util.CustomDialog.java
 * @Description 通过窗口管理类显示的自定义dialog，
 *              窗口类型根据 android.os.Build.VERSION.SDK 判断
 *
 */
public class CustomDialog {
	
	    //窗口管理类
	public static WindowManager custom_WindowManager;
	     //窗口管理类layout参数设置
	public static WindowManager.LayoutParams custom_params ;
	    //显示的view本身
	public static View custom_Dialog_View ;
	/**
	 * Holds the cancel button of the most recently inflated view; the no-cancel variant hides it.
	 */
	public static Button custom_Dialog_cancle;
	
	public static ProgressBar custom_Dialog_ProgressBar;
	
	   //发广播需要
	public static Context context;
	
	/**
	 * Stores the application-level WindowManager in the static field. The cancel handlers remove
	 * views through that field, so this must have been called before a cancel tap can dismiss
	 * anything.
	 */
	public static WindowManager getmWindowManager(Context mContext){
		custom_WindowManager = (WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		return custom_WindowManager;
	}
	
	//layout的参数
	public static WindowManager.LayoutParams getmWindowManagerLayoutParams(Context mContext){
		
		custom_params = new WindowManager.LayoutParams();
		// SDK is the API level as a string. From 19 up the window gets TYPE_TOAST and below that
		// TYPE_PHONE; for example, "21" parses to 21 and selects TYPE_TOAST. Only the type and
		// pixel format are set here.
		String sysVersion = Build.VERSION.SDK;
		if(Integer.valueOf(sysVersion) >= 19){
			custom_params.type = WindowManager.LayoutParams.TYPE_TOAST;
		}else{
			custom_params.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		custom_params.format = PixelFormat.RGBA_8888;

		return custom_params;
	}
	
	//获取带文字的对话框布局
	public static View getViewLayout(Context mContext,String text){
	   
		context = mContext;
		custom_Dialog_View = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog, null);
		TextView tv_view =  (TextView) custom_Dialog_View.findViewById(R.id.custom_text);
		// The text is wrapped in a white font tag and parsed as HTML, so any markup inside text is
		// rendered too.
		String msg = "<font color=white>" + text + "</font>";  
		tv_view.setText(Html.fromHtml(msg));
		custom_Dialog_cancle = (Button) custom_Dialog_View.findViewById(R.id.custom_btn_cancle);
		custom_Dialog_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				//移除显示中的对话框
				try{
					if(custom_WindowManager != null){
						// The isShown check skips views that are not attached, and clearing the
						// field stops a second tap from removing the view again. Removal errors
						// are printed, and the broadcast is still sent.
						if(custom_Dialog_View != null && custom_Dialog_View.isShown()){
							custom_WindowManager.removeView(custom_Dialog_View);
							custom_Dialog_View = null;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				/**
				 * 广播引起的退出监听等待，
				 * */
				if(context != null)
					context.sendBroadcast(new Intent(ZentafenConfig.ACTION_PROGRASS_BAR_KEY_DOWN));
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	   return custom_Dialog_View;	
	   
	}
	//获取带图片的对话框布局
		public static View getViewLayoutImg(Context mContext,int img){
		   
			context = mContext;
			custom_Dialog_View = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog, null);
			RelativeLayout rl_msg =  (RelativeLayout) custom_Dialog_View.findViewById(R.id.custom_rl_msg);
			// The image variant hides the text block and shows the image block of the same layout,
			// using the bitmap ImageLoadMessage returns for img.
			rl_msg.setVisibility(View.GONE);
			RelativeLayout rl_bg =  (RelativeLayout) custom_Dialog_View.findViewById(R.id.custom_rl_img);
			rl_bg.setVisibility(View.VISIBLE);
			ImageView iv_bg =  (ImageView) custom_Dialog_View.findViewById(R.id.custom_img);
			iv_bg.setImageBitmap(ImageLoadMessage.getImage(img));
			custom_Dialog_cancle = (Button) custom_Dialog_View.findViewById(R.id.custom_btn_cancle);
			custom_Dialog_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					//移除显示中的对话框
					try{
						if(custom_WindowManager != null){
							if(custom_Dialog_View != null && custom_Dialog_View.isShown()){
								custom_WindowManager.removeView(custom_Dialog_View);
								custom_Dialog_View = null;
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
					/**
					 * 广播引起的退出监听等待，
					 * */
					if(context != null)
						context.sendBroadcast(new Intent(ZentafenConfig.ACTION_PROGRASS_BAR_KEY_DOWN));
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		   return custom_Dialog_View;
		   
		}
	
	//获取不带取消按钮的对话框布局
	public static View getViewLayoutBanCancel(Context mContext,String text){
	   
		context = mContext;
		custom_Dialog_View = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog, null);
		TextView tv_view =  (TextView) custom_Dialog_View.findViewById(R.id.custom_text);
		String msg = "<font color=white>" + text + "</font>";  
		tv_view.setText(Html.fromHtml(msg));
		custom_Dialog_cancle = (Button) custom_Dialog_View.findViewById(R.id.custom_btn_cancle);
		// No listener is set and the button is hidden, so this view offers no way to dismiss
		// itself.
		custom_Dialog_cancle.setVisibility(View.GONE);
	   return custom_Dialog_View;	
	   
	}
}
