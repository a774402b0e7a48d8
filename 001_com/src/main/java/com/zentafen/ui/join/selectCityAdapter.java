/*
 * Shows cities with a letter header on the first row of each letter only. A section number is
 * simply the char code of the upper-cased first letter, so sections need no table. The list must
 * already be sorted by first letter, or a letter's header shows only at its first occurrence.
 */
package com.zentafen.ui.join;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;

import java.util.List;

/**
 * Cities sorted by their first letter; the letter heads the first city of each letter.
 */
public class selectCityAdapter extends BaseListAdapter<CityBean> implements SectionIndexer {

    public selectCityAdapter(Context context, List<CityBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.get(mContext, position, convertView, parent, R.layout.plate_list_item);
        CityBean city = getItem(position);
        TextView tvTitle = vh.getView(R.id.title);
        TextView tvLetter = vh.getView(R.id.catalog);
        // With Anqing, Beijing, Baoding, row 2 maps to section 'B' (66), whose first row is 1, so
        // row 2 hides the letter while row 1 shows it.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            tvLetter.setText(String.valueOf(city.getFirstLetter()));
            tvLetter.setVisibility(View.VISIBLE);
        } else {
            tvLetter.setVisibility(View.GONE);
        }
        tvTitle.setText(city.getName());
        return vh.getRootView();
    }

    @Override
    public int getSectionForPosition(int position) {
        return Character.toUpperCase(getItem(position).getFirstLetter());
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan, so each getView walks up to the whole list; -1 when no city has that
        // letter.
        for (int i = 0; i < getCount(); i++) {
            if (Character.toUpperCase(getItem(i).getFirstLetter()) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
