/*
 * Shows one today-order trip per list row: convert casts each untyped item to the trip list entry
 * and hands it to bindTripItem, which fills the start and end positions, the income with a yuan
 * sign in front, the order flag text and one formatted time.
 */
package com.zentafen.ui.order.todayorder.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentafen.R;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.ui.order.bean.TodayOrderEntry;

public class TodayOrderAdapter extends BaseQuickAdapter {
    public TodayOrderAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in this adapter's data must be a TodayOrderEntry.MsgEntity.ListEntity, or
        // this cast throws ClassCastException.
        bindTripItem(helper,(TodayOrderEntry.MsgEntity.ListEntity)item);
    }

    protected void bindTripItem(BaseViewHolder baseViewHolder, TodayOrderEntry.MsgEntity.ListEntity item) {

        if (item == null) {
            return;
        }
        baseViewHolder.setText(R.id.tv_trip_start_position, item.getStart_position());
        baseViewHolder.setText(R.id.tv_trip_end_position, item.getEnd_position());
        baseViewHolder.setText(R.id.tv_trip_income, "￥" + item.getIncome());
        baseViewHolder.setText(R.id.tv_trip_tip, item.getOrder_flag_desc());
        // The time slot shows the end time when is_use_end_time is exactly 1; any other value
        // shows the start time.
        if (item.getIs_use_end_time() == 1) {
            baseViewHolder.setText(R.id.tv_trip_start_time, DateUtil2.formatChineseMonthDayTimeSpaced(item.getEnd_time()));
        } else {
            baseViewHolder.setText(R.id.tv_trip_start_time, DateUtil2.formatChineseMonthDayTimeSpaced(item.getStart_time()));
        }
    }

}
