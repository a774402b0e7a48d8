/*
 * Adapter that shows each ModelEntry of its list as one text row with its name, using the
 * platform's single-line list item layout; ViewHolder.get is given the recycled view and the
 * layout so rows can be reused.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;
import com.zentafen.model.ModelEntry;

import java.util.List;

/**
 * The car models of the chosen brand, one name a row.
 */
public class MidelAdapter extends BaseListAdapter<ModelEntry> {

    public MidelAdapter(Context context, List<ModelEntry> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.get(mContext, position, convertView, parent, android.R.layout.simple_list_item_1);
        TextView name = vh.getView(android.R.id.text1);
        // The text is set on every call, so a reused row never keeps the name of an earlier model.
        name.setText(getItem(position).getName());
        return vh.getRootView();
    }
}
