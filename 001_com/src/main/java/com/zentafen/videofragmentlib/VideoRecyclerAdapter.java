/*
 * Feeds video entries to a RecyclerView, inflating one item layout per row and binding text, Glide
 * images, a formatted duration and a click that opens the entry's page. The fragment supplies the
 * context for inflation and image loading and also starts the web view activity. setVideos
 * replaces the contents in place and redraws every row.
 */
package com.zentafen.videofragmentlib;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zentafen.videofragmentlib.sign.SignUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * The initial empty list is overwritten by the constructor argument, which the adapter then
     * keeps and mutates.
     */
    private List<VideoListBean> videos = new ArrayList<>();
    private Fragment fragment;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from inflateViewHolder.
        bindItem((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public VideoRecyclerAdapter(List<VideoListBean> videos, Fragment fragment) {
        this.videos = videos;
        this.fragment = fragment;
    }

    public void setVideos(List<VideoListBean> videos) {
        // A null list is ignored and keeps the current rows; otherwise the held list is cleared
        // and refilled, then all rows are rebound.
        if (videos != null) {
            this.videos.clear();
            this.videos.addAll(videos);
            notifyDataSetChanged();
        }
    }


    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_video_list, parent, false);
        return new VideoViewHolder(view);
    }

    public void bindItem(VideoViewHolder holder, int position) {
        final VideoListBean bean = videos.get(position);
        holder.authorText.setText(bean.getSource());
        holder.titleText.setText(bean.getTitle());
        Glide.with(fragment).load(bean.getImg()).into(holder.coverImage);
        Glide.with(fragment)
                .load(bean.getMedia_icon())
                .bitmapTransform(new CropCircleTransformation(fragment.getContext()))
                .into(holder.mediaIconImage);
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url and title extras are read from the bean when the click happens, reached
                // through the final local.
                fragment.startActivity(new Intent(fragment.getContext(), WebViewActivity.class)
                        .putExtra("url", bean.getUrl())
                        .putExtra("title", bean.getTitle()));
            }
        });
        // Durations are seconds, so 125 shows as 02:05.
        holder.durationText.setText(SignUtils.formatDuration(bean.getDuration()));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up the five row views once so binding does not repeat findViewById.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView authorText;
        TextView titleText;
        ImageView coverImage;
        ImageView mediaIconImage;
        TextView durationText;

        private VideoViewHolder(View itemView) {
            super(itemView);
            authorText = (TextView) itemView.findViewById(R.id.tv_author);
            titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_img);
            mediaIconImage = (ImageView) itemView.findViewById(R.id.iv_media_icon);
            durationText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
