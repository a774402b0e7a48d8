/*
 * Binds today's income rows: the amount in red HTML followed by 元, the order number, the pickup
 * address and the completion time. BaseHolder reuses or inflates item_current_day_income and
 * caches its views.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.base.BaseHolder;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.model.IncomeEntry;
import com.zentafen.util.Logger;

import java.util.List;

/**
 * 当日收入的adapter
 *
 */
public class CurrentDayIncomeAdapter<T extends IncomeEntry> extends BaseListAdapter<T> {

    private Context context;

    public CurrentDayIncomeAdapter(Context context, List<T> currentDayIncomes) {
        super(context, currentDayIncomes);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // BaseHolder reuses convertView when it can and otherwise inflates the item layout.
        BaseHolder holder = BaseHolder.get(context,position,convertView,parent, R.layout.item_current_day_income);
        TextView tv_income = holder.getView(R.id.tv_current_day_income);
        TextView tv_order_number = holder.getView(R.id.tv_order_number);
        TextView tv_pickup_address = holder.getView(R.id.tv_pick_up_address);
        TextView tv_service_complate_time = holder.getView(R.id.tv_service_complate_time);

        IncomeEntry currentDayIncomeEntry = (IncomeEntry)getItem(position);
        Logger.d("CurrentDayIncomeAdapter", "current --" + position + "----" + currentDayIncomeEntry.getIncome());
        // Html.fromHtml renders the font tag, so only the amount shows in #ec4949 and the unit
        // stays plain.
        tv_income.setText(Html.fromHtml("<font color='#ec4949' color='#ec4949'>"
                                        + currentDayIncomeEntry.getIncome() + " </font>元"));
        // Adding an empty string makes a String, so setText treats the number as text.
        tv_order_number.setText("" + currentDayIncomeEntry.getOrderNum());
        tv_pickup_address.setText(currentDayIncomeEntry.getAddress());
        tv_service_complate_time.setText(currentDayIncomeEntry.getTime());
        return holder.getConvertView();
    }
}
