/*
 * Shows a fixed row of six discount images, drawing the one at the current index in its selected
 * style and all others unselected. setmCurrentItem stores the index and calls notifyDataSetChanged
 * so the views are rebuilt. Until it is called, the index is 0, so the first image starts
 * selected.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zentafen.R;

public class CustomGalleryAdapter extends BaseAdapter {
    Context mContext;

    private int mCurrentItem;
    
    /**
     * Indexed in parallel with drawableSelect by position. getCount uses this array's length, so
     * both arrays must keep the same length and order.
     */
    private int[] drawableUnselect = { R.drawable.img_discount_no_unselected,
    	R.drawable.img_discount_nine_unselected,
    	R.drawable.img_discount_eight_unselected,
    	R.drawable.img_discount_seven_unselected,
    	R.drawable.img_discount_six_unselected,
    	R.drawable.img_discount_five_unselected };
    
    private int[] drawableSelect = { R.drawable.img_discount_no_selected,
    	R.drawable.img_discount_nine_selected,
    	R.drawable.img_discount_eight_selected,
    	R.drawable.img_discount_seven_selected,
    	R.drawable.img_discount_six_selected,
    	R.drawable.img_discount_five_selected };

    public CustomGalleryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return drawableUnselect.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on every call and convertView is not reused, so each refresh
        // recreates all six views.
        ImageView imageView = new ImageView(mContext);
        if (position == mCurrentItem) {
            imageView.setImageResource(drawableSelect[position]);
        } else {
            imageView.setImageResource(drawableUnselect[position]);
        }
        return imageView;
    }

    /**
     * Passing 2 makes the third image selected and every other one unselected after the redraw.
     */
    public void setmCurrentItem(int mCurrentItem) {
        this.mCurrentItem = mCurrentItem;
        notifyDataSetChanged();
    }
}
