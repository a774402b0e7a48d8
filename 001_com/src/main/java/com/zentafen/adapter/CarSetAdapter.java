/*
 * Feeds a list widget with option rows, each showing the entity's option text and a marker image
 * visible only when the entity is set. The list is given once to the constructor and read directly
 * on every call.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.model.CarOrFeatureSetEntity;

import java.util.List;

public class CarSetAdapter extends BaseAdapter {
 
    private List<CarOrFeatureSetEntity> items;

    private Context context;

    public CarSetAdapter(List<CarOrFeatureSetEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }
 
    @Override
    public int getCount() {
        // The list must be non-null, since it is read without a check.
        return items.size();
    }
 
    @Override
    public Object getItem(int which) {
        return items.get(which);
    }
 
    @Override
    public long getItemId(int which) {
        // The id is simply the row position.
        return which;
    }
 
    @Override
    public View getView(int which, View root, ViewGroup arg2) {
        ViewHolder holder = null;
        if (null == root) {
            // A row is inflated only when no recycled view is passed; the holder is stored as the
            // tag so a recycled row hands it back.
            root = LayoutInflater.from(context).inflate(R.layout.car_set_item,
                    null);
            holder = new ViewHolder();
            root.setTag(holder);
        } else {
            holder = (ViewHolder) root.getTag();
        }
        // Views are looked up again on every call, recycled rows included.
        holder.textView = (TextView) root.findViewById(R.id.title);
        holder.imageView = (ImageView) root.findViewById(R.id.is_selected);
        holder.textView.setText(items.get(which).getOption());
        if (items.get(which).isSeted()) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the text stays aligned
            // whether or not the option is set.
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        return root;
    }
 
    private class ViewHolder {
        private TextView textView;
        private ImageView imageView;
    }
}
