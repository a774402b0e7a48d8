/*
 * Presents a year/month/day wheel picker in a PopupWindow that lets the user choose a date from
 * two years before today to two years after. The constructor inflates the layout, then calls
 * initViews, initData and initListeners in that order, because the data and the listeners need the
 * wheel references. The wheel listeners update selectedYear, selectedMonth and selectedDay. They
 * also push the month and day back to today's month and day whenever the first or last year would
 * go past the range. Confirm builds a Calendar from the selected fields, clamps it to
 * minCal/maxCal and passes the Date to OnDateSelectedListener. Showing the popup dims the host
 * activity, and dismissing it restores full opacity.
 */
package com.zaldanix.common.customui.datepicker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zaldanix.common.customui.wheelview.adapter.WheelAdapter;
import com.zaldanix.common.customui.wheelview.common.WheelItem;
import com.zaldanix.common.customui.wheelview.widget.WheelView;
import com.zentafen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *
 * 提供5年时长的时间轴选择，前2后2
 */
public class ShortRangeDatePopup extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "a";
    // 主视图
    private View contentView = null;
    private Context context;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private Button confirmButton;
    private Button cancelButton;

    /**
     * The current fields come from today, and the month is 0-based as in Calendar. The selected
     * fields change only through the wheel listeners. selectedMonth is 0-based and selectedDay is
     * 1-based.
     */
    private int currentYear, currentMonth, currentDay;
    private int selectedYear, selectedMonth, selectedDay;
    private Calendar todayCal;

    /**
     * The allowed range: now moved two years back (minCal) and two years forward (maxCal). Month,
     * day and time of day are kept.
     */
    private Calendar maxCal, minCal;
    private int daysInMonth;

    private OnDateSelectedListener listener = null;

    public ShortRangeDatePopup(Context context, OnDateSelectedListener listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pec_view_popup_date_select, null);
        this.setContentView(contentView);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation_Down);

        initViews();
        initData();
        initListeners();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        yearWheel = (WheelView) contentView.findViewById(R.id.wheelview_year);
        monthWheel = (WheelView) contentView.findViewById(R.id.wheelview_month);
        dayWheel = (WheelView) contentView.findViewById(R.id.wheelview_day);

        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
    }

    /**
     * yearList holds the five year items shown on the year wheel. The year listener parses the
     * selected year from it.
     */
    List<WheelItem> yearList;
    List<WheelItem> monthList;

    /**
     * 初始化数据
     */
    private void initData() {
        todayCal = Calendar.getInstance();
        currentYear = todayCal.get(Calendar.YEAR);
        currentMonth = todayCal.get(Calendar.MONTH);
        currentDay = todayCal.get(Calendar.DAY_OF_MONTH);

        minCal = Calendar.getInstance();
        minCal.set(Calendar.YEAR, currentYear - 5 + 3);

        maxCal = Calendar.getInstance();
        maxCal.set(Calendar.YEAR, currentYear + 5 - 3);

        yearList = yearItems(currentYear);
        monthList = monthItems();
        // The day wheel is first filled for the current month. updateDays rebuilds it whenever the
        // year or month changes.
        int days = getDaysInMonth(currentYear, currentMonth);
        List<WheelItem> dwl = dayItems(days);

        // One style object is shared by all three wheels.
        WheelView.WheelStyle whs = new WheelView.WheelStyle();
        whs.selectedTextSize = 18;
        whs.textSize = 14;

        yearWheel.setWheelAdapter(new WheelAdapter<Object>(context));
        yearWheel.setSkin(WheelView.Skin.Holo);
        yearWheel.setWheelData(yearList);
        yearWheel.setStyle(whs);

        monthWheel.setWheelAdapter(new WheelAdapter<Object>(context));
        monthWheel.setSkin(WheelView.Skin.Holo);
        monthWheel.setWheelData(monthList);
        monthWheel.setStyle(whs);

        dayWheel.setWheelAdapter(new WheelAdapter<Object>(context));
        dayWheel.setSkin(WheelView.Skin.Holo);
        dayWheel.setWheelData(dwl);
        dayWheel.setStyle(whs);
    }

    /**
     * 设置监听器
     */
    private void initListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        yearWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                Log.d(TAG, "selected year position: " + position);
                if (null != yearList && yearList.size() > position) {
                    selectedYear = Integer.parseInt(yearList.get(position).code);
                }

                // Position 0 is the earliest year, where months before today's month are out of
                // range. Position 4 is the latest year, where later months are out of range. In
                // both cases the month wheel snaps to today's month.
                if (position == 0) {
                    if (monthWheel.getCurrentPosition() < currentMonth) {
                        monthWheel.setSelection(currentMonth, 0);
                    }
                } else if (position == 4) {
                    if (monthWheel.getCurrentPosition() > currentMonth) {
                        monthWheel.setSelection(currentMonth, 0);
                    }
                }

                updateDays();
            }
        });

        monthWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                Log.d(TAG, "selected month position: " + position);
                // The month position is used directly as the 0-based Calendar month, since
                // monthItems lists 1 to 12 in order.
                selectedMonth = position;

                int yPos = yearWheel.getCurrentPosition();
                if (yPos == 0) {
                    if (position < currentMonth) {
                        monthWheel.setSelection(currentMonth, 0);
                    }
                } else if (yPos == 4) {
                    if (position > currentMonth) {
                        monthWheel.setSelection(currentMonth, 0);
                    }
                }

                updateDays();
            }
        });

        dayWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Position 0 is the 1st of the month.
                selectedDay = position + 1;

                adjustDay(position);
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_confirm:
                if (listener != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, selectedYear);
                    cal.set(Calendar.MONTH, selectedMonth);
                    cal.set(Calendar.DAY_OF_MONTH, selectedDay);

                    // This guards against dates that the wheel corrections did not catch, such as
                    // today's date in the edge year at a later time of day.
                    Calendar calendar = clampDate(cal);
                    listener.onDateSelected(calendar.getTime());
                }

                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 选择的时间超出可选范围时，返回最近的边界时间
     */
    public Calendar clampDate(Calendar date) {
        if (maxCal.getTimeInMillis() < date.getTimeInMillis()) {
            return maxCal;
        } else if (date.getTimeInMillis() < minCal.getTimeInMillis()) {
            return minCal;
        }

        return date;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        // Dims the host activity to half opacity while the popup is visible.
        setWindowAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        setWindowAlpha(1.0f);
    }

    public void setWindowAlpha(float alpha) {
        // Only an Activity context has a window to dim. Otherwise the call does nothing.
        if (null != context && context instanceof android.app.Activity) {
            android.view.WindowManager.LayoutParams attr = ((Activity) context).getWindow().getAttributes();
            attr.alpha = alpha;

            ((Activity) context).getWindow().setAttributes(attr);
        }
    }

    public List<WheelItem> yearItems(int year) {
        List<WheelItem> itemList = new ArrayList<>();
        for (int i = 0; i < 5; i ++) {
            // Produces the years from year − 2 to year + 2 in order. Index 2 is the given year,
            // which matches minCal and maxCal.
            int y = year - 5 + i + 3;
            String yStr = String.valueOf(y);

            // The first argument is the bare number string that the listeners parse back. The
            // second adds the display suffix.
            itemList.add(new WheelItem(yStr, yStr + "年"));
        }

        return itemList;
    }

    public List<WheelItem> monthItems() {
        List<WheelItem> itemList = new ArrayList<>();
        for (int i = 0; i < 12; i ++) {
            int m = i + 1;
            itemList.add(new WheelItem(String.valueOf(m), String.valueOf(m)+"月"));
        }

        return itemList;
    }

    public List<WheelItem> dayItems(int days) {
        List<WheelItem> itemList = new ArrayList<>();
        for (int i = 0; i < days; i ++) {
            int d = i + 1;
            itemList.add(new WheelItem(String.valueOf(d), String.valueOf(d)+"日"));
        }

        return itemList;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    private void updateDays() {

        // Rebuilds the day list for the selected year and month, so February has 28 or 29 entries.
        // Then the current day position is run through adjustDay again.
        daysInMonth = getDaysInMonth(selectedYear, selectedMonth);
        List<WheelItem> dayItems = dayItems(daysInMonth);
        dayWheel.setWheelData(dayItems);

        int position = dayWheel.getCurrentPosition();
        adjustDay(position);
    }

    //超出可选范围的情况
    private void adjustDay(int position) {
        int yearPos = yearWheel.getCurrentPosition();
        int monthPos = monthWheel.getCurrentPosition();

        // This only matters in today's month of the first or last year. In the first year, days
        // before today move forward to today. In the last year, days after today move back to
        // today. With today being the 15th, picking position 9 (the 10th) in the first year moves
        // the selection to position 14.
        if (yearPos == 0 && monthPos == currentMonth) {
            if (position < currentDay -1) {
                dayWheel.setSelection(currentDay - 1, 200);
            }
        } else if (yearPos == 4 && monthPos == currentMonth) {
            if (position > currentDay - 1) {
                dayWheel.setSelection(currentDay - 1, 200);
            }
        }
    }

    public void setDate(Date date) {
        // A null date selects today.
        if (null == date) {
            date = new Date();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DAY_OF_MONTH);

        // This reduces to y - currentYear + 2. The current year gives 2, and two years earlier
        // gives 0. An index outside the wheel falls back to the middle year.
        int yearIndex = 5 -(currentYear - y)-3;
        yearWheel.setSelection(yearIndex<0||yearIndex>4?2:yearIndex, 200);
        // Calendar.MONTH is 0-based, so it is used directly as the month wheel position.
        monthWheel.setSelection(m, 400);
        int dayIndex = d - 1;
        dayWheel.setSelection(dayIndex<0?currentDay-1:dayIndex, 600);
    }

    public int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        // Starting from the 1st, rolling the day back by one wraps to the last day of the same
        // month without changing the month or year. For example, month 1 (February) in a leap year
        // gives 29.
        cal.set(Calendar.DATE, 1);

        cal.roll(Calendar.DATE, -1);
        int maxDaysInMonth = cal.get(Calendar.DATE);

        return maxDaysInMonth;
    }
}
