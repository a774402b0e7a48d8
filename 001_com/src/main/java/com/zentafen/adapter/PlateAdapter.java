/*
 * Adapter for PlateModel rows that shows each plate's name and, above the first row of each
 * initial, that initial. It is also a SectionIndexer whose sections are the upper-cased first
 * character of sortLetters, taken as its char code. getView asks getSectionForPosition and then
 * getPositionForSection to decide whether a row opens its section, so each letter shows once only
 * when the list is sorted by sortLetters.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;
import com.zentafen.model.PlateModel;

import java.util.List;

/**
 * Plate prefixes sorted by their pinyin initial; the initial heads the first row of each letter.
 */
public class PlateAdapter extends BaseListAdapter<PlateModel> implements SectionIndexer {

    public PlateAdapter(Context context, List<PlateModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        ViewHolder vh = ViewHolder.get(mContext, position, convertView, parentView, R.layout.plate_list_item);
        PlateModel plate = getItem(position);
        TextView tvTitle = vh.getView(R.id.title);
        TextView tvLetter = vh.getView(R.id.catalog);
        // Example: with rows whose initials are A, A, B, row 1 maps to section 'A' (65), whose
        // first row is 0, so its letter is hidden. Row 2 maps to 'B' and is the first such row, so
        // its letter shows.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            tvLetter.setText(plate.sortLetters);
            tvLetter.setVisibility(View.VISIBLE);
        } else {
            tvLetter.setVisibility(View.GONE);
        }
        tvTitle.setText(plate.name);
        return vh.getRootView();
    }

    @Override
    public int getSectionForPosition(int position) {
        return getItem(position).sortLetters.toUpperCase().charAt(0);
    }

    /** The first row whose initial is the section's letter, -1 when there is none. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).sortLetters.toUpperCase().charAt(0) == section) {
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
