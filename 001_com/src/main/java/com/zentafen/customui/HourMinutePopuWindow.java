/*
 * Pops up a window with two wheels, hours 00 to 23 and minutes in ten-minute steps, and reports
 * the picked time through OnTimeSetListener. Each constructor inflates the same layout, makes the
 * popup focusable and dismissible by outside touches, then builds the wheel adapters and registers
 * this object as scroll listener on both wheels. When a wheel stops scrolling, onScrollingFinished
 * copies its current index into hour or minuteIndex, and the set button formats those two fields
 * into an HH:MM string.
 */
package com.zentafen.customui;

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
import com.zentafen.customview.wheel.OnWheelScrollListener;
import com.zentafen.customview.wheel.WheelView;

import java.util.Calendar;

public class HourMinutePopuWindow extends PopupWindow implements View.OnClickListener,
        OnWheelScrollListener {
    /**
     * hour is the hour wheel's index, which equals the hour because that adapter starts at 0;
     * minuteIndex is a position in minItems. Both start at 0 and change only when a wheel finishes
     * scrolling.
     */
    private int                             hour;
    private int                             minuteIndex;
    /**
     * Minute labels offered by the minute wheel; minuteIndex indexes this array, so it ranges from
     * 0 to 5.
     */
    private String[]                        minItems    = { "00", "10", "20", "30", "40", "50" };
    private OnTimeSetListener               onTimeSetListener;
    private Button                          button_cancel;
    private Button                          button_set;
    private TextView                        title;
    private View                            view;
    private Context                         mContext;
    public WheelView                        hourWheelView;
    public WheelView                        minWheelView;
    private NumericWheelAdapter hourAdapter;
    private ArrayWheelAdapter<String>       minAdapter;
    private boolean                         isSetDate   = false;

    public HourMinutePopuWindow(int width, int height, Context context,
            OnTimeSetListener onTimeSetListener) {
        super(width, height);
        mContext = context;
        this.onTimeSetListener = onTimeSetListener;
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.view_hour_minute_popu, null);
        setContentView(view);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopupAnimation_Down);
        initViewAndData();
    }

    /**
     * Same setup as the other constructor except for the animation style.
     */
    public HourMinutePopuWindow(int width, int height, Context context,
            OnTimeSetListener onTimeSetListener, int type) {
        super(width, height);
        mContext = context;
        this.onTimeSetListener = onTimeSetListener;
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.view_hour_minute_popu, null);
        setContentView(view);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopupAnimation);
        initViewAndData();
    }

    private void initViewAndData() {
        title = (TextView) view.findViewById(R.id.title);
        button_cancel = (Button) view.findViewById(R.id.button_cancel);
        button_set = (Button) view.findViewById(R.id.button_set);
        button_cancel.setOnClickListener(this);
        button_set.setOnClickListener(this);
        hourWheelView = (WheelView) view.findViewById(R.id.hour);
        minWheelView = (WheelView) view.findViewById(R.id.mins);
        // Hours 0 to 23 shown two digits wide, so index i on this wheel is hour i.
        hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
        hourWheelView.setAdapter(hourAdapter);
        minAdapter = new ArrayWheelAdapter<String>(minItems);
        minWheelView.setAdapter(minAdapter);
        Calendar c = Calendar.getInstance();
        setListener();
    }

    private void setListener() {
        hourWheelView.addScrollingListener(this);
        minWheelView.addScrollingListener(this);
    }

    public interface OnTimeSetListener {
        void onTimeSet(String value, int hour, String min);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.button_set:
                if (null != onTimeSetListener) {
                    // Pads single-digit hours with a leading zero; for example hour 7 and
                    // minuteIndex 3 give "07:30", 7 and "30", while hour 14 with index 0 gives
                    // "14:00". The popup is dismissed here only when a listener is set.
                    onTimeSetListener.onTimeSet("" + (hour < 10 ? ("0" + hour) : hour) + ":"
                            + minItems[minuteIndex], hour,minItems[minuteIndex]);
                    dismiss();
                }
                break;
            case R.id.button_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Both wheels share this listener, so the wheel's view id decides which field is updated.
        switch (wheel.getId()) {
            case R.id.hour:
                hour = hourWheelView.getCurrentItem();
                break;
            case R.id.mins:
                minuteIndex = minWheelView.getCurrentItem();
                break;
        }

    }

    public void setTitle(String title) {
        // A null or empty title leaves the layout's title text as it is.
        if (null != title && !"".equals(title)) {
            this.title.setText(title);
        }

    }

}
