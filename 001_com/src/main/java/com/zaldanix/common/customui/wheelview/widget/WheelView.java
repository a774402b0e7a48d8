package com.zaldanix.common.customui.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldanix.common.customui.wheelview.adapter.WheelAdapter;
import com.zaldanix.common.customui.wheelview.common.WheelItem;

import java.util.HashMap;
import java.util.List;

/**
 * 滚轮选择控件：显示 WHEEL_SIZE 行，中间一行为选中项，停止滚动时对齐到整行。
 * 设了子滚轮时，选中项变化后按选中项的 code 从子数据里换掉子滚轮的数据
 */
public class WheelView extends ListView {

    public enum Skin {
        None, Holo
    }

    /**
     * 文字大小（sp）：普通行与中间选中行
     */
    public static class WheelStyle {
        public int textSize = 14;
        public int selectedTextSize = 18;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private static final int WHEEL_SIZE = 5;
    private static final int ITEM_HEIGHT_DP = 40;

    private final int itemHeight;
    private final Paint linePaint = new Paint();
    private WheelAdapter wheelAdapter;
    private Skin skin = Skin.None;
    private int currentPosition = 0;
    private OnWheelItemSelectedListener listener;
    private WheelView childWheel;
    private HashMap<String, List<WheelItem>> childData;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                highlight(centerPosition());
            }
        });
    }

    public void setWheelAdapter(WheelAdapter adapter) {
        wheelAdapter = adapter;
        wheelAdapter.setWheelSize(WHEEL_SIZE, itemHeight);
        setAdapter(wheelAdapter);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelStyle style) {
        if (wheelAdapter != null) {
            wheelAdapter.setTextSizes(style.textSize, style.selectedTextSize);
            wheelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 换数据；原选中位置超出新数据时选最后一项
     */
    public void setWheelData(List data) {
        if (wheelAdapter == null) {
            return;
        }
        wheelAdapter.setData(data);
        int size = wheelAdapter.getData().size();
        select(Math.max(0, Math.min(currentPosition, size - 1)), true);
    }

    public void setChildWheel(WheelView childWheel) {
        this.childWheel = childWheel;
    }

    public void setChildWheelData(HashMap<String, List<WheelItem>> childData) {
        this.childData = childData;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getSelection() {
        return currentPosition;
    }

    @Override
    public void setSelection(int position) {
        setSelection(position, 0);
    }

    /**
     * delay 毫秒后滚到 position
     */
    public void setSelection(final int position, int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                select(position, false);
            }
        }, delay);
    }

    private void select(int position, boolean dataChanged) {
        if (wheelAdapter == null || position < 0 || position >= wheelAdapter.getData().size()) {
            return;
        }
        super.setSelection(position);
        boolean changed = position != currentPosition;
        currentPosition = position;
        highlight(position);
        if (changed || dataChanged) {
            onSelected();
        }
    }

    /**
     * 停止滚动时对齐到最近的整行，对齐后确定选中项
     */
    private void settle() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        int top = first.getTop();
        if (top != 0 && top != -itemHeight) {
            smoothScrollBy(-top > itemHeight / 2 ? itemHeight + top : top, 100);
            return;
        }
        int position = centerPosition();
        if (position != currentPosition && wheelAdapter != null && position < wheelAdapter.getData().size()) {
            currentPosition = position;
            onSelected();
        }
    }

    private int centerPosition() {
        View first = getChildAt(0);
        int position = getFirstVisiblePosition();
        if (first != null && -first.getTop() > itemHeight / 2) {
            position++;
        }
        return position;
    }

    private void highlight(int position) {
        if (wheelAdapter == null) {
            return;
        }
        wheelAdapter.setSelectedPosition(position);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                wheelAdapter.bindText((TextView) child, getFirstVisiblePosition() + i);
            }
        }
    }

    private void onSelected() {
        List data = wheelAdapter.getData();
        Object item = currentPosition < data.size() ? data.get(currentPosition) : null;
        if (childWheel != null && childData != null && item instanceof WheelItem) {
            childWheel.currentPosition = 0;
            childWheel.setWheelData(childData.get(((WheelItem) item).code));
        }
        if (listener != null) {
            listener.onItemSelected(currentPosition, item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight * WHEEL_SIZE, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == Skin.Holo) {
            int top = itemHeight * (WHEEL_SIZE / 2);
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }
}
