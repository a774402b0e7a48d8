/*
 * Binds MonthOrderBean records into rows that reuse the item_day_order layout and its view ids,
 * showing the time label, the income and a summary of order count, distance and hours. Data flows
 * in through appendToList, is rendered by the base HarvestRecyclerViewAdapter through
 * onCreateViewHolder, getAdapterItemCount and onBindViewHolder, and is read back through getItem.
 * Unlike the daily adapter, every value is displayed as the string the bean holds, with no
 * formatting.
 */
package com.zentafen.ui.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.customview.recyclerview.HarvestRecyclerViewAdapter;
import com.zentafen.ui.order.bean.MonthOrderBean;

import java.util.ArrayList;
import java.util.List;

public class MonthsOrderAdapter extends HarvestRecyclerViewAdapter {
    List<MonthOrderBean> monthOrderBeans = new ArrayList<>();


    /**
     * Null resets to a fresh list, an empty list is ignored, otherwise items are appended;
     * notifyDataSetChanged runs in all cases.
     */
    public void appendToList(List<MonthOrderBean> lists) {
        if (lists == null) {
            monthOrderBeans = new ArrayList<>();
        } else if (lists.size() > 0) {
            monthOrderBeans.addAll(lists);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        MonthOrderViewHolder holder = new MonthOrderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_day_order, viewGroup, false));
        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        return monthOrderBeans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // There is no bound check on position, so callers must stay below getAdapterItemCount.
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder instanceof MonthOrderViewHolder) {
            final MonthOrderBean monthOrderBean = monthOrderBeans.get(position);
            ((MonthOrderViewHolder) viewHolder).tv_service_complete_time.setText(monthOrderBean.getTime_flag());
            ((MonthOrderViewHolder) viewHolder).tv_day_income.setText(monthOrderBean.getIncome());
            StringBuilder desSb = new StringBuilder();
            // Bean strings are appended verbatim. StringBuilder writes a null field as the text
            // null, and service_times is always labelled in hours whatever its size.
            desSb.append("共").append(monthOrderBean.getComplete_order()).append("单")
                    .append("  ").append(monthOrderBean.getService_kilometers()).append("公里")
                    .append("  ").append(monthOrderBean.getService_times()).append("小时");
            ((MonthOrderViewHolder) viewHolder).tv_day_order_describe.setText(desSb.toString());
        }
    }

    @Override
    public void clear() {
        monthOrderBeans.clear();
    }

    /**
     * Returns null for an empty list or an out-of-range position.
     */
    public MonthOrderBean getItem(int position) {
        MonthOrderBean bean = null;
        if (monthOrderBeans != null && monthOrderBeans.size() > 0 && position >= 0 && position < monthOrderBeans.size()) {
            bean = monthOrderBeans.get(position);
        }
        return bean;
    }

    class MonthOrderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_service_complete_time;
        TextView tv_day_order_describe;
        TextView tv_day_income;

        public MonthOrderViewHolder(View itemView) {
            super(itemView);
            tv_service_complete_time = (TextView) itemView.findViewById(R.id.tv_service_complete_time);
            tv_day_order_describe = (TextView) itemView.findViewById(R.id.tv_day_order_describe);
            tv_day_income = (TextView) itemView.findViewById(R.id.tv_day_income);
        }
    }
}
