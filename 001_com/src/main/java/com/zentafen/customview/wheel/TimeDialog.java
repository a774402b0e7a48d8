/*
 * A modal dialog for picking a day, hour and minute no later than a given latest time. The
 * constructor sizes the window and builds 30 day labels that end on the latest time's day, along
 * with a 0 to 59 minute table, then places the three wheels at the initial time. Scrolling a wheel
 * only records its position in dayIndex, hour or minuteIndex. The set button turns those three
 * values into a Date, shows a toast if it passes latestTime, and otherwise hands it to
 * OnDateSetListener and closes. setControlDate moves all wheels to a date that is not before
 * currentDate, and the cancel button uses it to restore tempDate.
 */
package com.zentafen.customview.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.util.DipPx;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeDialog extends Dialog implements View.OnClickListener,
		OnWheelScrollListener {

	private View view; // 引入的布局
	private Context mContext;
	private TextView title;
	private Button button_set;
	private Button button_cancel;
	private WheelView dayWheelView;
	private WheelView hourWheelView;
	private WheelView minWheelView;
	private OnDateSetListener onDateSetListener; // timePickerDialog接口

	/**
	 * Day labels, oldest first: index i shows the day (dayCount - 1 - i) days before latestTime,
	 * so the last index is latestTime's own day.
	 */
	private String[] dateStrs;
	private ArrayWheelAdapter<String> dayAdapter;
	private NumericWheelAdapter hourAdapter;
	/**
	 * getDate fills this so each slot holds its own index, 0 to 59; minuteIndex indexes this
	 * array.
	 */
	private Integer[] minItems = new Integer[60];
	private ArrayWheelAdapter<Integer> minAdapter;

	private int minuteIndex; // 分钟对应的下标
	private int hour; 
	private Calendar mCalendar; // 日历类
	/**
	 * Starts as the dialog's construction time; setControlDate ignores dates before it and
	 * otherwise replaces it with the date it shows.
	 */
	private Date currentDate; // 当前选中时间
	/**
	 * The cancel button puts this back on the wheels; the set button rewrites it even when the
	 * date it built is then rejected.
	 */
	private Date tempDate; // 最近一次选定的时间
	private long latestTime; // 最晚时间
	private long initTime; // 初始时间
	private Date initDate;
	private Date latestDate;
	/**
	 * Written only by the two-argument setControlDate, from its rounded lower limit.
	 */
	private Date limitDate; // 限制时间
	private int dayIndex; // 选择的是哪一天

	private boolean isSetDate = false;
	// dateStrs存放天数的数目
	private int dayCount = 30;

	public TimeDialog(Context context, OnDateSetListener onDateSetListener,
			long lastestTime, long initTime) {
		super(context, R.style.YCAlertDialogStyle);
		mContext = context;
		this.onDateSetListener = onDateSetListener;
		mCalendar = Calendar.getInstance();
		this.latestTime = lastestTime;
		this.initTime = initTime;
		initDate = new Date(initTime);
		latestDate = new Date(latestTime);
		// 加载布局
		view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.time_layout, null);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes(); // 获取对话框当前的参数值
		// The dialog spans the full display width less 56dp.
		p.width = (d.getWidth() - DipPx.dip2px(getContext(), 56));//宽度
		dialogWindow.setAttributes(p);
		// Neither back nor an outside touch closes the dialog, so the dialog closes itself only
		// through its two buttons.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// getDate must run first, because the adapters built in initViewAndData wrap dateStrs and
		// minItems.
		getDate();
		initViewAndData();

	}

	/**
	 * 获取时间
	 */
	private void getDate() {
		dateStrs = new String[dayCount];
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 EE");
		for (int i = 0; i < dayCount; i++) {
			// With dayCount 30, i = 0 gives 29 days back and i = 29 gives 0, so the labels run
			// from 29 days before latestTime up to latestTime's day.
			long temp = Math.abs(i - dayCount + 1)*24L*60L*60L*1000L;
			dateStrs[i] = format.format(new Date(latestTime - temp));
		}
		for (int i = 0; i < 60; i++) {
			minItems[i] = i;
		}
	}

	/**
	 * 初始化控件和资源
	 */
	private void initViewAndData() {
		title = (TextView) view.findViewById(R.id.title);
		button_cancel = (Button) view.findViewById(R.id.button_cancel);
		button_set = (Button) view.findViewById(R.id.button_set);
		button_cancel.setOnClickListener(this);
		button_set.setOnClickListener(this);

		dayWheelView = (WheelView) view.findViewById(R.id.day);
		hourWheelView = (WheelView) view.findViewById(R.id.hour);
		minWheelView = (WheelView) view.findViewById(R.id.mins);

		dayAdapter = new ArrayWheelAdapter<String>(dateStrs);
		dayWheelView.setAdapter(dayAdapter);
		hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
		hourWheelView.setAdapter(hourAdapter);
		minAdapter = new ArrayWheelAdapter<Integer>(minItems);
		minWheelView.setAdapter(minAdapter);
		//default value
		dayIndex = getInitDayIndex();
		// 当前时分秒
		Calendar calendar = (Calendar) mCalendar.clone();
		calendar.setTime(analyzeMinute(new Date()));
		// initial hour
		hourWheelView.setCurrentItem(initDate.getHours());
		// initial day
		dayWheelView.setCurrentItem(getInitDayIndex());
		// These fields must match the wheels' starting positions, because onScrollingFinished
		// updates only the wheel that moved.
		hour = initDate.getHours();
		minuteIndex = getMinuteIndex(initDate.getMinutes());
		minWheelView.setCurrentItem(minuteIndex);
		// 一定要赋值，否则下拉监听的默认时间为null
		currentDate = mCalendar.getTime();
		tempDate = currentDate;
		setListener();
	}

	private void setListener() {
		dayWheelView.addScrollingListener(this);
		hourWheelView.addScrollingListener(this);
		minWheelView.addScrollingListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.button_set:
			// With no listener the set button does nothing and the dialog stays open.
			if (onDateSetListener != null) {
				//当前时间
				Date date = new Date();
				// Same offset as the label at dayIndex; for example, dayIndex 27 gives latestTime
				// minus 2 days.
				long temp = latestTime - ( dayCount - dayIndex -1 )*1000L*60L*60L*24L;
				Date selectedDate = new Date(temp);
				// Dropping to day 1 before changing year and month keeps a day such as the 31st
				// from rolling into the next month when the target month is shorter; the real day
				// is set afterwards. Seconds and milliseconds stay those of the current moment.
				date.setDate(1);
				date.setYear(selectedDate.getYear());
				date.setMonth(selectedDate.getMonth());
				date.setDate(new Date(temp).getDate());
				date.setHours(hour);
				date.setMinutes(minItems[minuteIndex]);
				this.tempDate = date;
				// Only the upper bound is checked, so a time on the latest day after latestTime's
				// clock time fails here. The trace exit has to be called before this early return.
				if (tempDate.getTime() > latestTime) {
					Toast.makeText(mContext, "上车时间设置错误，请重新输入", Toast.LENGTH_SHORT).show();
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				onDateSetListener.onDateSet(date);
				dismiss();
			}
			break;
		case R.id.button_cancel:
			// setControlDate skips the reset when tempDate is before currentDate.
			if (tempDate != null) {
				setControlDate(tempDate, limitDate);
			}
			dismiss();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		Calendar instance = Calendar.getInstance();
		instance.setTime(currentDate);
		// Nothing here checks the choice against latestTime; the set button does that.
		switch (wheel.getId()) {
		case R.id.day:// 搜索转动的day选轮
			dayIndex = wheel.getCurrentItem();
			break;
		case R.id.hour: // 搜索转动的hour选轮
			hour = hourWheelView.getCurrentItem();
			break;
		case R.id.mins: // 搜索转动的mins选轮
			minuteIndex = minWheelView.getCurrentItem();
			break;
		default:
			break;
		}
	}

	/**
	 * currentItem is accepted as the minute index unless it is below instance's minute. In that
	 * case it is accepted only when the day wheel is past i, the day-of-year offset of instance
	 * from mCalendar, or on day i with a later hour. On the same day and hour the minute wheel
	 * animates back to instance's minute; in every other case minuteIndex keeps its value.
	 */
	private void setMinute(Calendar instance, int currentItem) {
		int i = instance.get(Calendar.DAY_OF_YEAR)
				- mCalendar.get(Calendar.DAY_OF_YEAR);
		if (getMinuteIndex(instance.get(Calendar.MINUTE)) <= currentItem) {
			minuteIndex = currentItem;
		} else {
			if (dayWheelView.getCurrentItem() > i) {
				minuteIndex = currentItem;
			} else if (dayWheelView.getCurrentItem() == i) {
				if (hourWheelView.getCurrentItem() > instance
						.get(Calendar.HOUR_OF_DAY)) {
					minuteIndex = currentItem;
				} else if (hourWheelView.getCurrentItem() == instance
						.get(Calendar.HOUR_OF_DAY)) {
					minuteIndex = getMinuteIndex(instance
							.get(Calendar.MINUTE));
					minWheelView.setCurrentItem(minuteIndex, true);
				}
			}
		}
	}

	/**
	 * Hours follow the same pattern. An hour below instance's hour is accepted only when the day
	 * wheel index is past offset i. On day i the wheel animates back to instance's hour, and on an
	 * earlier index hour keeps its value.
	 */
	private void setHour(Calendar instance, int currentItem) {
		// 第二天 - 当天
		int i = instance.get(Calendar.DAY_OF_YEAR)
				- mCalendar.get(Calendar.DAY_OF_YEAR);
		if (instance.get(Calendar.HOUR_OF_DAY) > currentItem) {
			if (dayWheelView.getCurrentItem() > i) {
				hour = currentItem;
			} else if (dayWheelView.getCurrentItem() == i) {
				hour = instance.get(Calendar.HOUR_OF_DAY);
				hourWheelView.setCurrentItem(hour, true);
			}
		} else {
			hour = currentItem;
		}

	}

	/**
	 * If the day wheel sits at or before offset i, all three wheels jump to instance's day, hour
	 * and minute, with the day wheel animated; for example, i = 2 with the wheel at 1 moves it to
	 * 2. A later index is simply accepted.
	 */
	private void setDay(WheelView wheel, Calendar instance) {
		int i = instance.get(Calendar.DAY_OF_YEAR)
				- mCalendar.get(Calendar.DAY_OF_YEAR);
		if (i >= wheel.getCurrentItem()) {
			hour = instance.get(Calendar.HOUR_OF_DAY);
			hourWheelView.setCurrentItem(hour);
			int minutes = instance.get(Calendar.MINUTE);
			minuteIndex = getMinuteIndex(minutes);
			minWheelView.setCurrentItem(minuteIndex);
			dayWheelView.setCurrentItem(i, true);
			dayIndex = i;
		} else {
			dayIndex = wheel.getCurrentItem();
		}
	}

	public void setControlDate(Date date) {
		// A date whose label falls outside the 30 day labels puts the day wheel at index 0 through
		// getDayIndex.
		if (date != null && !date.before(currentDate)) {
			currentDate = analyzeMinute(date);
			Calendar instance = Calendar.getInstance();
			instance.setTime(currentDate);
			dayIndex = getDayIndex(currentDate);
			dayWheelView.setCurrentItem(dayIndex);
			hour = instance.get(Calendar.HOUR_OF_DAY);
			hourWheelView.setCurrentItem(hour);
			int minutes = instance.get(Calendar.MINUTE);
			minuteIndex = getMinuteIndex(minutes);
			minWheelView.setCurrentItem(minuteIndex);
			isSetDate = true;
		}
	}

	/**
	 * Works like the one-argument form and also keeps the rounded lower limit in limitDate; a null
	 * limit leaves the previous limitDate in place.
	 */
	public void setControlDate(Date showDate, Date lowerLimitDate) {
		if (showDate != null && !showDate.before(currentDate)) {
			currentDate = analyzeMinute(showDate);
			Calendar instance = Calendar.getInstance();
			instance.setTime(currentDate);
			dayIndex = getDayIndex(currentDate);
			dayWheelView.setCurrentItem(dayIndex);
			hour = instance.get(Calendar.HOUR_OF_DAY);
			hourWheelView.setCurrentItem(hour);
			int minutes = instance.get(Calendar.MINUTE);
			minuteIndex = getMinuteIndex(minutes);
			minWheelView.setCurrentItem(minuteIndex);
			isSetDate = true;
			if (lowerLimitDate != null) {
				limitDate = analyzeMinute(lowerLimitDate);
			}
		}
	}

	/**
	 * gets a minute and compares whether the minute needs to be revised
	 * 
	 * @param date
	 *            the data to be compared
	 * @return the dates after comparing
	 */
	public Date analyzeMinute(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Rounds up to the next multiple of minItems[1], carrying into the hour through
		// Calendar.add. With minItems filled as 0 to 59, that step is 1, so every remainder is 0
		// and the time comes back unchanged.
		if (calendar.get(Calendar.MINUTE) % minItems[1] != 0) {
			calendar.add(Calendar.MINUTE, minItems[1]
					- calendar.get(Calendar.MINUTE) % minItems[1]);
		}
		return calendar.getTime();
	}

	/**
	 * 获取minItems相应的下标
	 * 
	 * @param minutes
	 * @return
	 */
	public int getMinuteIndex(int minutes) {
		int index = 0;
		for (int i = 0; i < minItems.length; i++) {
			// The Integer is unboxed for the comparison. Since minItems[i] equals i, minute m
			// gives index m, and a value outside 0 to 59 falls back to 0.
			if (minutes == minItems[i]) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 设置标题
	 * 
	 * @param str
	 *            字符串
	 */
	public void setTitle(String str) {
		// A null or empty title keeps the layout's current text.
		if (str != null && !"".equals(str)) {
			title.setText(str);
		}
	}

	private int getInitDayIndex() {
		return getDayIndex(initDate);
	}

	/**
	 * Returns the day wheel index whose label matches the given date, or 0 when nothing matches.
	 */
	private int getDayIndex(Date date) {
		// Uses the same pattern and default locale as getDate, so a date matches by calendar day
		// alone and its time of day is ignored.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 EE");
		String temp = format.format(date);
		for (int i = 0; dateStrs != null && i < dateStrs.length; i++) {
			if (dateStrs[i].equals(temp)) {
				return i;
			}
		}
		return 0;
	}

}
