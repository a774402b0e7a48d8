/*
 * Shows points-activity entries as item_points rows: effect time, a formatted expire time, type
 * name and the contribution in red. The list is held by reference, not copied.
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
import com.zentafen.model.PointsActivitiesEntry;

import java.util.List;

public class PointsActivitiesAdapter extends BaseAdapter {
    private List<PointsActivitiesEntry> entries;
    private Context context;

    public PointsActivitiesAdapter(Context context, List<PointsActivitiesEntry> lEntries) {
        this.entries = lEntries;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the row count.
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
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

            // Inflated without a parent; the four TextViews are looked up once and cached in the
            // tag for recycled rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_points, null);
            holder.effectTimeView = (TextView) convertView.findViewById(R.id.tv_item_effect_time);
            holder.expireTimeView = (TextView) convertView.findViewById(R.id.tv_item_expire_time);
            holder.typeNameView = (TextView) convertView.findViewById(R.id.tv_item_type_name);
            holder.pointsView = (TextView) convertView.findViewById(R.id.tv_item_points);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position must be within entries, which getCount guarantees for rows the list view
        // requests.
        PointsActivitiesEntry entry = entries.get(position);
        holder.effectTimeView.setText(entry.getEffectTime());
        holder.expireTimeView.setText(context.getString(R.string.participation_points_expire_time, entry.getExpireTime()));
        holder.typeNameView.setText(entry.getTypeName());
        // Html.fromHtml renders the contribution in #ff5252, followed by a space inside the font
        // tag and a fixed suffix outside it.
        holder.pointsView.setText(Html.fromHtml("<font color='#ff5252'>" + entry.getContribution() + " </font>分"));

        return convertView;
    }

    private class ViewHolder {
        TextView effectTimeView;
        TextView expireTimeView;
        TextView typeNameView;
        TextView pointsView;
    }
}
