/*
 * A popup with year, month and day wheels for picking a date no later than today or, after
 * setDate, no earlier than a lower limit date. The year wheel spans the 41 years ending with the
 * current year, so item 40 is this year. The month wheel's items match Calendar.MONTH values, and
 * updateDays rebuilds the day wheel to fit the month's length. When a wheel stops,
 * onScrollingFinished moves wheels that passed the bound back to it and records the choice as
 * yearIndex plus month and day offsets. judgeTime then resets everything to today if that choice
 * lies in the future, and the set button turns the wheels into a Date for the OnDateSetListener.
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
import com.zentafen.customview.wheel.NumericWheelAdapter;
import com.zentafen.customview.wheel.OnDateSetListener;
import com.zentafen.customview.wheel.OnWheelScrollListener;
import com.zentafen.customview.wheel.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * 主要显示年月日
 */
public class YMDHistoryDatePopuWindow extends PopupWindow implements
		OnWheelScrollListener, View.OnClickListener {

	private Context mContext;

	private View view;

	private TextView title;
	private WheelView yearWheelView;
	private WheelView monthWheelView;
	private WheelView dayWheelView;
	private Button button_set;
	private Button button_cancel;

	private OnDateSetListener onDateSetListener;

	/**
	 * Time captured at construction. Every offset below is measured from it, and it is only read
	 * or cloned afterwards, never changed.
	 */
	private Calendar mCalendar;

	/**
	 * Year, 0-based month and day of month at construction, filled by initData. monthIndex and
	 * dayIndex are differences from these.
	 */
	private int curYear;
	private int curMonth;
	private int curDay;

	/**
	 * yearIndex is a year wheel item, where 40 means the current year. monthIndex and dayIndex are
	 * offsets in months and days from curMonth and curDay, so all three at their initial values
	 * mean today.
	 */
	private int yearIndex = 0;
	private int monthIndex = 0;
	private int dayIndex = 0;

	/**
	 * Lower bound from setDate. Once isSet is true the scroll handlers compare against it instead
	 * of today; with isSet true and no limit date they record nothing.
	 */
	private Date limitDate;
	private Date currentDate;
	private boolean isSet = false;

	public YMDHistoryDatePopuWindow(int w, int h, Context context,
			OnDateSetListener onDateSetListener) {

		super(w, h);
		this.mContext = context;
		this.onDateSetListener = onDateSetListener;
		mCalendar = Calendar.getInstance();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_date_popu, null);
		setContentView(view);
		// 设置popu出现外面依然可以触控---对话框消失，当点击外边空白处也同时能够点击外部
		setOutsideTouchable(true);
		// 添加此句话点退回键Popupwindow自动消失的功能
		setFocusable(true);
		// 添加此句话点退回键Popupwindow自动消失的功能
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.PopupAnimation_Down);
		// initView has to run first because initData and setListener use the views it looks up.
		initView();
		initData();
		setListener();

	}

	/*
	 * 设置监听
	 */
	private void setListener() {
		button_cancel.setOnClickListener(this);
		button_set.setOnClickListener(this);

		yearWheelView.addScrollingListener(this);
		monthWheelView.addScrollingListener(this);
		dayWheelView.addScrollingListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		/*
		 * 初始年份信息
		 */
		curYear = mCalendar.get(Calendar.YEAR);

		// The wheel has 41 items, curYear - 40 through curYear, so item 40 is the current year and
		// yearIndex - 40 is a year offset.
		yearWheelView.setAdapter(new NumericWheelAdapter(curYear - 40, curYear,
				null, "年"));
		yearWheelView.setCurrentItem(40);

		yearIndex = 40;
		/*
		 * 初始月份信息
		 */
		curMonth = mCalendar.get(Calendar.MONTH);

		// Item i is the label for Calendar.MONTH value i, so the current item doubles as a 0-based
		// month.
		monthWheelView.setAdapter(new ArrayWheelAdapter<String>(months));
		monthWheelView.setCurrentItem(curMonth);

		monthIndex = 0;
		/*
		 * 初始日期信息
		 */
		curDay = mCalendar.get(Calendar.DAY_OF_MONTH);

		dayIndex = 0;
		// The day adapter is rebuilt for the selected month before today's day is selected, so
		// that item exists.
		updateDays(yearWheelView, monthWheelView, dayWheelView);
		dayWheelView.setCurrentItem(mCalendar.get(Calendar.DAY_OF_MONTH) - 1);

	}

	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.YEAR,
				calendar.get(Calendar.YEAR) + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		// Setting day 1 and rolling back one day wraps to the last day of the same month without
		// changing the month. For example, February of a non-leap year gives 28.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.roll(Calendar.DAY_OF_MONTH, -1);
		int maxDays = calendar.get(Calendar.DAY_OF_MONTH);

		day.setAdapter(new NumericWheelAdapter(1, maxDays, null, "日"));
		// Keeps the selected day within the new length: day item 30 (the 31st) in a 30-day month
		// becomes item 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1);
	}

	String months[] = new String[] { "1月", "2月", "3月", "4月",
			"5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };

	/*
	 * 初始化界面布局
	 */
	private void initView() {

		title = (TextView) view.findViewById(R.id.title);

		button_cancel = (Button) view.findViewById(R.id.button_cancel);
		button_set = (Button) view.findViewById(R.id.button_set);

		yearWheelView = (WheelView) view.findViewById(R.id.year);
		monthWheelView = (WheelView) view.findViewById(R.id.month);
		dayWheelView = (WheelView) view.findViewById(R.id.day);
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String str) {
		// Null or empty titles are ignored, so the layout's own text stays.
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
				// The date is built from the construction time: years from yearIndex - 40 and
				// months from monthIndex, then day 1 plus the day wheel item. Day item 9 therefore
				// gives the 10th.
				Calendar c = (Calendar) mCalendar.clone();
				c.add(Calendar.YEAR, yearIndex - 40);
				c.add(Calendar.MONTH, monthIndex);
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.add(Calendar.DAY_OF_MONTH, dayWheelView.getCurrentItem());
				onDateSetListener.onDateSet(c.getTime());
				dismiss();
			}
			break;
		case R.id.button_cancel:
			dismiss();
			break;
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	/**
	 * Runs when a wheel stops. The branch for that wheel checks the other wheels against the
	 * active bound, updates the stored indexes and ends with judgeTime.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		switch (wheel.getId()) {
		case R.id.day:
			// With a limit date, a day in the limit's year and month may not fall below the
			// limit's day. Later months and years are accepted as they are.
			if (isSet) {
				if (limitDate != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(limitDate);

					// This is the limit date's year as a year wheel item, compared against the
					// year wheel's current item.
					int i = calendar.get(Calendar.YEAR) - curYear + 40;
					if (i == yearWheelView.getCurrentItem()) {
						if (monthWheelView.getCurrentItem() > calendar
								.get(Calendar.MONTH)) {
							// dayIndex is the offset from curDay: day item 19 (the 20th) with
							// curDay 15 gives 5.
							dayIndex = wheel.getCurrentItem() + 1 - curDay;
						} else {
							if (monthWheelView.getCurrentItem() == calendar
									.get(Calendar.MONTH)) {
								if (dayWheelView.getCurrentItem() + 1 >= calendar
										.get(Calendar.DAY_OF_MONTH)) {
									dayIndex = wheel.getCurrentItem() + 1
											- curDay;
								} else {
									// A day before the limit day is moved to the limit day.
									dayWheelView.setCurrentItem(calendar
											.get(Calendar.DAY_OF_MONTH) - 1);
									dayIndex = calendar
											.get(Calendar.DAY_OF_MONTH)
											- curDay;
								}
							}
						}
					} else if (i < yearWheelView.getCurrentItem()) {
						dayIndex = wheel.getCurrentItem() + 1 - curDay;
					}
				}
			} else {
				// Without setDate, today's month and day bound the other wheels when the year
				// wheel is at item 40, the current year.
				if (yearWheelView.getCurrentItem() == 40) {
					// A later month is recorded as it is; judgeTime then sees a future date and
					// resets to today.
					if (monthWheelView.getCurrentItem() > mCalendar
							.get(Calendar.MONTH)) {
						dayIndex = wheel.getCurrentItem() + 1 - curDay;
					} else if (monthWheelView.getCurrentItem() == mCalendar
							.get(Calendar.MONTH)) {
						if (dayWheelView.getCurrentItem() + 1 >= curDay) {
							dayIndex = wheel.getCurrentItem() + 1 - curDay;
						} else {
							// A day before today in today's month is moved to today, with a zero
							// offset.
							dayWheelView.setCurrentItem(mCalendar
									.get(Calendar.DAY_OF_MONTH) - 1);
							dayIndex = 0;
						}
					}
				} else {
					dayIndex = wheel.getCurrentItem() + 1 - curDay;
				}
			}
			judgeTime();
			break;
		case R.id.year:
			if (isSet) {
				if (limitDate != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(limitDate);

					int i = calendar.get(Calendar.YEAR) - curYear + 40;
					// When the year wheel reaches the limit's year, the month and day wheels take
					// the limit's month and day, and the day wheel is refit.
					if (i == wheel.getCurrentItem()) {
						if (monthWheelView.getCurrentItem() != calendar
								.get(Calendar.MONTH)) {
							monthWheelView.setCurrentItem(calendar
									.get(Calendar.MONTH));
							monthIndex = calendar.get(Calendar.MONTH)
									- curMonth;
						}

						if (dayWheelView.getCurrentItem() != calendar
								.get(Calendar.DAY_OF_MONTH)) {
							dayWheelView.setCurrentItem(calendar
									.get(Calendar.DAY_OF_MONTH) - 1);
							dayIndex = calendar.get(Calendar.DAY_OF_MONTH)
									- curDay;
						}

						yearIndex = wheel.getCurrentItem();

						updateDays(yearWheelView, monthWheelView, dayWheelView);
					} else if (i > wheel.getCurrentItem()) {
						wheel.setCurrentItem(i);

						monthIndex = calendar.get(Calendar.MONTH) - curMonth;
						dayIndex = calendar.get(Calendar.DAY_OF_MONTH) - curDay;
						yearWheelView.setCurrentItem(yearIndex);
						monthWheelView.setCurrentItem(calendar
								.get(Calendar.MONTH));
						updateDays(yearWheelView, monthWheelView, dayWheelView);
						dayWheelView.setCurrentItem(calendar
								.get(Calendar.DAY_OF_MONTH) - 1);
					} else {
						// A year after the limit's is accepted without changing month or day.
						yearIndex = wheel.getCurrentItem();
						updateDays(yearWheelView, monthWheelView, dayWheelView);
					}
				}
			} else {
				// Without a limit, returning to the current year puts the month and day wheels
				// back on today's values.
				if (wheel.getCurrentItem() == 40) {
					if (monthWheelView.getCurrentItem() != mCalendar
							.get(Calendar.MONTH)) {
						monthWheelView.setCurrentItem(mCalendar
								.get(Calendar.MONTH));
						monthIndex = 0;
					}

					if (dayWheelView.getCurrentItem() != mCalendar
							.get(Calendar.DAY_OF_MONTH)) {
						dayWheelView.setCurrentItem(mCalendar
								.get(Calendar.DAY_OF_MONTH) - 1);
						dayIndex = 0;
					}
				}
				yearIndex = wheel.getCurrentItem();
				updateDays(yearWheelView, monthWheelView, dayWheelView);
			}
			judgeTime();
			break;
		case R.id.month:
			if (isSet) {
				if (limitDate != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(limitDate);

					int i = calendar.get(Calendar.YEAR) - curYear + 40;
					// Any month is allowed in a year after the limit's year.
					if (i < yearWheelView.getCurrentItem()) {
						monthIndex = monthWheelView.getCurrentItem() - curMonth;
						updateDays(yearWheelView, monthWheelView, dayWheelView);
					} else {
						int j = calendar.get(Calendar.MONTH);
						if (j < wheel.getCurrentItem()) {
							monthIndex = monthWheelView.getCurrentItem()
									- curMonth;
							updateDays(yearWheelView, monthWheelView,
									dayWheelView);
						} else if (j == wheel.getCurrentItem()) {
							monthIndex = monthWheelView.getCurrentItem()
									- curMonth;
							updateDays(yearWheelView, monthWheelView,
									dayWheelView);
							// In the limit's own month, the day wheel is moved to the limit's day.
							if (dayWheelView.getCurrentItem() != calendar
									.get(Calendar.DAY_OF_MONTH)) {
								dayWheelView.setCurrentItem(calendar
										.get(Calendar.DAY_OF_MONTH) - 1);
								dayIndex = calendar
										.get(Calendar.DAY_OF_MONTH) - curDay;
							}
						} else {
							// A month before the limit's month is moved back to it.
							wheel.setCurrentItem(j);
							monthIndex = j - curMonth;
							updateDays(yearWheelView, monthWheelView,
									dayWheelView);
						}
					}
				}
			} else {
				if (yearWheelView.getCurrentItem() == 40) {
					if (monthWheelView.getCurrentItem() > mCalendar
							.get(Calendar.MONTH)) {
						monthIndex = monthWheelView.getCurrentItem() - curMonth;
						updateDays(yearWheelView, monthWheelView, dayWheelView);
					} else if (monthWheelView.getCurrentItem() == mCalendar
							.get(Calendar.MONTH)) {
						monthIndex = monthWheelView.getCurrentItem() - curMonth;
						updateDays(yearWheelView, monthWheelView, dayWheelView);
						if (dayWheelView.getCurrentItem() + 1 < curDay) {
							dayWheelView.setCurrentItem(mCalendar
									.get(Calendar.DAY_OF_MONTH) - 1);
							dayIndex = 0;
						}
					} else {
						// In the current year, a month before today's is moved to today's month,
						// and an earlier day to today.
						monthWheelView.setCurrentItem(mCalendar
								.get(Calendar.MONTH));
						monthIndex = 0;
						if (dayWheelView.getCurrentItem() + 1 < curDay) {
							dayWheelView.setCurrentItem(mCalendar
									.get(Calendar.DAY_OF_MONTH) - 1);
							dayIndex = 0;
						}
					}
				} else {
					// In an earlier year any month is recorded, and updateDays fits the day wheel
					// to it.
					monthIndex = monthWheelView.getCurrentItem() - curMonth;
					updateDays(yearWheelView, monthWheelView, dayWheelView);
				}
			}
			judgeTime();
			break;

		}
	}

	/**
	 * 设置时间，并根据限制的时间进行设置
	 * 
	 * @param lowLimitDate
	 *            限制的最早时间
	 * @param showDate
	 *            显示的时间
	 */
	public void setDate(Date lowLimitDate,Date showDate) {
		// Only non-null arguments replace the stored dates, so a null keeps an earlier value.
		// isSet turns on either way.
		if (lowLimitDate != null) {
			this.limitDate = lowLimitDate;
		}
		if (showDate != null) {
			this.currentDate = showDate;
		}
		isSet = true;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		// Converts the shown date into wheel terms. A showDate two years before curYear gives item
		// 38, and its month and day become offsets from curMonth and curDay.
		yearIndex = calendar.get(Calendar.YEAR) - curYear + 40;

		/*
		 * 初始月份信息
		 */
		monthIndex = calendar.get(Calendar.MONTH) - curMonth;

		/*
		 * 初始日期信息
		 */

		dayIndex = calendar.get(Calendar.DAY_OF_MONTH) - curDay;

		yearWheelView.setCurrentItem(yearIndex);

		monthWheelView.setCurrentItem(calendar.get(Calendar.MONTH));
		// The day adapter is rebuilt for the new month before the day is selected.
		updateDays(yearWheelView, monthWheelView, dayWheelView);
		dayWheelView.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	// 选中的时间晚于当前时间时重置为初始数据
	private void judgeTime() {
		// Rebuilds the recorded choice from the construction time and compares it with the
		// present. With all offsets zero the result is not after now, so nothing changes. With
		// yearIndex 40, monthIndex 0 and dayIndex 1 the result is tomorrow, so initData puts every
		// wheel and index back to today.
		Calendar c = (Calendar) mCalendar.clone();
		c.add(Calendar.YEAR, yearIndex - 40);
		c.add(Calendar.MONTH, monthIndex);
		c.add(Calendar.DAY_OF_MONTH, dayIndex);
		Calendar calendar = Calendar.getInstance();
		if (calendar.getTimeInMillis() < c.getTimeInMillis()) {
			initData();
		}
	}

}
