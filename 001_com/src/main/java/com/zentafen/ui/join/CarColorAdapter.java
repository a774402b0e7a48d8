/*
 * Shows each CarColorBean's name in the platform's one-line list row, keeping the order of the
 * list given.
 */
package com.zentafen.ui.join;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;

import java.util.List;

/**
 * The car colours to choose from, one name a row, in the order given.
 */
public class CarColorAdapter extends BaseListAdapter<CarColorBean> {

    public CarColorAdapter(Context context, List<CarColorBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 holds a single TextView with id text1, filled below.
        ViewHolder vh = ViewHolder.get(mContext, position, convertView, parent, android.R.layout.simple_list_item_1);
        TextView name = vh.getView(android.R.id.text1);
        name.setText(getItem(position).getName());
        return vh.getRootView();
    }
}
