/*
 * Header panel for today's orders that inflates its own layout into itself during construction.
 * Callers fill in the order count and income, switch one hint text between an empty message and an
 * error message, and attach a click handler to the income text. Both hint methods reuse the same
 * TextView and only make it visible; nothing here hides it again.
 */
package com.zentafen.ui.order.todayorder.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentafen.R;
import com.zentafen.libs.utils.PhoneUtils;

public class TodayOrderHeaderView extends LinearLayout {

    @BindView(R.id.tv_today_order_num)
    TextView tvTodayOrderNum;
    @BindView(R.id.tv_today_order_income)
    TextView tvTodayOrderIncome;
    @BindView(R.id.tv_empty_hint)
    TextView tvEmptyHint;

    public TodayOrderHeaderView(Context context) {
        this(context, null);
    }

    public TodayOrderHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayOrderHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout to it, and the returned root is the
        // view that ButterKnife searches to fill the three annotated fields.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.head_view_today_order, this));
    }

    public void showSummary(int orderNum, float income) {
        tvTodayOrderNum.setText(String.valueOf(orderNum));
        // Example: an income of 120.5 is passed through PhoneUtils.formatMoney and placed into the
        // fixed label text before the trailing arrow.
        tvTodayOrderIncome.setText(String.format("今日应收：%s元 >", PhoneUtils.formatMoney(income)));
    }

    public void showEmptyHint() {
        tvEmptyHint.setText(R.string.today_order_empty_hint);
        tvEmptyHint.setVisibility(VISIBLE);
    }

    public void showErrorHint() {
        tvEmptyHint.setText(R.string.today_order_error_hint);
        tvEmptyHint.setVisibility(VISIBLE);
    }

    public void setTodayIncomeClick(final View.OnClickListener listener) {
        // The field is null if binding has not run or has been undone, and the method then does
        // nothing.
        if (tvTodayOrderIncome == null) {
            return;
        }
        // The wrapper accepts a null listener, so a click then does nothing instead of throwing.
        tvTodayOrderIncome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }
}
