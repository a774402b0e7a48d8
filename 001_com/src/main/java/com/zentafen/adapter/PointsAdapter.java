/*
 * Lists order credit records, one row per OrderCreditEntry, showing the finish date, order id,
 * credits earned and dispatch date. The adapter keeps the list it was given and reads it on every
 * call, so changes made by the caller appear after notifyDataSetChanged. Rows are recycled through
 * a ViewHolder stored as the view's tag.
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
import com.zentafen.model.OrderCreditEntry;

import java.util.List;

/**
 * 积分适配器
 */
public class PointsAdapter extends BaseAdapter {

    private Context context;
    private List<OrderCreditEntry> orderCreditEntries;

    public PointsAdapter(Context context, List<OrderCreditEntry> pointslist) {
        this.context = context;
        // The reference is kept rather than copied, so the count and the items follow the caller's
        // list.
        this.orderCreditEntries = pointslist;
    }

    @Override
    public int getCount() {
        return orderCreditEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return orderCreditEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {

            // A new row gets its four views looked up once here, and a recycled row reuses them
            // from the tag.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_points, null);
            holder.tvComplateTime= (TextView) convertView.findViewById(R.id.tv_item_points_complate);
            holder.tvOrderNum= (TextView) convertView.findViewById(R.id.tv_item_points_order_num);
            holder.tvPoints= (TextView) convertView.findViewById(R.id.tv_item_points);
            holder.tvSendTime= (TextView) convertView.findViewById(R.id.tv_item_points_send);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        OrderCreditEntry orderCreditEntry=orderCreditEntries.get(position);

        holder.tvComplateTime.setText(orderCreditEntry.getOrderFinishDate());
        holder.tvOrderNum.setText(orderCreditEntry.getOrderId());
        // The credits are wrapped in a red font tag and parsed as HTML, so 5 credits render as a
        // red "5 " followed by the plain 分 unit.
        holder.tvPoints.setText(Html.fromHtml("<font  size='10' color='#ec4949'>" + orderCreditEntry.getOrderCredits() + " </font>分"));
        holder.tvSendTime.setText("派单日期 " +orderCreditEntry.getOrderDate());
        return convertView;
    }
    /**
     * Caches the four text views found at inflation, so rebinding a recycled row needs no lookups.
     */
    private class ViewHolder{
        TextView tvComplateTime;//完成日期
        TextView tvSendTime;//派单日期
        TextView tvOrderNum;//订单号
        TextView tvPoints;//积分
    }

}
