/*
 * Shows the current driver's vehicle details as read-only rows grouped in three InformationBlock
 * cards. initView finds the container and calls addView. addView reads every value from the shared
 * ZentafenApplication.driverCheckEntry, replaces empty values with placeholders and wraps each
 * group of InformationItem rows in a block. No row gets a click listener, so no row shows the
 * arrow icon.
 */
package com.zentafen.ui.myyidao;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆信息页面
 */
@NBSInstrumented
public class CarInformationActivity extends NewBaseActivity implements TraceFieldInterface {

    private LinearLayout container;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_car_infomation);
    }

    @Override
    public void initTitle() {
        tvTitle.setText("车辆信息");
    }

    @Override
    public void initView() {
        container = (LinearLayout) findViewById(R.id.container);
        addView();
    }

    /**
     * Builds three blocks: company, vehicle and insurance. It reads
     * ZentafenApplication.driverCheckEntry, which must already be set. Clearing the container first
     * means a second call replaces the blocks instead of adding more.
     */
    private void addView() {
        // block layout params
        LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        container.removeAllViews();
        // block data
        List<InformationItem> items = null;
        // block:所属公司
        items = new ArrayList<InformationItem>();
        // Empty values become "", so the row shows its label only, because InformationItem.build
        // hides the value text when it is empty.
        String company_name = ZentafenApplication.driverCheckEntry.getCompanyName();
        if (CommonUtil.isEmpty(company_name)) company_name = "";
        items.add(InformationItem.newInstance(this, "所属公司:", company_name));
        String company_contact = ZentafenApplication.driverCheckEntry.getCompany_contact();
        final String company_contact_telephone = ZentafenApplication.driverCheckEntry.getCompany_contact_telephone();
        // The contact row is added only when a telephone number exists; without a name the value
        // is just " (" + number + ")".
        if (!CommonUtil.isEmpty(company_contact_telephone)){
            final String contact_telephone = company_contact_telephone;
            if (CommonUtil.isEmpty(company_contact)) company_contact = "";
            items.add(InformationItem.newInstance(this, "联系人:", company_contact + " (" + contact_telephone + ")"));
        }
        // The same width-filling, content-height params are used for all three blocks.
        container.addView(InformationBlock.newInstance(this, items).build(), blockParams);
        // block:车辆信息
        items = new ArrayList<InformationItem>();
        String carNum = ZentafenApplication.driverCheckEntry.getCarNum();
        if (CommonUtil.isEmpty(carNum)) carNum = "";
        items.add(InformationItem.newInstance(this, "车辆牌照:", carNum));
        String carType = ZentafenApplication.driverCheckEntry.getCarType();
        if (CommonUtil.isEmpty(carType)) carType = "";
        items.add(InformationItem.newInstance(this, "车辆品牌:", carType));
        String seatNum = ZentafenApplication.driverCheckEntry.getSeat_num();
        if (CommonUtil.isEmpty(seatNum)) seatNum = "";
        items.add(InformationItem.newInstance(this, "准乘人数:", seatNum));
        String carColor = ZentafenApplication.driverCheckEntry.getCarColor();
        if (CommonUtil.isEmpty(carColor)) carColor = "";
        items.add(InformationItem.newInstance(this, "车辆颜色:", carColor));
        // The stored date is scaled by 1000 before DateUtil formats it, e.g. 86400 becomes
        // 86400000; zero or a negative value shows "-".
        long registerDate = ZentafenApplication.driverCheckEntry.getFirstRegisterDate();
        String registerDateStr = "-";
        if (registerDate > 0) {
            registerDateStr = DateUtil.secondToStringD(registerDate * 1000);
        }
        items.add(InformationItem.newInstance(this, "首次注册日期:", registerDateStr));
        container.addView(InformationBlock.newInstance(this, items).build(), blockParams);
        // block:车辆保险
        items = new ArrayList<InformationItem>();
        String safe = ZentafenApplication.driverCheckEntry.getSafe();
        // Insurance falls back to placeholder text instead of "", so this row always shows a
        // value.
        if (CommonUtil.isEmpty(safe)) {
            safe = "暂无数据";
        }
        items.add(InformationItem.newInstance(this, "车辆保险:", safe));
        container.addView(InformationBlock.newInstance(this, items).build(), blockParams);
    }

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
