/*
 * Feeds a list of suggestion search entries. setData replaces the whole list and refreshes the
 * view. getView binds each entry's name and district, plus an icon chosen by whether
 * isIs_by_the_way_history is set. Rows are recycled through a ViewHolder kept in the row view's
 * tag.
 */
package com.zentafen.ui.routeplanning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.model.SugSearchEntry;

import java.util.ArrayList;
import java.util.List;

public class SugSearchAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    private ArrayList<SugSearchEntry> entries = new ArrayList<>();

    public SugSearchAdapter(Context context)
    {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null list just empties the adapter. addAll copies the references into the adapter's own
     * list, so later changes to the caller's list are not seen until setData runs again.
     */
    public void setData(List<SugSearchEntry> list)
    {
        entries.clear();
        if (list != null)
            entries.addAll(list);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position){
        return entries.get(position);
    }

    @Override
    public long getItemId(int position){
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        SugSearchEntry entry = entries.get(position);
        ViewHolder holder = null;

        // Only a freshly inflated row gets a new holder; a recycled view already carries one in
        // its tag from an earlier call.
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.item_sug_search, null);
            holder = new ViewHolder();

            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_left_image);
            holder.nameText=(TextView)convertView.findViewById(R.id.tv_address_name);
            holder.descriptionText =(TextView)convertView.findViewById(R.id.tv_description);

            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The background is set on both branches because a recycled row may still show the other
        // icon.
        if(entry.isIs_by_the_way_history()){
            holder.iconView.setBackgroundResource(R.drawable.icon_by_the_way_history);
        }else{
            holder.iconView.setBackgroundResource(R.drawable.icon_sug_poi_hint);
        }

        holder.nameText.setText(entry.getName());
        holder.descriptionText.setText(entry.getDistrict());
        return convertView;
    }

    private static class ViewHolder{
        ImageView iconView;

        TextView nameText;

        TextView descriptionText;
    }
}
