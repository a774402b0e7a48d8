/*
 * A dialog with three wheels (day, hour and minute) for picking a time no later than baseTime,
 * within a window of dayCount days ending on baseTime's day. The constructor inflates the layout,
 * narrows the window and builds the day labels before initViews sets adapters and places the
 * wheels at initTime. onScrollingFinished records each wheel's position in selectedDayIndex,
 * selectedHour and selectedMinuteIndex. Confirm turns these three fields back into a Date, which
 * the listener receives unless it is later than baseTime. setSelectedDate moves the wheels to a
 * given date and updates minDate, which later calls must not precede.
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

import com.zentafen.R;
import com.zentafen.libs.utils.DensityUtils;
import com.zentafen.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <pre>
 * des：日期时间选择器 dialog
 * </pre>
 */
public class DateTimeDialog extends Dialog implements View.OnClickListener, OnWheelScrollListener
{
	// 上下文
	private Context context;
	private Date minDate; // 最小时间
	private Calendar calendar; // 日历
	private DateChangeListener	listener;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private WheelView dayWheel;

	private Date selectedDate; // 选中的时间
	private Date defaultDate;

	private Integer[] minuteValues = new Integer[60];
	private ArrayWheelAdapter<Integer> minuteAdapter;

	private NumericWheelAdapter hourAdapter;
	private ArrayWheelAdapter<String> dayAdapter; // 枚举所有天数
	private int selectedDayIndex;
	private int selectedHour;
	private int selectedMinuteIndex;
	private boolean dateSet = false;

	/**
	 * Size of the day window; index 0 is dayCount - 1 days before baseTime and the last index is
	 * baseTime's own day.
	 */
	private int	dayCount = 30;
	private String[] dayLabels;
	private long baseTime;
	private long initialTime;
	private Date initialDate;
	private Date baseDate;
	// 面板控件
	private Button cancelButton;
	private Button confirmButton;
	private View contentView;
	private TextView titleView;

	public DateTimeDialog(Context context, DateChangeListener listener, long baseTime, long initTime)
	{
		super(context, R.style.YCAlertDialogStyle);
		this.context = context;
		this.listener = listener;
		calendar= Calendar.getInstance();
		this.baseTime = baseTime;
		this.initialTime = initTime;
		initialDate = new Date(initialTime);
		baseDate = new Date(baseTime);

		// 创建面板并放置控件
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.time_layout, null);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(contentView);

		// 设置
		Window window = getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Window spans the display width minus 56dp.
		lp.width = display.getWidth() - DensityUtils.dpToPx(getContext(), 56);

		window.setAttributes(lp);
		// Back press and outside touches do nothing, so only the two buttons close the dialog.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);

