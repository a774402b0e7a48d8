/*
 * Feeds a scrolling wheel list with centred, single-line TextViews, one for each data item plus
 * blank padding rows. The caller sets the data, the wheel size with its row height, and the text
 * sizes, then updates the selected data index. bindText uses that index to show the middle row
 * larger and in black, and every other row smaller and in gray.
 */
package com.zaldanix.common.customui.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮的文本数据源：每项显示 toString()；数据前后各补 wheelSize / 2 个空行，使首末项也能停在中间
 */
public class WheelAdapter<T> extends BaseAdapter {

    private final Context context;
    /**
     * After setData this is never null, because null is replaced by an empty list; a non-null list
     * is kept by reference, not copied.
     */
    private List<T> data = new ArrayList<>();
    private int wheelSize = 5;
    private int itemHeight;
    private int selectedPosition;
    private int textSize = 14;
    private int selectedTextSize = 18;

    public WheelAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /**
     * This changes the row count and padding without notifying the list, so call it before setData
     * or refresh the list afterwards.
     */
    public void setWheelSize(int wheelSize, int itemHeight) {
        this.wheelSize = wheelSize;
        this.itemHeight = itemHeight;
    }

    public void setTextSizes(int textSize, int selectedTextSize) {
        this.textSize = textSize;
        this.selectedTextSize = selectedTextSize;
    }

    /**
     * 中间一行的数据下标，用来放大它的文字
     */
    public void setSelectedPosition(int selectedPosition) {
        // This only stores the index; rows already on screen keep their look until bindText or
        // getView runs for them again.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // Integer division keeps the padding even: wheelSize 5 gives 2 blank rows on each side, so
        // 10 items report 14 rows, and wheelSize 4 adds the same 4.
        return data.size() + wheelSize / 2 * 2;
    }

    /**
     * 数据下标的项，补的空行为 null
     */
    @Override
    public T getItem(int position) {
        // With wheelSize 5, positions 0 and 1 give indices -2 and -1 and return null, and position
        // 2 is data index 0.
        int index = position - wheelSize / 2;
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // itemHeight stays 0 until setWheelSize is called, so rows have no height before that.
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        bindText(textView, position);
        return textView;
    }

    /**
     * 按是否为中间一行设置文字、字号和颜色
     */
    public void bindText(TextView textView, int position) {
        T item = getItem(position);
        boolean selected = position - wheelSize / 2 == selectedPosition;
        textView.setText(item == null ? "" : String.valueOf(item));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : textSize);
        textView.setTextColor(selected ? Color.BLACK : Color.GRAY);
    }
}
