/*
 * Shows an order's status history as a vertical step list, one row per status entry with its
 * description and formatted creation time. The row at position 0 is highlighted with its own text
 * color and icon, and both connector lines are hidden. Each newly inflated row records its
 * layout's default text colors, icon and line visibility in the holder. Every other position
 * restores those defaults, so a view first used for position 0 loses the highlight when it is
 * recycled.
 */
package com.zaldanix.insure.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.insure.bean.InsureOrderStatusEntry;
import com.zentafen.R;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.image.ImageLoaderUtils;

import java.text.DecimalFormat;
import java.util.List;

public class OrderStatusAdapter extends BaseAdapter {
    /**
     * Must be non-null; getCount and getView read it directly.
     */
    private List<InsureOrderStatusEntry> statuses;
    private Context context;
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    public OrderStatusAdapter(List<InsureOrderStatusEntry> statuses, Context context) {
        this.statuses = statuses;
        this.context = context;
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public Object getItem(int position) {
        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StepViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_step_bar, null);
            holder = new StepViewHolder();
            holder.descView = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_order_status_date);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_step);
            holder.topLine = convertView.findViewById(R.id.view_01);
            holder.lineLayout = (LinearLayout) convertView.findViewById(R.id.ll_view_02);
            holder.bottomLine = convertView.findViewById(R.id.view_03);
            // Captured from the freshly inflated layout before any bind changes them, so they
            // always hold the layout's own look.
            holder.defaultDescColors = holder.descView.getTextColors();
            holder.defaultIcon = holder.iconView.getDrawable();
            holder.defaultTopLineVisibility = holder.topLine.getVisibility();
            holder.defaultBottomLineVisibility = holder.bottomLine.getVisibility();
            convertView.setTag(holder);
        } else {
            holder = (StepViewHolder) convertView.getTag();
        }

        InsureOrderStatusEntry statusEntry = statuses.get(position);
        if (position == 0) {
            holder.descView.setText(statusEntry.getDesc());
            holder.descView.setTextColor(context.getResources().getColor(R.color.ce_B1));
            holder.dateView.setText(DateUtil2.formatTodayOrDateTime(statusEntry.getCreate_time()));
            // The highlight icon is decoded from a drawable resource on each bind of position 0.
            holder.iconView.setImageBitmap(ImageLoaderUtils.decodeBitmap(R.drawable.insure_image_red_progress_bar));
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.descView.setTextColor(holder.defaultDescColors);
            holder.iconView.setImageDrawable(holder.defaultIcon);
            holder.topLine.setVisibility(holder.defaultTopLineVisibility);
            holder.bottomLine.setVisibility(holder.defaultBottomLineVisibility);
        }
        // Text and date are set here for every position, so the first row's own setText calls are
        // repeated with the same values.
        holder.descView.setText(statusEntry.getDesc());
        holder.dateView.setText(DateUtil2.formatTodayOrDateTime(statusEntry.getCreate_time()));

        return convertView;
    }

    /**
     * Static nested class, so each holder keeps no reference to the adapter; its default fields
     * hold the inflated layout's original look for restoring.
     */
    static class StepViewHolder {
        TextView descView;
        TextView dateView;
        ImageView iconView;
        View topLine;
        LinearLayout lineLayout;
        View bottomLine;
        ColorStateList defaultDescColors;
        Drawable defaultIcon;
        int defaultTopLineVisibility;
        int defaultBottomLineVisibility;
    }
}
