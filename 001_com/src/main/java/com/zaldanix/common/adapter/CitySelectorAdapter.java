/*
 * Shows the full city list grouped by initial letter, with a letter header and divider above the
 * first city of each letter. A row's section is the character code of its initial. A row gets a
 * header when the search for the first city with that code returns its own position. The city
 * whose name contains the host activity's current city is drawn in a highlight colour.
 */
package com.zaldanix.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaldanix.common.activity.BaseCitySelectorActivity;
import com.zaldanix.common.util.BaseListAdapter;
import com.zaldanix.common.util.ViewFinder;
import com.zaldanix.gasstation.bean.CitySelectInfo;
import com.zentafen.R;

import java.util.List;

public class CitySelectorAdapter extends BaseListAdapter<CitySelectInfo> implements SectionIndexer {
    private Context context;
    public OnItemClickListener2 itemClickListener;

    public CitySelectorAdapter(List<CitySelectInfo> list, Context context) {
        super(list);
        this.context = context;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_selector_title, parent, false);
        }
        TextView txt_initial_letter = ViewFinder.findView(convertView, R.id.txt_icst_initial_letter);
        TextView txt_city_name = ViewFinder.findView(convertView, R.id.txt_icst_city_name);
        View viw_line = ViewFinder.findView(convertView, R.id.viw_icst_line);
        CitySelectInfo item = getItem(position);
        // Only the first row with a given initial gets a header, so the list should already be
        // sorted by initial for headers to sit above their groups.
        int sectionInital = getSectionForPosition(position);
        if (position == getPositionForSection(sectionInital)) {
            txt_city_name.setVisibility(View.VISIBLE);
            txt_initial_letter.setText(item.initialLetter);
            txt_initial_letter.setVisibility(View.VISIBLE);
            viw_line.setVisibility(View.VISIBLE);
        } else {
            txt_initial_letter.setVisibility(View.GONE);
            viw_line.setVisibility(View.GONE);
        }
        txt_city_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        txt_city_name.setText(item.name);
        // The context passed to the constructor must be a BaseCitySelectorActivity, or this cast
        // throws.
        String currentCity = ((BaseCitySelectorActivity) context).getCurrentCityName();
        // Uses contains, so a current city of "北京" also highlights "北京市".
        if (!TextUtils.isEmpty(currentCity) && item.name.contains(currentCity)) {
            txt_city_name.setTextColor(context.getResources().getColor(R.color.ce_A1));
        } else {
            txt_city_name.setTextColor(context.getResources().getColor(R.color.ce_color_222222));
        }
        return convertView;
    }

    /**
     * Returns the initial's character code unchanged; for example 'B' gives 66. An empty
     * initialLetter would throw here.
     */
    @Override
    public int getSectionForPosition(int position) {
        CitySelectInfo cityInfo = getItem(position);
        char letter = cityInfo.initialLetter.charAt(0);
        return letter;
    }

    /**
     * Linear scan that upper-cases each initial before comparing, so section 66 finds the first
     * city whose initial is 'B' or 'b'. Returns -1 if none is found.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int index = 0; index < getCount(); index++) {
            CitySelectInfo citySelectInfo = getItem(index);
            char letter = citySelectInfo.initialLetter.toUpperCase().charAt(0);
            if (letter == section) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public interface OnItemClickListener2 {
        public void onItemClick(int position);
    }
}
