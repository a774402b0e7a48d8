/*
 * A layout of equally weighted tabs, each inflated from item_car_model with a text view and an
 * icon view. addTab appends a tab and returns the layout for chaining; a tap selects a tab only
 * when the caller's ClickChecker allows it. Selecting first resets every tab to the unselected
 * look and then highlights one. setCurItem selects by index without consulting the checker.
 */
package com.zentafen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.R;

public class YCTabLayout extends LinearLayout {
    public YCTabLayout(Context context) {
        this(context, null);
    }

    public YCTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YCTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurItem(int curItem) {
        // An index outside 0..childCount-1 gives null, and the call does nothing.
        View item = getChildAt(curItem);
        if (item != null) {
            clearSelection();//清空已有选项
            // Reapplies the same equal-weight params and right margin that addTab uses.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.setting_order_btn_margin);
            item.setLayoutParams(layoutParams);
            TextView tv_car_model = (TextView) item.findViewById(R.id.tv_car_model);
            ImageView iv_car_model = (ImageView) item.findViewById(R.id.iv_car_model);
            tv_car_model.setTextColor(getResources().getColor(R.color.white));
            item.setBackgroundResource(R.drawable.bg_btn_setting_selected);
        }
    }

    public YCTabLayout addTab(String text, ClickChecker checker){
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View item = mInflater.inflate(R.layout.item_car_model, null);

        // Width 0 with weight 1 shares the width equally between all tabs.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.setting_order_btn_margin);
        item.setLayoutParams(layoutParams);
        final TextView tv_car_model = (TextView) item.findViewById(R.id.tv_car_model);
        ImageView iv_car_model = (ImageView) item.findViewById(R.id.iv_car_model);
        tv_car_model.setText(text);

        tv_car_model.setTextColor(getResources().getColor(R.color.common_text_grey_5));//设置未选中颜色
        item.setBackgroundResource(R.drawable.bg_btn_setting_unselect);//设置未选中背景
        iv_car_model.setVisibility(View.GONE);//设置默认不可见小画

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refused tap leaves the current selection unchanged.
                if (checker.canSelect(v)) {
                    //先清空所有子View的状态
                    clearSelection();
                    tv_car_model.setTextColor(getResources().getColor(R.color.white));
                    v.setBackgroundResource(R.drawable.bg_btn_setting_selected);
                }
            }
        });
        addView(item);
        return this;
    }

    private void clearSelection() {
        // Every child must contain tv_car_model and iv_car_model, as tabs from addTab do; the icon
        // is hidden again on each reset.
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            TextView tv_car_model = (TextView) item.findViewById(R.id.tv_car_model);
            ImageView iv_car_model = (ImageView) item.findViewById(R.id.iv_car_model);
            tv_car_model.setTextColor(getResources().getColor(R.color.common_text_grey_5));
            item.setBackgroundResource(R.drawable.bg_btn_setting_unselect);
            iv_car_model.setVisibility(View.GONE);
        }
    }

    public interface ClickChecker {
        boolean canSelect(View v);
    }
}
