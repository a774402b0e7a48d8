/*
 * Shows finished point orders in the same item_points layout: finish date, a formatted order-id
 * line and the credits in red. The list is held by reference.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.model.PointsOrdersEntry;

import java.util.List;

public class PointsOrdersAdapter extends BaseAdapter {
    private List<PointsOrdersEntry> orders;
    private Context context;

    public PointsOrdersAdapter(Context context, List<PointsOrdersEntry> lOrders) {
        this.orders = lOrders;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the row count.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            holder = new ViewHolder();

            // Only three of the layout's views are looked up; this adapter never binds the
            // expire-time view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_points, null);
            holder.effectTimeView = (TextView) convertView.findViewById(R.id.tv_item_effect_time);
            holder.typeNameView = (TextView) convertView.findViewById(R.id.tv_item_type_name);
            holder.pointsView = (TextView) convertView.findViewById(R.id.tv_item_points);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PointsOrdersEntry entry = orders.get(position);
        // The finish date fills the view used for the effect time, and the order id is formatted
        // into participation_points_orders_order_id.
        holder.effectTimeView.setText(entry.getOrderFinishDate());
        holder.typeNameView.setText(context.getString(R.string.participation_points_orders_order_id, entry.getOrderId()));
        // Credits are rendered in #ff5252 via Html.fromHtml, with a space and a fixed suffix
        // around the closing font tag.
        holder.pointsView.setText(Html.fromHtml("<font color='#ff5252'>" + entry.getOrderCredits() + " </font>分"));

        return convertView;
    }

    private class ViewHolder {
        TextView effectTimeView;
        TextView typeNameView;
        TextView pointsView;
    }
}
