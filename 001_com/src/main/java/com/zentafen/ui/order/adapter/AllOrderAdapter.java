/*
 * Holds a growing list of AllOrderBean records and binds each one into an item_all_order row
 * showing order id, start and end position, formatted income and start time. Callers feed pages
 * through appendToList, which appends and refreshes, while a null argument resets the list, and
 * clear empties it. The base HarvestRecyclerViewAdapter drives view creation and binding through
 * onCreateViewHolder, getAdapterItemCount and onBindViewHolder, and getItem gives bounds-checked
 * access to a record by position.
 */
package com.zentafen.ui.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.customview.recyclerview.HarvestRecyclerViewAdapter;
import com.zentafen.ui.order.bean.AllOrderBean;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class AllOrderAdapter extends HarvestRecyclerViewAdapter {
    private List<AllOrderBean> mAllOrderBeans = new ArrayList<>();


    /**
     * Null swaps in a new empty list, a non-empty list is appended after the existing items, and
     * an empty list changes nothing; observers are notified in every case.
     */
    public void appendToList(List<AllOrderBean> lists) {
        if (lists == null) {
            mAllOrderBeans = new ArrayList<>();
        } else if (lists.size() > 0) {
            mAllOrderBeans.addAll(lists);
        }
        notifyDataSetChanged();
    }

    @Override
    public AllOrderViewHolder onCreateViewHolder(ViewGroup parent) {
        AllOrderViewHolder holder = new AllOrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_order, parent, false));
        return holder;
    }

    @Override
    public int getAdapterItemCount() {
        return mAllOrderBeans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only data positions are bound: any position at or past the item count is ignored, so
        // get() is never called past the end of the list.
        if (position < getAdapterItemCount()) {
            super.onBindViewHolder(viewHolder, position);
            if (viewHolder instanceof AllOrderViewHolder) {
                final AllOrderBean orderBean = mAllOrderBeans.get(position);
                ((AllOrderViewHolder) viewHolder).tv_service_order_id.setText(orderBean.getService_order_id());
                ((AllOrderViewHolder) viewHolder).tv_start_position.setText(orderBean.getStart_position());
                String end_position = orderBean.getEnd_position();
                // A null or empty destination is shown as a fixed placeholder text instead of a
                // blank field.
                if (CommonUtil.isEmpty(end_position)) {
                    end_position = "无";
                }
                ((AllOrderViewHolder) viewHolder).tv_end_position.setText(end_position);
                ((AllOrderViewHolder) viewHolder).tv_income.setText("" + CommonUtil.getFormat(orderBean.getIncome()));
                ((AllOrderViewHolder) viewHolder).tv_start_time.setText(DateUtil.secondToOrderTime(orderBean.getStart_time()));

            }
        }
    }

    @Override
    public void clear() {
        mAllOrderBeans.clear();
    }

    /**
     * Returns null for an empty list or for a position outside 0..size-1 instead of throwing.
     */
    public AllOrderBean getItem(int position) {
        AllOrderBean bean = null;
        if (mAllOrderBeans != null && mAllOrderBeans.size() > 0 && position >= 0 && position < mAllOrderBeans.size()) {
            bean = mAllOrderBeans.get(position);
        }
        return bean;
    }

    class AllOrderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_service_order_id; //订单号
        TextView tv_start_time; //开始时间
        TextView tv_start_position;//起点
        TextView tv_end_position; //终点
        TextView tv_income; //接单收入

        public AllOrderViewHolder(View itemView) {
            super(itemView);
            tv_service_order_id = (TextView) itemView.findViewById(R.id.tv_service_order_id);
            tv_start_time = (TextView) itemView.findViewById(R.id.tv_start_time);
            tv_start_position = (TextView) itemView.findViewById(R.id.tv_start_position);
            tv_end_position = (TextView) itemView.findViewById(R.id.tv_end_position);
            tv_income = (TextView) itemView.findViewById(R.id.tv_income);
        }

    }
}
