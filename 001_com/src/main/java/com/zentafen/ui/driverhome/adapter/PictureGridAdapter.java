/*
 * Adapter for a picture-picker grid with one cell per selected LocalMedia, plus a trailing add
 * cell while fewer than maxCount items are selected. Add and delete taps go to the
 * OnMediaActionListener with an action code and the holder's current adapter position; plain item
 * taps go to an optional OnItemClickListener2. Every cell uses the gv_filter_image layout.
 * bindMediaHolder toggles the camera and delete overlays by view type and loads thumbnails with
 * Glide from the cut, compressed or original path.
 */
package com.zentafen.ui.driverhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zentafen.R;
import com.zentafen.libs.utils.log.Log2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public  class PictureGridAdapter extends RecyclerView.Adapter{

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder builds the same holder for
     * both.
     */
    public final int typeAdd = 1;
    public final int typeItem = 2;

    private OnMediaActionListener actionListener;
    private Context context;
    private LayoutInflater inflater;

    private int containerWidth; // 容器宽度
    private int containerHeight; // 容器高度
    protected OnItemClickListener2 itemClickListener;

    private float dpScale;

    private List<LocalMedia> mediaList = new ArrayList<>();

    /**
     * Cap on selected media, 4 by default and changeable through setMaxCount.
     */
    private int maxCount = 4;

    public PictureGridAdapter(Context context, int containerWidth, int containerHeight, float dpScale, OnMediaActionListener actionListener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.actionListener = actionListener;
        this.dpScale = dpScale;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Keeps the caller's list by reference and issues no change notification here.
     */
    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add cell while below the cap. With maxCount 4, two items give 3
        // slots with the add cell at position 2, and four items give 4 slots with no add cell.
        return mediaList.size()< maxCount ? mediaList.size()+1 : mediaList.size() ;
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return typeAdd;
        } else {
            return typeItem;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMediaHolder((MediaViewHolder) holder, position); // 通用的，比如image, video
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int MediaType) {
        return createMediaHolder(parent, MediaType); // 自定义类型的ViewHolder
    }


    /**
     * The item click listener is attached only if setItemClickListener ran before this holder was
     * created; holders made earlier never get one. The position is read at click time, so it
     * follows later insertions and removals.
     */
    public MediaViewHolder createMediaHolder(ViewGroup parent, int MediaType) {
        View rootView = inflater.inflate(R.layout.gv_filter_image, parent, false);
        final MediaViewHolder holder = new MediaViewHolder(rootView);

        if (itemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            });

        }
        return holder;
    }

    private boolean isAddPosition(int position) {
        int size = mediaList.size(); // 获取实际的size
        // Both branches yield size, so the add cell sits right after the last media item.
        return position == (size == 0 ? 0 : size);
    }


    public void bindMediaHolder(final MediaViewHolder holder, final int position) {

        final int viewType = getItemViewType(position);
        //给item中的控件赋值
        if (viewType == typeAdd) { // add
            // Add cell: the camera overlay is visible, the image is cleared to white, and the
            // delete overlay is hidden but still takes space. A tap sends action 0.
            holder.cameraLayout.setVisibility(View.VISIBLE);
            holder.image.setImageResource(R.color.white);
            holder.cameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onMediaAction(0, holder.getAdapterPosition());
                }
            });
            holder.deleteLayout.setVisibility(View.INVISIBLE);

        } else { // media

            // Media cell: the camera overlay is removed and the delete overlay is shown. Tapping
            // it sends action 1 with the position at click time.
            holder.cameraLayout.setVisibility(View.GONE);
            holder.deleteLayout.setVisibility(View.VISIBLE);

            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onMediaAction(1, holder.getAdapterPosition());
                }
            });

            LocalMedia media = mediaList.get(position);
            int mediaType = media.getType();

            // A cut but uncompressed item uses the cut path, any compressed item uses the compress
            // path, and everything else uses the original path. A cut and compressed item
            // therefore shows the compressed file.
            String path = "";
            if (media.isCut() && !media.isCompressed()){
                // 裁剪过
                path = media.getCutPath();
            }else if (media.isCompressed() || (media.isCut() && media.isCompressed())){
                // 压缩过,或者裁剪过也压缩过
                path = media.getCompressPath();
            }else{
                // 原图
                path = media.getPath();
            }
            // Type 1 loads a center-cropped bitmap with a placeholder and full disk caching. Type
            // 2 loads with a half-size thumbnail request first. Any other type leaves the image
            // view unchanged.
            switch (mediaType) {
                case 1:
                    // 图片
                    if (media.isCompressed()){
                        // Logs the compressed file size in whole kilobytes; e.g. 250,000 bytes
                        // logs "244k".
                        Log2.info("compress image result",new File(media.getCompressPath()).length() / 1024 + "k");
                    }
                        // Exceptions thrown while building the Glide request are only printed.
                        try {
                            Glide.with(context)
                                    .load(path)
                                    .asBitmap().centerCrop().placeholder(R.color.color_f6)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(holder.image);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    break;
                case 2:
                    // 视频 用到视频的时候获取缩略图
                    try {
                        Glide.with(context)
                                .load(path)
                                .thumbnail(0.5f)
                                .into(holder.image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position, View v);
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        RelativeLayout countSizeLayout;
        RelativeLayout cameraLayout;
        LinearLayout deleteLayout;


        public MediaViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.fiv);
            countSizeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_count_size);
            cameraLayout = (RelativeLayout) itemView.findViewById(R.id.rl_camera_view);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_del);

            //动态设置高度，宽高一致
            int itemsize = (int) (((containerWidth - dpScale * 30) - dpScale * 30) / 4);
            // The cell side is (containerWidth − 60 dp) / 4, with dpScale converting dp to pixels;
            // e.g. width 1080 and dpScale 3 give (1080 − 90 − 90) / 4 = 225 px. Only
            // countSizeLayout is resized, to a square, and containerWidth must already be set.
            RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(itemsize, itemsize);
            countSizeLayout.setLayoutParams(ivLayoutParams);



        }
    }

    /**
     * type is 0 for an add-cell tap and 1 for a delete tap; position is the adapter position at
     * the moment of the tap.
     */
    public interface OnMediaActionListener {
        void onMediaAction(int type, int position);
    }

}
