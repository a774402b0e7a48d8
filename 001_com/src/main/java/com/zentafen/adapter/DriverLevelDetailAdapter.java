/*
 * Lists experience changes: each row shows the date and a signed value built from the entry's
 * experience string.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.base.BaseHolder;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.model.DriverLevelEntry;

import java.util.List;

public class DriverLevelDetailAdapter<T extends DriverLevelEntry> extends BaseListAdapter<T> {

    private Context context;

    public DriverLevelDetailAdapter(Context context, List<T> entries) {
        super(context, entries);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // BaseHolder reuses convertView when it can and otherwise inflates
        // item_driver_level_detail.
        BaseHolder holder = BaseHolder.get(context,position,convertView,parent, R.layout.item_driver_level_detail);

        TextView tv_data = holder.getView(R.id.tv_item_driver_level_data);
        TextView tv_value = holder.getView(R.id.tv_item_driver_level_value);
        DriverLevelEntry entry = (DriverLevelEntry)getItem(position);
        tv_data.setText(entry.getDate());
        // Example: "12" shows "获得 + 12" and "-5" has its '-' removed to show "获得 - 5". An empty
        // string also takes the else branch and shows "获得 - ".
        if (!TextUtils.isEmpty(entry.getExperience()) && Integer.valueOf(entry.getExperience()) >= 0) {
            tv_value.setText("获得 + " + entry.getExperience());
        } else {
            tv_value.setText("获得 - " + entry.getExperience().replace("-",""));
        }
        return holder.getConvertView();
    }
}
