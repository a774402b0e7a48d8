/*
 * Turns a list of CityEntry rows into list items, showing a letter header above the first row of
 * each letter group and passing taps on a city name to a listener. The section of a row is the
 * char code of the first character of its sortLetters. getPositionForSection scans from the top
 * for the first row whose uppercased first character equals that code, and getItemView draws a
 * header only on that row. Headers therefore read as groups only when rows with the same letter
 * sit next to each other, as they do after CityEntry.parse sorts them.
 */
package com.zentafen.ui.mydata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaldanix.common.util.BaseListAdapter;
import com.zaldanix.common.util.ViewFinder;
import com.zentafen.R;
import com.zentafen.ui.mydata.bean.CityEntry;

import java.util.List;

public class CityAdapter extends BaseListAdapter<CityEntry> implements SectionIndexer {
    private Context context;
    /**
     * Public, and also set through setOnCitySelectListener; it may stay null, and then taps do
     * nothing.
     */
    public OnCitySelectListener listener;

    public CityAdapter(List<CityEntry> items, Context context) {
        super(items);
        this.context = context;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_selector, parent, false);
        }
        TextView initialView = (TextView) ViewFinder.findView(convertView, R.id.text_initial_letter);
        TextView textView = (TextView) ViewFinder.findView(convertView, R.id.text_city_name);
        View viewLine = ViewFinder.findView(convertView, R.id.viw_icst_line);
        CityEntry item = getItem(position);
        // Example: a row whose sortLetters is "B" gets section 66, the char code of 'B', and shows
        // the header only if it is the first row starting with 'B'.
        int section = getSectionForPosition(position);
        // Only the first entry of each letter group shows the letter header
        if (position == getPositionForSection(section)) {
            textView.setVisibility(View.VISIBLE);
            initialView.setText(item.sortLetters);
            initialView.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            initialView.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, so a recycled view reports the position it
        // shows now rather than the one it was created for.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemUnchecked(position);
                }
            }
        });

        textView.setText(item.city_name);
        return convertView;
    }

    public interface OnCitySelectListener {
        void onItemUnchecked(int position);
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan over all rows, so each call costs O(n), and getItemView makes one such call
        // per bind.
        for (int i = 0; i < getCount(); i++) {
            CityEntry cityEntry = getItem(i);
            String sortStr = cityEntry.sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // -1 when no row starts with that character, e.g. a letter with no cities.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Requires a non-empty sortLetters; parse always sets one character.
        return getItem(position).sortLetters.charAt(0);
    }

    /**
     * Swaps the list that the base class reads; no change notification is sent here, so a redraw
     * has to be requested separately.
     */
    public void setItems(List<CityEntry> citys) {
        this.items = citys;
    }
}
