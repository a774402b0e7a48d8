/*
 * Lists income summaries, one row per entry, each showing the formatted amount in red followed by
 * 元, the entry's time text, and a description combining order count, distance and duration.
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
import com.zentafen.util.CommonUtil;

import java.util.List;

public class IncomeAdapter<T extends IncomeEntry> extends BaseListAdapter<T> {

    private Context context;

    public IncomeAdapter(Context context, List<T> incomeEntries) {
        super(context, incomeEntries);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The same layout serves both monthly and history lists; BaseHolder supplies a fresh or
        // recycled row.
        BaseHolder holder = BaseHolder.get(context, position, convertView, parent, R.layout.item_income_month_or_history);
        TextView tvAmount = (TextView) holder.getView(R.id.tv_item_income_amount);
        TextView tvDate = (TextView) holder.getView(R.id.tv_item_income_date);
        TextView tvDescription = (TextView) holder.getView(R.id.tv_item_income_description);

        IncomeEntry incomeEntry = (IncomeEntry) getItem(position);
        //金额
        tvAmount.setText(Html.fromHtml("<font color='#ec4949' size='5'>" + CommonUtil.getFeeFormat(incomeEntry.getIncome()) + "</font> 元"));
        //日期
        tvDate.setText(incomeEntry.getTime());
        //描述
        tvDescription.setText("共" + incomeEntry.getOrderCount() + "单," + incomeEntry.getKilometers() + "," + incomeEntry.getTimeLength());

        // The description joins the values as "共N单," then distance and time length, separated by
        // commas, using whatever text the entry already holds.
        return holder.getConvertView();
    }
}
