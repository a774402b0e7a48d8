/*
 * A checkbox bound to the application-wide "no new order while in service" flag. On setup it makes
 * itself its own click listener and, outside the layout editor, takes its checked state from
 * ZentafenApplication. toggleState writes the checked state back to the application and adjusts
 * the driver's busy state. It then shows a toast and logs an analytics event through MobclickAgent
 * with the on or off value. onClick only brackets the tracing engine's enter and exit calls.
 */
package com.zentafen.ui.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.RoundRectCheckbox;
import com.zentafen.util.DriverStatusUtil;
import com.zentafen.util.OrderUtil;

import java.util.HashMap;

public class ServiceNoNewOrderCheckbox extends RoundRectCheckbox implements View.OnClickListener {
	/**
	 * Created on first use in toggleState, with the view's context.
	 */
	private DriverStatusUtil driverStatusUtil=null;
	public ServiceNoNewOrderCheckbox(Context context) {
		super(context);
	}
	public ServiceNoNewOrderCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ServiceNoNewOrderCheckbox(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void setupButtonDrawable() {
		super.setupButtonDrawable();
		setOnClickListener(this);
		if(!isInEditMode()){
			updateSelectionState();
		}
	}
	
	private void toggleState() {
		boolean isServiceNoNewOrder=isChecked();
		if(driverStatusUtil==null)
			driverStatusUtil=new DriverStatusUtil(getContext());
				
		ZentafenApplication.getApplication().setServiceNoNewOrder(isServiceNoNewOrder);
		// Re-reads the flag just written, so the checkbox reflects the application value.
		updateSelectionState();
		
		//服务中不接单打开时，若有一个服务中的订单，则为置为忙
		if(!isServiceNoNewOrder){
			driverStatusUtil.setBusy(false);
			
		}
		// When the flag turns on, busy is set only if OrderUtil reports a service order. Otherwise
		// the busy state is left as it was.
		if(isServiceNoNewOrder){
			boolean hasServiceOrder = OrderUtil.hasServiceOrder(getContext());
			if(hasServiceOrder){
				driverStatusUtil.setBusy(true);
			}
		}
		HashMap<String, String> map=new HashMap<String, String>();
		if(isServiceNoNewOrder){
			map.put("服务中不接单", "开");
			Toast.makeText(getContext(), "服务中不接单已打开", Toast.LENGTH_LONG).show();
		}else {
			map.put("服务中不接单", "关");
			Toast.makeText(getContext(), "服务中不接单已关闭", Toast.LENGTH_LONG).show();
		}
		
		MobclickAgent.onEvent(getContext(), "v38_page_more_setting_1", map);
	}


	private void updateSelectionState() {
		boolean value=ZentafenApplication.getApplication().isServiceNoNewOrder();
		setChecked(value);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		NBSEventTraceEngine.onClickEventExit();
	}

}
