/*
 * Feeds a grid of three chat tool buttons (picture, camera, location). Each cell takes its icon
 * and title from two parallel arrays indexed by position, and a tap reports that position through
 * ToolsAdapterListener.gridItemSuccess. getCount uses only mThumbIds, so mThumbIds and mTitle must
 * stay the same length and in the same order.
 */
package com.zentafen.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;

/**
 * 聊天工具Adapter
 */
public class ChatToolsAdapter extends BaseAdapter {
    private Context mContext;
    LayoutInflater mInflater = null;

    private ToolsAdapterListener listener;

    /**
     * Index 0 is picture, 1 is camera and 2 is location. These are the positions the listener
     * receives, so reordering them changes what each tap means.
     */
    private Integer[] mThumbIds = { R.drawable.selector_ablum, R.drawable.selector_photoing, R.drawable.selector_position_bg, };

    private String[] mTitle = { "图片", "拍照", "位置" };

    public ChatToolsAdapter(Context c, ToolsAdapterListener listener) {
        mContext = c;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is just its position, since the cells carry no other data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Inflates and caches child views only for a new cell. Recycled cells reuse the holder
        // stored in the tag.
        if (convertView == null) {
            mInflater = LayoutInflater.from(mContext);
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.chat_tools_grid_item, parent, false); // 加载chat_tools_grid_item界面
            holder.iconImg = (ImageView) convertView.findViewById(R.id.chat_grid_item_image);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.chat_grid_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.iconImg.setImageResource(mThumbIds[position]);
        holder.titleTxt.setText(mTitle[position]);
        
		// Set on every bind, replacing the previous listener, so a recycled cell reports the
		// position it now shows.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				listener.gridItemSuccess(position);
				NBSEventTraceEngine.onClickEventExit();
			}
			
		}); 
		

        return convertView;
    }

    class ViewHolder {
        View itemView;
        ImageView iconImg;
        TextView titleTxt;
    }

    /**
     * Implemented by the chat screen to act on a tool tap.
     */
    public interface ToolsAdapterListener {
        public void gridItemSuccess(int position);
    }

}
