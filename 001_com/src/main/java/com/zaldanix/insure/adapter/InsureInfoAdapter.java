/*
 * Turns a list of InsurePremium items into list rows, each showing the short name, the amount text
 * and a price prefixed with the yuan sign. getView inflates the row layout only when no recycled
 * view is supplied, caches the three text views in an InsureInfoHolder stored as the view's tag,
 * and rebinds them from the item at the position on every call.
 */
package com.zaldanix.insure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldanix.insure.bean.InsurePremium;
import com.zentafen.R;
import com.zentafen.libs.utils.NumberUtils;

import java.text.DecimalFormat;
import java.util.List;

public class InsureInfoAdapter extends BaseAdapter {
    private List<InsurePremium> items;
    private Context context;
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    public InsureInfoAdapter(List<InsurePremium> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, since count and item lookup read it
        // directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InsureInfoHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.insure_info_layout, null);
            holder = new InsureInfoHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_insure_three);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_insure_three_text);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_insure_three_money);
            convertView.setTag(holder);
        } else {
            holder = (InsureInfoHolder) convertView.getTag();
        }

        InsurePremium premium = items.get(position);
        holder.nameView.setText(premium.getShortName());
        holder.descView.setText(premium.getAmountText());
        // The premium is turned into a string and passed through NumberUtils.stripTrailingZeros
        // before the currency sign is prepended.
        holder.priceView.setText("￥" + NumberUtils.stripTrailingZeros("" + premium.getPremium()));

        return convertView;
    }

    /**
     * Holds the row's text views so recycled rows skip the findViewById lookups.
     */
    static class InsureInfoHolder {
        TextView nameView;
        TextView descView;
        TextView priceView;
    }
}
