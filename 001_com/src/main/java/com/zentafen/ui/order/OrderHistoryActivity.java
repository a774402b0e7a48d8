/*
 * Shows order history as a ViewPager with two text tabs above it, keeping the tab colors in step
 * with the visible page. A tab click recolors the tabs and moves the pager to the page index that
 * the factory maps that tab to. A swipe goes the other way: the page position is turned back into
 * a tab by the same factory, then recolored. One factory instance feeds both the adapter and these
 * handlers, so the tab-to-page mapping stays the same everywhere. NBS calls wrap the lifecycle and
 * event callbacks for tracing.
 */
package com.zentafen.ui.order;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.NewBaseFragmentActivity;
import com.zentafen.R;
import com.zentafen.ui.order.orderhistory.OrderHistoryAdapter;
import com.zentafen.ui.order.orderhistory.OrderHistoryFactory;
import com.zentafen.ui.order.orderhistory.OrderTabBarFactory;
import com.zentafen.ui.order.orderhistory.OrderTabBarFactory.Tab;

@NBSInstrumented
public class OrderHistoryActivity extends NewBaseFragmentActivity implements OnClickListener, TraceFieldInterface {
	
	private TextView textviewLeft, textviewMid;
	private ViewPager viewPager;
	/**
	 * Shared by the adapter, onClick and the page listener, so all three agree on which page index
	 * belongs to which tab.
	 */
	private OrderTabBarFactory ordertabbarFactory;//页卡工厂
	/**
	 * Resolved once in initView; selectTab reads them, so it must not run before they are loaded.
	 */
	private int TabSelectedColor, TabDefaultColor;//选中、默认颜色
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_order_history);
	}

	@Override
	public void initTitle() {
		tvTitle.setText("接单记录");
		btnBack.setOnClickListener(this);
	}

	@Override
	public void initView() {
		
		textviewLeft = (TextView)findViewById(R.id.textview_left);
	     textviewLeft.setOnClickListener(this);
	     textviewMid = (TextView)findViewById(R.id.textview_mid);
	     textviewMid.setOnClickListener(this);
		// Must exist before setAdapter below and before any click or page event, since each of
		// them reads it.
		ordertabbarFactory = new OrderHistoryFactory();
		
	      viewPager = (ViewPager)findViewById(R.id.orderhistory_pager);
	      viewPager.setAdapter(new OrderHistoryAdapter(getSupportFragmentManager(),ordertabbarFactory));
	      // A swipe recolors the tabs through this listener; setCurrentItem in onClick also fires
	      // onPageSelected when the page changes, so the same colors are applied twice.
	      viewPager.setOnPageChangeListener(new TabOnPageChangeListener());
  
	     TabSelectedColor = getResources().getColor(R.color.corec4949);
		 TabDefaultColor = getResources().getColor(R.color.title_color);
		 // Stays after the color lookups above, otherwise both tabs would get color 0.
		 selectTab(Tab.left);
	}
	@Override
	public void onClick(View v) {
		// Enter and Exit bracket the whole switch; a return added between them would skip the exit
		// call.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch(v.getId()){
		case R.id.textview_left:
			selectTab(Tab.left);
			viewPager.setCurrentItem(ordertabbarFactory.getTabNumber(OrderTabBarFactory.Tab.left));
	     break;
		case R.id.textview_mid:
			selectTab(Tab.mid);
		    viewPager.setCurrentItem(ordertabbarFactory.getTabNumber(OrderTabBarFactory.Tab.mid));
		    break;
		case R.id.back:
			finish();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
		/**
		 * Any tab other than left highlights the middle one.
		 */
		private void selectTab(Tab tab){
			if(tab==Tab.left){
				textviewLeft.setTextColor(TabSelectedColor);
				textviewMid.setTextColor(TabDefaultColor);
			}else{
				textviewLeft.setTextColor(TabDefaultColor);
				textviewMid.setTextColor(TabSelectedColor);
			}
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

		private class TabOnPageChangeListener implements OnPageChangeListener {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				NBSEventTraceEngine.onPageSelectedEnter(position, this);
				// Page index to tab through the factory, e.g. the index that
				// getTabNumber(Tab.left) returned maps back to left.
				selectTab(ordertabbarFactory.getTab(position));
				NBSEventTraceEngine.onPageSelectedExit();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
		}
	}
}
