/*
 * Binds VideoListBean items to rows through BaseQuickAdapter. convert delegates to bindHolder,
 * which sets author and title text, registers a child click on the image, and loads the media icon
 * and cover image with Glide.
 */
package com.zentafen.videofragmentlib;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class VideoListAdapter extends BaseQuickAdapter<VideoListBean, BaseViewHolder> {
    private Fragment fragment;

    /**
     * Passes 0 as the layout resource id to the base adapter.
     */
    protected VideoListAdapter() {
        super(0);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VideoListBean item) {
        bindHolder(helper, item);
    }

    /**
     * Protected, so a subclass can change row binding while convert keeps routing every item here.
     */
    protected void bindHolder(@NonNull BaseViewHolder helper, final VideoListBean videoListBean) {
        // addOnClickListener reports taps on iv_img through the adapter's item-child-click
        // listener, not through a listener on each row.
        helper.setText(R.id.tv_author, videoListBean.getSource()).addOnClickListener(R.id.iv_img).setText(R.id.tv_video_title, videoListBean.getTitle());
        ImageView mediaIcon = helper.getView(R.id.iv_media_icon);
        // CropCircleTransformation makes the source icon round. Each load uses the row view's
        // context.
        Glide.with(helper.itemView.getContext()).load(videoListBean.getMedia_icon())
                .bitmapTransform(new CropCircleTransformation(helper.itemView.getContext()))
                .into(mediaIcon);
        ImageView img = helper.getView(R.id.iv_img);
        Glide.with(helper.itemView.getContext()).load(videoListBean.getImg())
                .into(img);
    }
}