		// 初始化
		initDayLabels();
		// Must follow initDayLabels, because the adapters and findDayIndex read dayLabels and
		// minuteValues.
		initViews();
	}

	private void initDayLabels()
	{
		dayLabels = new String[dayCount];
		SimpleDateFormat	myFmt = new SimpleDateFormat("MM月dd日 EE");
		long	milliSecondsOfDay = 24 * 60 * 60 * 1000; // 一天的毫秒数
		for (int i = 0; i < dayCount; i++)
		{
			// Because i < dayCount, this equals dayCount - 1 - i: with 30 days, i = 0 gives 29
			// days back and i = 29 gives 0.
			int dayNoDiff = Math.abs(i - dayCount + 1);
			// 计算用户选择的天为基准时间时间的前/後多少天为一个单位，以毫秒数计算
			long	millis = dayNoDiff * milliSecondsOfDay;
			// Labels hold month, day and weekday only, so baseTime's time of day does not affect
			// them.
			dayLabels[i] = myFmt.format(new Date(baseTime - millis));
		}

		// 设置分钟值
		for (int i=0; i < 60; i++)
		{
			// Minutes are 0 to 59, so a wheel index equals its minute and minuteValues[1], the
			// step, is 1.
			minuteValues[i] = i;
		}
	}

	private void initViews()
	{
		titleView = (TextView) contentView.findViewById(R.id.title);
		cancelButton = (Button) contentView.findViewById(R.id.button_cancel);
		confirmButton = (Button) contentView.findViewById(R.id.button_set);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		dayWheel = (WheelView) contentView.findViewById(R.id.day);
		hourWheel = (WheelView) contentView.findViewById(R.id.hour);
		minuteWheel = (WheelView) contentView.findViewById(R.id.mins);

		/**
		 * 天数范围
		 */
		dayAdapter = new ArrayWheelAdapter<String>(dayLabels);
		dayWheel.setAdapter(dayAdapter);
		// 处理显示起始时间的取值范围为24 小时制
		hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
		hourWheel.setAdapter(hourAdapter);
		// 处理显示结束时间分钟的范围为60 分钟，并且填充时间分钟的起始时间的索引
		minuteAdapter = new ArrayWheelAdapter<Integer>(minuteValues);
		minuteWheel.setAdapter(minuteAdapter);

		// Falls back to 0, the oldest day, when initialDate's label is not in the window.
		selectedDayIndex = findDayIndex();

		Calendar cal = (Calendar) calendar.clone();
		cal.setTime(roundToMinuteStep(new Date()));

		// 处理显示起始和结束小时和分钟
		hourWheel.setCurrentItem(initialDate.getHours());
		dayWheel.setCurrentItem(findDayIndex());
		selectedHour = initialDate.getHours();

		selectedMinuteIndex = indexOfMinute(initialDate.getMinutes());
		minuteWheel.setCurrentItem(selectedMinuteIndex);

		// minDate starts as the time this dialog was built; setSelectedDate ignores any date
		// before it.
		minDate = calendar.getTime();
		selectedDate = minDate;

		bindWheelListeners();
	}

	/**
	 * 为各Wheel控件注册滚动监听
	 */
	private void bindWheelListeners()
	{
		dayWheel.addScrollingListener(this);
		hourWheel.addScrollingListener(this);
		minuteWheel.addScrollingListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_cancel:

				if(selectedDate != null)
				{
					// Re-applies the last chosen date and stores defaultDate; this has no effect
					// when selectedDate is before minDate.
					setSelectedDate(selectedDate, defaultDate);
				}
				dismiss();
				break;
			case R.id.button_set:
				/**
				 * 将天数转换为对应的日期
				 * */
				if (null != listener)
				{
					Date setTime = new Date();

					// Inverts the label formula: index 27 of 30 means 2 days before baseTime.
					int selectedDayNoDiff = dayCount - selectedDayIndex - 1;

					// The 1000L factor keeps the product in long arithmetic, so larger day counts
					// cannot overflow int.
					long selectedMillis = baseTime - selectedDayNoDiff * 1000L * 60L * 60L * 24L; // 根据天数的差异计算出来的时间

					Date oldDate = new Date(selectedMillis);

					// Day 1 is set before year and month so that a current day such as 31 cannot
					// roll into the next month when the month is shorter. Seconds and milliseconds
					// keep their values from new Date().
					setTime.setDate(1);
					setTime.setYear(oldDate.getYear());
					setTime.setMonth(oldDate.getMonth());
					setTime.setDate(new Date(selectedMillis).getDate());
					setTime.setHours(selectedHour);
					setTime.setMinutes(minuteValues[selectedMinuteIndex]);

					selectedDate = setTime;

					// A time later than baseTime shows a toast and leaves the dialog open.
					if (selectedDate.getTime() > baseTime)
					{
						ToastUtils.showShort(context, "上车时间设置错误，请重新输入");
					} else
					{
						listener.onDateChanged(setTime);
						dismiss();
					}
				}
				break;
			default:
		}
	}

	/**
	 * 滚动停止的事件监听，记录各Wheel当前选中的位置
	 * @param wheel the wheel view whose state has changed.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel)
	{
		Calendar calendarNow = Calendar.getInstance();
		calendarNow.setTime(minDate);

		switch (wheel.getId())
		{
			case R.id.day:
				selectedDayIndex = wheel.getCurrentItem();
				break;
			case R.id.hour:
				selectedHour = hourWheel.getCurrentItem();

				break;
			case R.id.mins:
				selectedMinuteIndex = minuteWheel.getCurrentItem();
				break;
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel)
	{

	}

	/**
	 * Aligns the minutes of a date to the minute step.
	 * @param date the date to be aligned.
	 * @return the aligned date.
	 */
	public Date roundToMinuteStep(Date date)
	{

		// Rounds the minute up to the next multiple of the step: a step of 5 would move minute 7
		// up by 3 to 10. With the step at 1, every date comes back unchanged.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// 分钟不能被步长整除时，向上对齐到下一个步长
		if (cal.get(Calendar.MINUTE) % minuteValues[1] != 0)
			cal.add(Calendar.MINUTE, minuteValues[1]
					- cal.get(Calendar.MINUTE) % minuteValues[1]);

		return cal.getTime();
	}

	public void setSelectedDate(Date selectedDate, Date defaultDatTime)
	{
		if(selectedDate == null)
			return;
		if (selectedDate.before(minDate))
		{
			return;
		}

		final Date selDate = roundToMinuteStep(selectedDate);

		this.minDate = selDate;

		Calendar baseCal = Calendar.getInstance();
		baseCal.setTime(baseDate);
		int today = baseCal.get(Calendar.DAY_OF_YEAR);

		Calendar cal = Calendar.getInstance();
		cal.setTime(this.minDate);

		// Days before the base day, counted back from the last label: 2 days before gives index dayCount - 3.
		int dayNoDiff = today - cal.get(Calendar.DAY_OF_YEAR);
		// Handles a year boundary: with a base day of Jan 2 (day 2) and a selection of Dec 31 in a
		// 365-day year, 2 - 365 + 365 = 2, giving index 27 of 30.
		if (baseCal.get(Calendar.YEAR) > cal.get(Calendar.YEAR))
			dayNoDiff += cal.getActualMaximum(Calendar.DAY_OF_YEAR);
		// Falls within 0..dayCount-1 only when the date is inside the label window and not after
		// baseDate's day.
		this.selectedDayIndex = dayCount - 1 - dayNoDiff;

		dayWheel.setCurrentItem(selectedDayIndex);

		this.selectedHour = cal.get(Calendar.HOUR_OF_DAY);
		hourWheel.setCurrentItem(selectedHour);

		// indexOfMinute returns 0 for an unknown minute; with values 0 to 59 every minute of the
		// hour is found.
		this.selectedMinuteIndex = indexOfMinute(cal.get(Calendar.MINUTE));
		minuteWheel.setCurrentItem(selectedMinuteIndex);

		dateSet = true;

		if (defaultDatTime != null)
		{
			// Kept for the cancel button, which passes it back into this method.
			defaultDate = roundToMinuteStep(defaultDatTime);
		}

	}

	/**
	 * 根据分钟返回该分钟值在数组中的索引位置，找不到时返回0
	 *
	 * @param min
	 */
	public int indexOfMinute(int min)
	{
		// Linear search over the minute values.
		for (int i = 0; i < minuteValues.length; i++)
		{
			if (min == minuteValues[i].intValue())
				return i;
		}
		return 0;
	}

	/**
	 * 初始时间所在日期在列表中的索引
	 * @return
	 */
	private int findDayIndex()
	{
		// Uses the same pattern as the labels, so the match is on month, day and weekday; the year
		// is not compared.
		SimpleDateFormat	myFmt2 = new SimpleDateFormat("MM月dd日 EE");
		String selectedDayLable = myFmt2.format(initialDate);

		if(dayLabels != null)
		{
			for (int i = 0; i < dayLabels.length; i++)
			{
				if(dayLabels[i].equals(selectedDayLable))
				{
					return i;
				}
			}
		}

		return 0;
	}
}
