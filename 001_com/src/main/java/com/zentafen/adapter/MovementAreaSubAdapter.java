/*
 * Lists sub-area names from a string array, showing a check icon next to each name that appears in
 * a shared selection map. The map is read on every getView, so when the caller updates it and
 * refreshes the adapter, the icons follow the new selection.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.R;

import java.util.Map;

public class MovementAreaSubAdapter extends BaseAdapter {
    
    private LayoutInflater layoutInflater;
    private String[] subarea;	
    private Map<String,Integer> selectedMap;
    private Context context;
	
	/**
	 * The selection map is kept by reference, not copied, so the caller's later changes are
	 * visible here.
	 */
	public MovementAreaSubAdapter(Context context,String[] subarea,int position,Map<String,Integer> selectedMap) {
		super();
        this.context = context;
		this.subarea=subarea;
		this.selectedMap=selectedMap;
        this.layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    @Override
    public int getCount() {
        // A null array yields an empty list rather than an error.
        return subarea ==null? 0:subarea.length;
    }

    @Override
    public Object getItem(int position) {
        return subarea[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder viewHolder = null;
        // Child views are looked up once per inflated row and cached in the tag; reused rows fetch
        // the holder instead of searching the tree again.
        if(convertView == null){
            convertView=layoutInflater.inflate(R.layout.my_movement_area_list_item_sub, null); 
            viewHolder = new ViewHolder();
            viewHolder.textView=(TextView) convertView.findViewById(R.id.my_movement_area_list_item_textview_sub);
            viewHolder.imgView=(ImageView) convertView.findViewById(R.id.my_movement_area_list_item_imgview_sub);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
         
        final String subarea_name = subarea[position];
        viewHolder.textView.setText(subarea_name);
        viewHolder.textView.setTextColor(Color.BLACK);
        
        
        
            // Only the presence of a non-null value for the name matters; the Integer itself is
            // not read, so a name mapped to 0 is still checked.
            viewHolder.imgView.setVisibility(selectedMap.get(subarea_name)!=null?View.VISIBLE:View.GONE);

        return convertView;
    } 
    
    public static class ViewHolder{
        public TextView textView;
        public ImageView imgView;
    }
}
