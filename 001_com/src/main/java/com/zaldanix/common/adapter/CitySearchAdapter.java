/*
 * A searchable city list adapter. A query matches a city when its characters appear in order in
 * the city's short pinyin initials, starting at the first one; failing that, the same test runs
 * against the Chinese name. performFiltering builds the matched list, and publishResults stores it
 * in filteredCities and shows or hides emptyView. getCount, getItem and getView read only
 * filteredCities, so the list stays empty until a filter has published. setEmptyView must be
 * called before any result is published, because publishResults uses emptyView directly.
 */
package com.zaldanix.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zaldanix.common.util.ViewFinder;
import com.zaldanix.gasstation.bean.CitySelectInfo;
import com.zentafen.R;

import java.util.ArrayList;

public class CitySearchAdapter extends BaseAdapter implements Filterable {
    /**
     * Full source list that every filter pass scans. The constructor keeps the caller's list
     * reference.
     */
    private ArrayList<CitySelectInfo> cities;
    /**
     * Rows actually shown. It is null until the first publishResults and is replaced on each later
     * one.
     */
    private ArrayList<CitySelectInfo> filteredCities;
    private View emptyView;
    private Context context;
    private CityFilter filter;
    public OnCityClickListener itemClickListener;

    public CitySearchAdapter(ArrayList<CitySelectInfo> cities, Context context) {
        super();
        this.cities = cities;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns 0 both before any filter run and after a query that matched nothing.
        if (filteredCities != null && filteredCities.size() > 0) {
            return filteredCities.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (filteredCities != null && filteredCities.size() > 0) {
            // The position indexes the filtered list, not cities, so positions passed to
            // OnCityClickListener refer to filtered rows.
            return filteredCities.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_city_search, null);
        }
        TextView txtCityName = ViewFinder.findView(convertView, R.id.txt_ics_name_searched);
        CitySelectInfo item = (CitySelectInfo) getItem(position);
        if (item != null) {
            txtCityName.setText(item.name);
        }
        // A new listener is set on every bind so that a recycled view reports its current position
        // rather than the one it was first built for.
        txtCityName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onCityClick(position);
                }
            }
        });
        return convertView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public interface OnCityClickListener {
        public void onCityClick(int position);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CityFilter();
        }
        return filter;
    }

    /**
     * Empties the shown list in place and refreshes the rows, but leaves emptyView as it was.
     */
    public void clear() {
        if (filteredCities != null) {
            filteredCities.clear();
            notifyDataSetChanged();
        }
    }

    private class CityFilter extends Filter {
        private ArrayList<CitySelectInfo> matched;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = null;
            // A null or empty query leaves filterResults null, which publishResults turns into an
            // empty list.
            if (constraint != null && constraint.length() > 0) {
                filterResults = new FilterResults();
                String lowerConstraint = constraint.toString().toLowerCase();
                int length = lowerConstraint.length();
                // A fresh list on each pass; the published list from the previous pass is not
                // reused.
                matched = new ArrayList<>();
                for (CitySelectInfo cityInfo : cities) {
                    String pinyin_whole_name = cityInfo.pinyinWholeName;
                    String name = cityInfo.name;
                    /**
                     * 匹配 北京 首字母 字关键字
                     */
                    String pinyin_short_name = cityInfo.pinyinShortName;
                    if (!TextUtils.isEmpty(pinyin_short_name)) {
                        String[] tempstr = new String[length];
                        int[] keylocationarr = new int[length];
                        for (int i = 0; i < lowerConstraint.length(); i++) {
                            tempstr[i] = lowerConstraint.substring(i, i + 1);
                            keylocationarr[i] = pinyin_short_name.indexOf(tempstr[i]);
                        }
                        // indexOf gives each query character's first position in the initials. For
                        // initials "bj", the query "bj" gives [0,1]: it starts at 0 and never
                        // decreases, so it matches. The query "jb" gives [1,0], which fails this
                        // check and falls through to the name test.
                        if (keylocationarr[0] == 0) {
                            boolean flag = true;
                            // A -1 in the last slot is still rejected, because it is smaller than
                            // the non-negative value before it. A one-character query only needs
                            // the check above.
                            for (int i = 0; i < keylocationarr.length - 1; i++) {
                                if (keylocationarr[i] == -1) {
                                    flag = false;
                                    break;
                                } else if (keylocationarr[i + 1] < keylocationarr[i]) {
                                    flag = false;
                                    break;
                                }
                            }
                            if (flag) {
                                matched.add(cityInfo);
                                // Skipping the name test keeps a city that matched on initials
                                // from being added a second time.
                                continue;
                            }
                        }
                    }
                    /**
                     * 如果首字母匹配，次数不需要再匹配
                     */

                    matchChineseName(lowerConstraint, length, cityInfo, name);
                }
                filterResults.values = matched;
                filterResults.count = matched.size();
            }
            return filterResults;
        }

        /**
         * 匹配 北京 中文
         */
        private void matchChineseName(String lowerConstraint, int length, CitySelectInfo cityInfo, String name) {
            if (!TextUtils.isEmpty(name)) {
                String[] tempstr = new String[length];
                int[] keylocationarr = new int[length];
                // Produces the same value as the first pass of the loop below.
                if (length == 1) {
                    tempstr[0] = lowerConstraint;
                    keylocationarr[0] = name.indexOf(tempstr[0]);
                }
                for (int i = 0; i < lowerConstraint.length(); i++) {
                    tempstr[i] = lowerConstraint.substring(i, i + 1);
                    keylocationarr[i] = name.indexOf(tempstr[i]);
                }
                // The first query character must be the name's first character, so a query cannot
                // match from the middle of a name.
                if (keylocationarr[0] != 0) {
                    return;
                }
                boolean flag = true;
                for (int i = 0; i < keylocationarr.length - 1; i++) {
                    if (keylocationarr[i] == -1) {
                        flag = false;
                        break;
                    } else if (keylocationarr[i + 1] < keylocationarr[i]) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    matched.add(cityInfo);
                }
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results == null) {
                filteredCities = new ArrayList<>();
            } else {
                // values holds the matched list set in performFiltering. It is non-null here
                // because results are only returned non-null together with matched.
                filteredCities = (ArrayList<CitySelectInfo>) results.values;
            }
            // Shows emptyView only when no city matched, including when the query was empty.
            emptyView.setVisibility(filteredCities.size() == 0 ? View.VISIBLE : View.GONE);
            notifyDataSetChanged();
        }

    }
}
