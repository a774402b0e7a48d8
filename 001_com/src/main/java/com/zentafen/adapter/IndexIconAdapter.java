/*
 * Lays out home-screen shortcut icons in a RecyclerView, always putting a built-in "接单设置" entry
 * before the icons supplied. setIcons prepends that entry, derives a single item width from the
 * screen width and the new count, then redraws, and both creation and binding apply that width.
 * The built-in entry is marked by config id -999: it shows a local drawable and a tap calls the
 * registered OnIndexIconClickListener. Every other icon loads its image with Glide and, when
 * tapped, opens its icon_url in CarOwnersWebActivity.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zentafen.R;
import com.zentafen.model.HomeInfo;
import com.zentafen.webview.CarOwnersWebActivity;

import java.util.ArrayList;
import java.util.List;

public class IndexIconAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HomeInfo.MsgBean.IndexIconBean> icons;
    /**
     * Pixel width applied to every item; it stays 0 until setIcons computes it.
     */
    private float itemWidth = 0.0F;
    private OnIndexIconClickListener listener;
    private int screenWidth;

    public IndexIconAdapter(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screen width in pixels, read once here and used for every width calculation.
        screenWidth = dm.widthPixels;
    }

    public void setIcons(List<HomeInfo.MsgBean.IndexIconBean> icons) {
        // The given list is modified in place, so the caller's list also gains the leading
        // built-in entry.
        this.icons = prependAcceptIcon(icons);
        int size = this.icons.size();
        // Up to four entries split the screen evenly, e.g. 3 entries on 1080 px give 360 px each;
        // with more, each takes 2/9 of the screen (240 px at 1080), so about four and a half fit
        // and the rest scroll. After prepending the size is at least 1, so the division never
        // divides by zero.
        if (size <= 4){
            itemWidth = (float) screenWidth / size;
        }else {
            itemWidth = screenWidth / 9.0F * 2.0F;
        }
        this.notifyDataSetChanged();
    }

    private List<HomeInfo.MsgBean.IndexIconBean> prependAcceptIcon(List<HomeInfo.MsgBean.IndexIconBean> icons) {
        if (icons == null) {
            icons = new ArrayList<>();
        }
        HomeInfo.MsgBean.IndexIconBean acceptIcon = new HomeInfo.MsgBean.IndexIconBean();
        acceptIcon.setIcon_name("接单设置");
        // -999 is the sentinel that bind and click use to recognise this entry.
        acceptIcon.setDriver_home_icon_config_id(-999);
        acceptIcon.setIcon_img("");
        acceptIcon.setIcon_url("");
        // Inserted at index 0 so the built-in entry always shows first.
        icons.add(0, acceptIcon);
        return icons;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return icons == null ? 0 : icons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createIconViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindIconViewHolder((IndexIconViewHolder) holder, position);
    }

    public IndexIconViewHolder createIconViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_index_icon, parent, false);
        // The width is set at creation and again at bind, because views created before a later
        // setIcons would otherwise keep the old width; a height of -1 is MATCH_PARENT.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.width = (int) itemWidth;
        layoutParams.height = -1;
        view.setLayoutParams(layoutParams);
        IndexIconViewHolder holder = new IndexIconViewHolder(view);
        return holder;
    }

    public void bindIconViewHolder(IndexIconViewHolder holder, int position) {
        View itemView = holder.view;
        // Reapplied on each bind so recycled views take the current itemWidth.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.width = (int) itemWidth;
        layoutParams.height = -1;
        itemView.setLayoutParams(layoutParams);
        HomeInfo.MsgBean.IndexIconBean indexIconBean = icons.get(position);
        String text = indexIconBean.getIcon_name();
        holder.textView.setText(text);
        final int configId = indexIconBean.getDriver_home_icon_config_id();
        final String iconUrl = indexIconBean.getIcon_url();
        String iconImg = indexIconBean.getIcon_img();
        if (configId == -999) {
            holder.imageView.setImageResource(R.drawable.icon_index_accept);
        } else {
            try {
                // Loads iconImg with full disk caching and the default icon as placeholder; if the
                // call throws, the default icon is set directly instead.
                Glide.with(context).load(iconImg).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_index_default).into(holder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
                holder.imageView.setImageResource(R.drawable.icon_index_default);
            }
        }
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The built-in entry goes to the listener only when one is registered; every other
                // entry opens its URL.
                if (configId == -999) {
                    if (listener != null){
                        listener.onAddIconClick();
                    }
                }else{
                    CarOwnersWebActivity.start(context, iconUrl);
                }
            }
        });
    }


    public void setOnIndexIconClickListener(OnIndexIconClickListener listener){
        this.listener = listener;
    }

    /**
     * Implemented by the owner to handle a tap on the built-in entry.
     */
    public interface OnIndexIconClickListener{
        public void onAddIconClick();
    }

    public class IndexIconViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayout;
        private ImageView imageView;
        private TextView textView;
        public View view;

        public IndexIconViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linear_item);
            imageView = (ImageView) itemView.findViewById(R.id.image_index);
            textView = (TextView) itemView.findViewById(R.id.text_index);
        }
    }


}
