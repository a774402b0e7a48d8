/*
 * Hosts the order screen as a ViewPager of fragments, with three text labels acting as its tab
 * bar. MyOrderFragmentFactory, used as a TabBarFactory, maps Tab values to page positions and
 * back, and MyOrderFragmentAdapter builds the pages from it. Tapping a label and swiping a page
 * both end in selectTab. selectTab highlights one label, can send a back press to the other pages
 * that report themselves backable, and copies the selected fragment's title into the title bar.
 * The lifecycle overrides report to the tracing agent before calling the base class.
 */
package com.zentafen.ui.order;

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
import com.zentafen.ui.order.adapter.MyOrderFragmentAdapter;
import com.zentafen.ui.order.fragment.MyOrderFragmentFactory;
import com.zentafen.ui.order.fragment.MyOrderFragmentInterface;
import com.zentafen.ui.order.fragment.TabBarFactory;
import com.zentafen.ui.order.fragment.TabBarFactory.Tab;

@NBSInstrumented
public class MyOrderFragmentActivity extends NewBaseFragmentActivity implements View.OnClickListener,
		MyOrderActivityInterface,TraceFieldInterface{

	/**
	 * Label colours are read from resources in initView, and selectTab uses them, so they must be
	 * loaded before its first call.
	 */
	private int TabSelectedColor;
	private int TabDefaultColor;
	private MyOrderFragmentAdapter mMyOrderFragmentAdapter;
	private TabBarFactory tabBarFactory;
	private ViewPager viewPager;
	private TextView tvLeft, tvMid, tvRight;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_order_fragment);
	}
	
	
	@Override
	public void initTitle() {
		tvTitle.setText("我的订单");
		btnBack.setOnClickListener(this);
	}

	@Override
	public void initView() {
		btnBack.setOnClickListener(this);

		tvLeft = (TextView) findViewById(R.id.left);
		tvLeft.setOnClickListener(this);

		tvMid= (TextView) findViewById(R.id.mid);
		tvMid.setOnClickListener(this);

		tvRight = (TextView) findViewById(R.id.right);
		tvRight.setOnClickListener(this);

		tabBarFactory = new MyOrderFragmentFactory();

		viewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps pages within three positions of the current one alive when they scroll off screen,
		// so neighbouring order pages are retained rather than destroyed.
		viewPager.setOffscreenPageLimit(3);
		mMyOrderFragmentAdapter = new MyOrderFragmentAdapter(getSupportFragmentManager(), tabBarFactory);
		viewPager.setAdapter(mMyOrderFragmentAdapter);
		viewPager.setOnPageChangeListener(new TabOnPageChangeListener());
		TabSelectedColor = getResources().getColor(R.color.corec4949);
		TabDefaultColor = getResources().getColor(R.color.title_color);
		// The first selection passes false, so no page gets a back press before the user acts. It
		// runs last because it needs both the adapter and both colours.
		selectTab(Tab.left, false);
	}

	private class TabOnPageChangeListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			NBSEventTraceEngine.onPageSelectedEnter(position, this);
			// A swipe maps the new position back to its Tab and selects it with resets turned on.
			selectTab(tabBarFactory.getTab(position), true);
			NBSEventTraceEngine.onPageSelectedExit();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		
		case R.id.left:
			selectTab(Tab.left, true);
			// The highlight and title change first and then the pager moves; if the position
			// actually changes, onPageSelected runs selectTab for the same tab a second time.
			viewPager.setCurrentItem(tabBarFactory.getTabNumber(Tab.left));
			break;
		case R.id.mid:
			selectTab(Tab.mid, true);
			viewPager.setCurrentItem(tabBarFactory.getTabNumber(Tab.mid));
			break;
		case R.id.right:
			selectTab(Tab.right, true);
			viewPager.setCurrentItem(tabBarFactory.getTabNumber(Tab.right));
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * Visits every page except the one for tab and calls onBackPressed on a fragment only when its
	 * status is backable. Each page fetched through getItem must implement
	 * MyOrderFragmentInterface, or the cast throws.
	 */
	private void reseatFrag(Tab tab) {
		int count = viewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			if (i != tabBarFactory.getTabNumber(tab)) {
				MyOrderFragmentInterface fragIMPL = (MyOrderFragmentInterface) ((MyOrderFragmentAdapter) viewPager.getAdapter()).getItem(i);
				if (fragIMPL.getFragmentStatus() == MyOrderFragmentInterface.FragmentStatus.backable) {
					fragIMPL.onBackPressed();
				}
			}
		}
	}

	private void selectTab(Tab tab, boolean flag) {
		
		// Any tab other than left or mid, including null, highlights the right label.
		if(tab == Tab.left){
			tvLeft.setTextColor(TabSelectedColor);
			tvMid.setTextColor(TabDefaultColor);
			tvRight.setTextColor(TabDefaultColor);
			
		}else if(tab == Tab.mid){
			tvLeft.setTextColor(TabDefaultColor);
			tvMid.setTextColor(TabSelectedColor);
			tvRight.setTextColor(TabDefaultColor);
		}else{
			tvLeft.setTextColor(TabDefaultColor);
			tvMid.setTextColor(TabDefaultColor);
			tvRight.setTextColor(TabSelectedColor);
		}
		
		// Only selections made by a tap or a swipe reset the other pages.
		if (flag) {
			reseatFrag(tab);
		}
		// Overwrites the title bar text with the selected fragment's own title each time a tab is
		// selected.
		MyOrderFragmentInterface fragIMPL = (MyOrderFragmentInterface) ((MyOrderFragmentAdapter) viewPager.getAdapter()).getItem(tabBarFactory.getTabNumber(tab));
		setTitle(fragIMPL.getActivityTitle());
	}

	@Override
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
