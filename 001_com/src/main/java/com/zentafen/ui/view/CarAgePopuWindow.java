/*
 * Shows a popup wheel for picking a car age from one to ten years and reports the choice as an
 * int. The wheel's position is copied into ageIndex only when scrolling ends; the set button reads
 * that index, takes the number before the year suffix, passes it to the listener and closes the
 * popup. Cancel closes the popup without calling the listener.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.R;
import com.zentafen.customview.wheel.ArrayWheelAdapter;
import com.zentafen.customview.wheel.OnWheelScrollListener;
import com.zentafen.customview.wheel.WheelView;

public class CarAgePopuWindow extends PopupWindow implements
		OnWheelScrollListener, View.OnClickListener {
	private Context mContext;
	private TextView title;
	private Button button_cancel, button_set;
 
	private View view;
	private WheelView ageWheelView;
	private OnCarAgeSetListener onDateSetListener;// 车龄设置回调
 
	/**
	 * Index into ages, so it stays between 0 and 9; onScrollingFinished keeps it in step with the
	 * wheel.
	 */
	private int ageIndex = 0;
 
	private boolean isSet = false;
private int curYear;
	public CarAgePopuWindow(int width, int height, Context context,
			OnCarAgeSetListener listener) {
		super(width, height);
		mContext = context;
		onDateSetListener = listener;
 
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_car_age_popu, null);
		setContentView(view);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.PopupAnimation_Down);
		// Views must be looked up before initData fills the wheel and before setListener attaches
		// handlers to them.
		initView();
		initData();
		setListener();

	}

	private void setListener() {

		button_cancel.setOnClickListener(this);
		button_set.setOnClickListener(this);
 
		ageWheelView.addScrollingListener(this);

	}

	/**
	 * Each entry is a number followed by 年; the set button parses that format.
	 */
	String[] ages = { "1年", "2年", "3年", "4年", "5年", "6年", "7年", "8年", "9年", "10年" };

	private void initData() {

		ageWheelView.setAdapter(new ArrayWheelAdapter<String>(ages));
		// 设置初始的值
		ageWheelView.setCurrentItem(0);
		// Matches the wheel's starting item, so pressing set without scrolling reports 1.
		ageIndex=0;
		 
	}



	private void initView() {

		title = (TextView) view.findViewById(R.id.title);
		button_cancel = (Button) view.findViewById(R.id.button_cancel);
		button_set = (Button) view.findViewById(R.id.button_set);
		
		ageWheelView = (WheelView) view.findViewById(R.id.car_age);

	}

	/**
	 * A null or empty string keeps the title from the layout.
	 */
	public void setTitle(String str) {
		if (str != null && !"".equals(str)) {
			title.setText(str);
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {

		case R.id.button_set:

			// With no listener the set button does nothing and the popup stays open.
			if (onDateSetListener != null) {
				
				String temp=ages[ageIndex].trim();
				int carAge=0;
				// For "3年" the text before 年 is "3", giving 3; an entry without 年 reports 0.
				if(temp.contains("年")&&temp.length()>1)
				{
					carAge=Integer.parseInt(temp.substring(0,temp.indexOf("年")).trim());
				}
				onDateSetListener.onCarAgeSet(carAge);
				this.dismiss();

			}

			break;

		case R.id.button_cancel:
			dismiss();
			break;

		}

	}

	// 车龄设置回调接口
	public interface OnCarAgeSetListener {
		public void onCarAgeSet(int carAge);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
 
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
 
		switch (wheel.getId()) {
		case R.id.car_age:// 车龄

			// Only the car_age wheel updates the index; other wheel ids are ignored.
			ageIndex = ageWheelView.getCurrentItem();
			break;
		default:
			break;
		}

		
	}

}
