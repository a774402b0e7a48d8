/*
 * A three-tab settings screen whose pages sit in a ViewPager fed by SettingFragmentFactory. Tab
 * label taps and page swipes both end in selectTab, which highlights one label, sets the title and
 * shows the next button only on the right tab. The next button toggles an edit flag and reports
 * "1" (entering) or "2" (leaving) to the IDeliver registered through setDeliver. With no listener
 * registered, the button does nothing.
 */
package com.zentafen.ui.more;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseFragmentActivity;
import com.zentafen.R;
import com.zentafen.ui.more.fragment.SettingFragmentAdapter;
import com.zentafen.ui.more.fragment.SettingFragmentFactory;
import com.zentafen.ui.order.fragment.TabBarFactory;
import com.zentafen.ui.routeplanning.bean.RoutePlanningBean;
import com.zentafen.util.SharedPreferencesUtils;

import java.util.List;

@NBSInstrumented
public class SettingActivity extends NewBaseFragmentActivity implements View.OnClickListener, TraceFieldInterface {
    private TextView tvLeft,tvMid,tvRight;
    private int TabDefaultColor, TabSelectedColor;
    private TabBarFactory tabBarFactory;
    private ViewPager viewPager;
    /**
     * Edit-mode flag driven by the next button; switching tabs does not reset it.
     */
    private boolean IsEdit;

    public boolean isEdit() {
        return IsEdit;
    }

    public void setIsEdit(boolean isEdit) {
        IsEdit = isEdit;
    }

    public void setDeliver(IDeliver deliver) {
        this.deliver = deliver;
    }

    /**
     * Stays null until setDeliver is called, and onClick checks for that before using it.
     */
    private IDeliver deliver;
    public interface IDeliver {
        void deliverCode(String code);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initTitle() {
        tvTitle.setText("接单设置");
        btnBack.setOnClickListener(this);
        btnNext.setText("编辑");
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void initView() {
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(this);
        tvMid = (TextView) findViewById(R.id.tv_mid);
        tvMid.setOnClickListener(this);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);

        // The same factory backs the pager adapter and the position-to-tab lookups, so page
        // indices and tabs stay consistent.
        tabBarFactory = new SettingFragmentFactory();


        viewPager = (ViewPager) findViewById(R.id.set_pager);
        viewPager.setAdapter(new SettingFragmentAdapter(
                getSupportFragmentManager(),tabBarFactory));
        viewPager.setOnPageChangeListener(new TabOnPageChangeListener());

        // The colours must be loaded before selectTab runs below; otherwise both fields hold 0,
        // which Android treats as fully transparent text.
        TabSelectedColor=getResources().getColor(R.color.corec4949);
        TabDefaultColor=getResources().getColor(R.color.title_color);

        selectTab(TabBarFactory.Tab.left);

    }

    private class TabOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            // Swipe path: the factory maps the new page position back to a tab so the labels and
            // title follow the pager.
            selectTab(tabBarFactory.getTab(position));
            NBSEventTraceEngine.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit trace calls bracket the whole handler; every break, including the
        // early one for missing routes, still reaches the exit call.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_left:
                tvTitle.setText("接单设置");
                btnNext.setVisibility(View.GONE);
                selectTab(TabBarFactory.Tab.left);
                // If this changes the page, the pager also fires onPageSelected, which applies the
                // same tab again.
                viewPager.setCurrentItem(tabBarFactory.getTabNumber(TabBarFactory.Tab.left));
                break;
            case R.id.tv_mid:
                tvTitle.setText("导航设置");
                btnNext.setVisibility(View.GONE);
                selectTab(TabBarFactory.Tab.mid);
                viewPager.setCurrentItem(tabBarFactory.getTabNumber(TabBarFactory.Tab.mid));
                break;
            case R.id.tv_right:
                tvTitle.setText("路线设置");
                btnNext.setVisibility(View.VISIBLE);
                selectTab(TabBarFactory.Tab.right);
                viewPager.setCurrentItem(tabBarFactory.getTabNumber(TabBarFactory.Tab.right));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.next:
                // Only a registered listener lets the button change edit state.
                if(deliver!=null){

                    // The second press leaves edit mode: it restores the label and sends "2".
                    if(IsEdit){
                        IsEdit=false;
                        btnNext.setText("编辑");
                        deliver.deliverCode("2");
                    }else{
                        // Entering edit mode needs at least one saved route. A null or empty list
                        // shows a toast and leaves the flag false, so nothing is sent.
                        List<RoutePlanningBean> beans = SharedPreferencesUtils.getInstance(this).getRoutePlannings();
                        if(beans==null||beans.size()==0){
                            toastMsg("需要先添加线路才能进行编辑.");
                            break;
                        }else {
                            // The flag is set before "1" is sent, so a listener reading isEdit
                            // during deliverCode already sees true.
                            IsEdit=true;
                            btnNext.setText("完成");
                            deliver.deliverCode("1");
                        }
                    }

                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Any value other than left or mid, including null, falls into the last branch and is treated
     * as the right tab.
     */
    private void selectTab(TabBarFactory.Tab selectedTab) {
        if (selectedTab == TabBarFactory.Tab.left) {
            tvTitle.setText("接单设置");
            btnNext.setVisibility(View.GONE);
            tvLeft.setTextColor(TabSelectedColor);
            tvMid.setTextColor(TabDefaultColor);
            tvRight.setTextColor(TabDefaultColor);
        } else if (selectedTab == TabBarFactory.Tab.mid) {
            tvTitle.setText("导航设置");
            btnNext.setVisibility(View.GONE);
            tvLeft.setTextColor(TabDefaultColor);
            tvMid.setTextColor(TabSelectedColor);
            tvRight.setTextColor(TabDefaultColor);
        } else {
            btnNext.setVisibility(View.VISIBLE);
            tvTitle.setText("路线设置");
            tvLeft.setTextColor(TabDefaultColor);
            tvMid.setTextColor(TabDefaultColor);
            tvRight.setTextColor(TabSelectedColor);
        }
    }


    @Override
    public void onPostCreate(Bundle bundle)
    {
        // Each lifecycle override reports the activity class name to the monitoring library before
        // calling the superclass.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume()
    {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop()
    {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
