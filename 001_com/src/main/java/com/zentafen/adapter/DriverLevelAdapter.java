/*
 * Shows a driver's experience history, one row per entry with its date and a gained amount written
 * with an explicit sign. Rows come from BaseListAdapter's list and are recycled through the shared
 * ViewHolder helper.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;
import com.zentafen.model.DriverLevelEntry;

import java.util.List;

public class DriverLevelAdapter<T extends DriverLevelEntry> extends BaseListAdapter<T> {

    private Context context;

    public DriverLevelAdapter(Context context, List<T> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentView) {
        final ViewHolder vh = ViewHolder.get(context, position, convertView, parentView,
                R.layout.item_driver_level_detail);

        TextView data = (TextView) vh.getView(R.id.tv_item_driver_level_data);
        TextView value = (TextView) vh.getView(R.id.tv_item_driver_level_value);

        DriverLevelEntry entry = (DriverLevelEntry) getItem(position);

        data.setText(entry.getDate());

        // Negative values lose their minus after "获得 - ", e.g. "-20" shows "获得 - 20", while "5"
        // shows "获得 + 5"; empty text also takes the first branch, and non-numeric text makes
        // Integer.valueOf throw NumberFormatException.
        if(TextUtils.isEmpty(entry.getExperience()) || Integer.valueOf(entry.getExperience()) < 0) {
            value.setText("获得 - " + entry.getExperience().replace("-", ""));

        } else {
            value.setText("获得 + " + entry.getExperience());
        }

        return vh.getRootView();
    }
}
