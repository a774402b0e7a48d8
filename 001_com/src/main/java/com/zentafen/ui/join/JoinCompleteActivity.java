/*
 * Shows the result of a driver registration from the extras JoinActivity sets: the phone number,
 * with dashes inserted, in a red HTML line, and a status that changes the title and icons.
 * JOIN_FAIL switches the title and all five icons to the failure set, JOIN_RUNING changes only the
 * title, and any other value keeps the layout defaults. The screen also shows the current region's
 * service phone, offers a dial prompt, and has an exit button that clears the app's notification,
 * flags the exit and moves to the home screen.
 */
package com.zentafen.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.ZentafenButton;
import com.zentafen.util.CommonUtil;

/**
 * 车主注册信息结果
 */
public class JoinCompleteActivity extends NewBaseActivity implements View.OnClickListener{  

	//注册结果的文字提醒
	private TextView tv_joinCompTitleContent = null;
	
	//注册结果的提醒图像
	private ImageView imgJoinCompIcon = null;
	
	//注册第一排图标提示
	private ImageView imgJoinCompContentIcon1 = null;
	/**
	 * Together with the first icon, these four change to the small failure icon when the status is
	 * JOIN_FAIL.
	 */
	private ImageView imgJoinCompContentIcon2 = null;
	private ImageView imgJoinCompContentIcon3 = null;
	private ImageView imgJoinCompContentIcon4 = null;
	
	private TextView  tv_cellphone;
	
	
	@Override
	public void setContentView() {
		setContentView(R.layout.joincomplete);
	}

	@Override
	public void initTitle() {
		tvTitle.setText(getResources().getString(R.string.welcome_to_yidao));
		btnBack.setOnClickListener(this);
	}

	@Override
	public void initView() { 
		
		//电话客服
		LinearLayout complete_call_linearLayout = (LinearLayout) findViewById(R.id.join_complete_call_id);
		//注册结果成功或者失败提醒
		imgJoinCompIcon = (ImageView) findViewById(R.id.join_complete_title_icon_id);
		//注册的状态提醒
		tv_joinCompTitleContent = (TextView) findViewById(R.id.join_complete_title_content_id);
		imgJoinCompContentIcon1 = (ImageView) findViewById(R.id.join_complete_content_icon_1_id);
		imgJoinCompContentIcon2 = (ImageView) findViewById(R.id.join_complete_content_icon_2_id);
		imgJoinCompContentIcon3 = (ImageView) findViewById(R.id.join_complete_content_icon_3_id);
		imgJoinCompContentIcon4 = (ImageView) findViewById(R.id.join_complete_content_icon_4_id);
		tv_cellphone = (TextView) findViewById(R.id.tv_cellphone);
		// The customer-service number comes from the application's current region entry.
		tv_cellphone.setText(ZentafenApplication.getApplication().getRegionEntry().getServicePhone());
		//完成按钮提醒
		ZentafenButton btn_exitApp = (ZentafenButton) findViewById(R.id.join_btn_exitapp_id);
		btn_exitApp.setNormalBkResid(R.drawable.btn_common_blue_normal);
		btn_exitApp.setPressedBkResid(R.drawable.btn_common_blue_pressed);
		
		/*监听*/
		btn_exitApp.setOnClickListener(this);
		complete_call_linearLayout.setOnClickListener(this);
		
		
		// The phone line is built from two string resources around the number, with each piece
		// wrapped in the same colour font tag and rendered through Html.fromHtml.
		TextView tv_joinComplete = (TextView) findViewById(R.id.join_complete_tv_id); 
		//取得从JoinActivity传送过来的数据信息
		Intent intent = getIntent();

		if(intent != null){
			//取得数据
			Bundle bundle = intent.getExtras();
			//取得注册时候的手机号码
			String phoneNum = bundle.getString(JoinActivity.JOIN_PHONE_NUMBER);
			
			//取得修改后的手机号码 中间插入-
			StringBuilder sBuffer = new StringBuilder();
			// A dash goes after index 2 and after index 6, so "13812345678" becomes
			// "138-1234-5678", and an 8-digit "12345678" becomes "123-4567-8".
			for(int i=0;i<phoneNum.length();++i){
				char carAt = phoneNum.charAt(i);
				
				sBuffer.append(carAt);
				
				if(i == 2)
					sBuffer.append("-");
				if(i < phoneNum.length() && i == 6)
					sBuffer.append("-");
			}
			phoneNum = sBuffer.toString();
			
			//取得注册状态
			int status = bundle.getInt(JoinActivity.JOIN_STATUS);
			//判断注册提醒
			if(status == JoinActivity.JOIN_FAIL){
				tv_joinCompTitleContent.setText("审核失败");
				imgJoinCompIcon.setImageResource(R.drawable.join_fail_big_icon);
				
				imgJoinCompContentIcon1.setImageResource(R.drawable.join_fail_smal_icon);
				imgJoinCompContentIcon2.setImageResource(R.drawable.join_fail_smal_icon);
				imgJoinCompContentIcon3.setImageResource(R.drawable.join_fail_smal_icon);
				imgJoinCompContentIcon4.setImageResource(R.drawable.join_fail_smal_icon);
			}
			
			if(status == JoinActivity.JOIN_RUNING){
				tv_joinCompTitleContent.setText("正在审核中...");
			}

			//拼凑出来的 用来显示在界面上的手机号码
			tv_joinComplete.setText(Html.fromHtml("<font color='#ec4949'>"
					+getResources().getString(R.string.regist_complete_result_phone_start_text)
					+"</font>"+"<font color='#ec4949'>"
					+phoneNum
					+"</font>"+"<font color='#ec4949'>"
					+getResources().getString(R.string.regist_complete_result_phone_end_text)
					+"</font>"));
			
			
		} 
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.join_btn_exitapp_id:
			exitZentafen();
			break;

		// A confirmation dialog appears before any call is placed.
		case R.id.join_complete_call_id:
			

			//再次确认
			CommonUtil.alertDialNum(this, "", "是要联系客服吗？,拨通后请转%s");
			
			break;
			
		case R.id.back:
			finish();
			break;
		}
	}
	
	/**
	 * 用户退出操作
	 */
	private void exitZentafen() {
		// finish() does not stop this method, so clearing the notification, setting the exit flag
		// and opening home still run afterwards.
		finish(); // 结束当前activity
		//消除正在进行状态
		ZentafenApplication.getApplication().getNotificationManager().cancel(ZentafenConfig.NOTIFICATION_CODE);
		
		//标记退出状态
		ZentafenApplication.getApplication().setExitState(true);
		// A home-category MAIN intent with NEW_TASK sends the user to the launcher, leaving the
		// app in the background.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		this.startActivity(i);
	 
	}

}
