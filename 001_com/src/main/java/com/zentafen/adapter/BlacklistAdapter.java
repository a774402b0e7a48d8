/*
 * List rows for blacklisted passengers, built on CheckAdapter's item list and check-box handling.
 * Each row shows the passenger's name, a favorite mark when the entry is collected, and a head
 * image fetched through Volley by its media id. Tapping the image opens that passenger's details.
 * Row views are recycled through a ViewHolder kept in the view's tag.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.BlacklistEntity;
import com.zentafen.ui.order.PassengerDetailActivity;
import com.zentafen.util.PhotoUtil;

import java.util.List;

public class BlacklistAdapter extends CheckAdapter<BlacklistEntity> {
    private Context context;

    /**
     * Rewritten on every getView call, so after a scroll it holds whichever row was bound last.
     */
    private BlacklistEntity blacklistEntity;

    public BlacklistAdapter(Context context, List<BlacklistEntity> items) {
        super(items);
        this.context = context;
    }


    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout_ attributes on the item's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_blacklist, null);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.text_item_blacklist_name);
            holder.photoImageView = (ImageView) convertView.findViewById(R.id.image_item_blacklist_photo);
            holder.isFavoriteImageView = (ImageView) convertView.findViewById(R.id.image_blacklist_favorite);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_blacklist);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        blacklistEntity = getItems().get(position);
        // The click listener captures this final copy, not the field, so each photo opens its own
        // passenger even after the field has moved on to other rows.
        final BlacklistEntity entity = blacklistEntity;
        holder.nameTextView.setText(blacklistEntity.getPassengerName());
        holder.isFavoriteImageView.setVisibility(blacklistEntity.isCollected() ? View.VISIBLE
                : View.GONE);

        // Example: a photo id of abc requests the head-image URL with ?media_id=abc&file_type=1
        // appended.
        PhotoUtil.loadImageByVolley(context,ZentafenConfig.URL_GET_PASSENGER_HEAD_IMAGE + "?media_id=" + blacklistEntity.getPhotoUrl() + "&file_type=1", holder.photoImageView);

        handleCheckBox(holder.checkBox, blacklistEntity);

        //进入乘客详情
        holder.photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracing calls wrap the click, so the monitoring agent sees where its
                // handling starts and ends.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent intent = new Intent(context, PassengerDetailActivity.class);
                intent.putExtra("user_id", entity.getUser_id());
                // NEW_TASK lets startActivity work when the context given to the adapter is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView nameTextView;
        /* 照片 */
        private ImageView photoImageView;
        private ImageView isFavoriteImageView;
        private CheckBox checkBox;
    }


}
