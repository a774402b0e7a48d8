/*
 * Lists countries grouped by sortLetters, drawing a letter header above the first country of each
 * group, and serves as a SectionIndexer whose section numbers are first-character codes. getView
 * asks getSectionForPosition for the row's section and getPositionForSection for that group's
 * first row, and shows the header only when the two match. Both depend on the list being sorted so
 * that each letter's rows are contiguous.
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
import com.zentafen.model.Country;

import java.util.List;

public class CountryIndexAdapter<T extends Country> extends BaseListAdapter<T> implements SectionIndexer {

    private Context context;

    public CountryIndexAdapter(Context context, List<T> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentView) {
        final ViewHolder vh = ViewHolder.get(mContext, position, convertView,
                parentView, R.layout.plate_list_item);
        final Country contact = (Country) getItem(position);

        TextView tvTitle = (TextView) vh.getView(R.id.title);
        TextView tvLetter = (TextView) vh.getView(R.id.catalog);

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvLetter.setText(contact.sortLetters);
            tvLetter.setVisibility(View.VISIBLE);
        } else {
            // Later rows of a group hide the header; this reset matters because recycled views may
            // still show one.
            tvLetter.setVisibility(View.GONE);
        }
        tvTitle.setText(contact.countryName);
        return vh.getRootView();

    }

    //获取列表中首字母的ASCII值
    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first letter, e.g. "A..." gives 65; sortLetters must
        // be non-empty.
        return ((Country) getItem(position)).sortLetters.charAt(0);
    }

    //根据分类首字母的Char ascii值获取其第一次出现该首字母的位置
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = ((Country) getItem(i)).sortLetters;
            // Scans from the top and returns the first row whose upper-cased first char equals
            // section, e.g. section 66 gives the index of the first "B" entry; -1 when no row
            // matches.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are provided; callers receive null.
        return null;
    }
}
