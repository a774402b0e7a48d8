/*
 * Shows one row per day of order totals in a RecyclerView, backed by a list that appendToList
 * fills and clear empties. The row count comes from getAdapterItemCount, and onBindViewHolder
 * fills each row's three text views with the day's date, its formatted amount, and a line built
 * from order count, distance and duration.
 */
package com.zentafen.ui.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.customview.recyclerview.HarvestRecyclerViewAdapter;
import com.zentafen.ui.order.bean.DayOrderBean;
import com.zentafen.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DaysOrderAdapter extends HarvestRecyclerViewAdapter {
    List<DayOrderBean> dayOrderBeans = new ArrayList<>();


    /**
     * A null argument resets the list to empty, a non-empty one is appended, and an empty one
     * changes nothing; the view is refreshed in every case.
     */
    public void appendToList(List<DayOrderBean> lists) {
        if (lists == null) {
            dayOrderBeans = new ArrayList<>();
        } else if (lists.size() > 0) {
            dayOrderBeans.addAll(lists);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        DayOrderViewHolder holder = new DayOrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_order, parent, false));
        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        return dayOrderBeans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // Holders of any other type are left as the superclass bound them.
        if (viewHolder instanceof DayOrderViewHolder) {
            final DayOrderBean dayOrderBean = dayOrderBeans.get(position);
            ((DayOrderViewHolder) viewHolder).tv_service_complete_time.setText(dayOrderBean.getDate());
            ((DayOrderViewHolder) viewHolder).tv_day_income.setText(CommonUtil.getFeeFormat(dayOrderBean.getAmount()));
            StringBuilder desSb = new StringBuilder();
            // The string is parsed as a double and divided by 1000 before formatting, so "2500" is
            // formatted from 2.5; a non-numeric string throws NumberFormatException.
            String kilometers = CommonUtil.getDistanceFormat(Double.valueOf(dayOrderBean.getKilometers()) / (double) 1000);
            StringBuilder sbTime = new StringBuilder();
            // A non-numeric duration string throws here and stops the bind.
            final long seconds = Long.parseLong(dayOrderBean.getTime_long());
            // Hours are rounded to one decimal, and the test is strictly greater than 1. So 9000 s
            // shows "2.5小时", 5400 s shows "1.5小时", 3600 s shows "60.0分钟", and 90 s shows "90秒".
            double hours = Math.round(seconds / 360d) / 10d;
            if (hours > 1) {
                sbTime.append(hours).append("小时");
            } else {
                // Integer division happens before the cast, so 150 s gives 2.0, not 2.5.
                double minute = (double) (seconds / 60);
                if (minute > 1) {
                    sbTime.append(minute).append("分钟");
                } else {
                    sbTime.append(seconds).append("秒");
                }
            }
            // Builds, for example, "共3单  2.5公里  1.5小时".
            desSb.append("共").append(dayOrderBean.getCount()).append("单").append("  ").append(kilometers).append("公里").append("  ").append(sbTime);
            ((DayOrderViewHolder) viewHolder).tv_day_order_describe.setText(desSb.toString());
        }
    }

    @Override
    public void clear() {
        // Unlike appendToList, this does not call notifyDataSetChanged.
        dayOrderBeans.clear();
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    public DayOrderBean getItem(int position) {
        DayOrderBean bean = null;
        if (dayOrderBeans != null && dayOrderBeans.size() > 0 && position >= 0 && position < dayOrderBeans.size()) {
            bean = dayOrderBeans.get(position);
        }
        return bean;
    }

    class DayOrderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_service_complete_time;
        TextView tv_day_order_describe;
        TextView tv_day_income;

        public DayOrderViewHolder(View itemView) {
            super(itemView);
            tv_service_complete_time = (TextView) itemView.findViewById(R.id.tv_service_complete_time);
            tv_day_order_describe = (TextView) itemView.findViewById(R.id.tv_day_order_describe);
            tv_day_income = (TextView) itemView.findViewById(R.id.tv_day_income);
        }
    }

}
