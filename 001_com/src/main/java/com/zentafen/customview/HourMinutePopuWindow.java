/*
 * Shows a popup with two wheels for choosing an hour from 00 to 23 and a minute in ten-minute
 * steps. The wheels report their position only when scrolling finishes, and that is when the
 * chosen hour and minute index are stored. When the user taps set, both values are formatted as
 * "HH:mm" and passed to the OnTimeSetListener.
 */
package com.zentafen.customview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.customview.wheel.ArrayWheelAdapter;
import com.zentafen.customview.wheel.NumericWheelAdapter;
import com.zentafen.customview.wheel.OnWheelScrollListener;
import com.zentafen.customview.wheel.WheelView;

import java.util.Calendar;

public class HourMinutePopuWindow extends PopupWindow implements 
		View.OnClickListener,OnWheelScrollListener {

	private Context mContext;
	private View view;
	private Button button_cancel;
	private Button button_set;
	private TextView title;
	
	public WheelView hourWheelView, minWheelView;
	private NumericWheelAdapter hourAdapter;
	private ArrayWheelAdapter<String> minAdapter;
	
	/**
	 * Holds the hour wheel's index, which equals the hour because the adapter starts at 0. Both
	 * values start at 0, so confirming without scrolling sends "00:00".
	 */
	private int hour;
	/**
	 * An index into minItems, not the minute itself. For example, index 3 means "30".
	 */
	private int minuteIndex;

	private OnTimeSetListener onTimeSetListener;

	/**
	 * The minute choices are limited to multiples of ten.
	 */
	private String[] minItems = { "00","10","20","30","40",
			"50" };
	  

	private boolean isSetDate=false;
	
	public HourMinutePopuWindow(int width, int height,
			Context conext, OnTimeSetListener onTimeSetListener) {
		super(width, height);
		
		this.mContext = conext;
		this.onTimeSetListener = onTimeSetListener;
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		view = inflater.inflate(R.layout.view_hour_minute_popu,null);
		
		this.setContentView(view);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.PopupAnimation_Down);
		initViewAndData();
	}
	/**
	 * Same as the first constructor except for the animation style. The type argument's value is
	 * never read.
	 */
	public HourMinutePopuWindow(int width, int height,
			Context conext, OnTimeSetListener onTimeSetListener, int type) {
		super(width, height);
		
		this.mContext = conext;
		this.onTimeSetListener = onTimeSetListener;
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		view = inflater.inflate(R.layout.view_hour_minute_popu,null);
		
		this.setContentView(view);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.PopupAnimation);
		initViewAndData();
	}

	/** 初始化View,和数据 */
	private void initViewAndData() {
		title = (TextView) view.findViewById(R.id.title);
		button_cancel = (Button) view.findViewById(R.id.button_cancel);
		button_set = (Button) view.findViewById(R.id.button_set);
		button_cancel.setOnClickListener(this);
		button_set.setOnClickListener(this);
		
		hourWheelView = (WheelView)view.findViewById(R.id.hour);
		minWheelView  = (WheelView)view.findViewById(R.id.mins);
		
		// The "%02d" format makes the wheel show hours padded to two digits, for example "07".
		hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
		hourWheelView.setAdapter(hourAdapter);
		minAdapter = new ArrayWheelAdapter<String>(minItems);
		minWheelView.setAdapter(minAdapter);
		
		Calendar calendar = Calendar.getInstance();
		
		
		setListener();
	}

	/** 选择时间的滚轴监听器 */
	private void setListener() {
		hourWheelView.addScrollingListener(this);
		minWheelView.addScrollingListener(this);

	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		// Cancel only dismisses the popup; the listener is not called.
		case R.id.button_cancel:
			this.dismiss();
			
			break;
		case R.id.button_set:

			if (onTimeSetListener != null) {
				
					// The hour is padded by hand to match the wheel. For example, hour 7 with
					// minuteIndex 3 gives "07:30", hour 7 and the string "30".
					onTimeSetListener.onTimeSet(
						new StringBuilder().append("")
						.append((hour < 10) ? ("0"+hour) :hour)
						.append(":")
						.append(minItems[minuteIndex])
						.toString(),
						hour,
						minItems[minuteIndex]
					);
				// The popup is dismissed only when a listener is set, so with no listener, tapping
				// set leaves it open.
				this.dismiss();
			}
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	

	@Override
	public void onScrollingStarted(WheelView wheel) {
		
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// One listener serves both wheels, and the wheel's id tells which stored value to update.
		switch (wheel.getId()) {
		case R.id.hour:
			hour = hourWheelView.getCurrentItem();
			break;
		case R.id.mins:
			minuteIndex = minWheelView.getCurrentItem();
			break;
		}
	}
	
	public void setTitle(String str){
		// A null or empty title leaves the title from the layout unchanged.
		if (str != null && !"".equals(str)) {
			title.setText(str);
		}
	}


	/**
	 * Receives the formatted "HH:mm" text together with the hour as a number and the minute as its
	 * two-digit string.
	 */
	public interface OnTimeSetListener {
		void onTimeSet(String dateStr, int hour, String min);
	}
}
