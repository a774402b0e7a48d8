/*
 * Shows brand entries as rows with a name, a logo loaded from the entry's logo string, and a
 * header holding the entry's short name. The header appears only on the first row of each group
 * that shares the first letter of the short name. getView finds the row's section with
 * getSectionForPosition, then finds that section's first row with getPositionForSection, and
 * compares the two. Items need to be sorted by short name so that each group sits together.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.base.BaseHolder;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.model.BrandEntry;
import com.zentafen.util.cache.ImageLoadMessage;

import java.util.List;

public class VehicleAdapter<T extends BrandEntry> extends BaseListAdapter<T> implements SectionIndexer {

    private Context mContext;

    public VehicleAdapter(Context mContext, List<T> list) {
        super(mContext, list);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        BaseHolder viewHolder = BaseHolder.get(mContext, position, view, parent, R.layout.plate_list_item);

        TextView tvTitle = viewHolder.getView(R.id.title);
        ImageView imageView = viewHolder.getView(R.id.icon_id);
        imageView.setVisibility(View.VISIBLE);
        TextView tvLetter = viewHolder.getView(R.id.catalog);
        BrandEntry plateModel = (BrandEntry) getItem(position);

        // For short names "A", "A", "B", rows 0 and 1 are in section 'A', whose first row is 0, so
        // only rows 0 and 2 show a header.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(plateModel.getShortName()+"");
        } else {
            tvLetter.setVisibility(View.GONE);
        }

        if (list != null && list.size() > 0) {
            tvTitle.setText(getItem(position).getName() + "");
            imageView.setTag(getItem(position).getLogo() + "");
            ImageLoadMessage.loadImage(imageView, getItem(position).getLogo() + "");
        }
        return viewHolder.getConvertView();
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character's code with its case unchanged. An empty short name makes
        // charAt(0) throw.
        return ((BrandEntry) getItem(position)).getShortName().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = ((BrandEntry) getItem(i)).getShortName();
            // Upper-cases the first character before comparing. Returns -1 when no row has a
            // matching first character, and then no header is shown.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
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
