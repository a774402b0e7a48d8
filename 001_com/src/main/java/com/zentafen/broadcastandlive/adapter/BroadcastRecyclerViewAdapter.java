/*
 * Shows the live program list held by the BroadcastModel singleton as rows, each marked finished,
 * playing or upcoming by comparing its start and end times with a clock rebuilt from the list's
 * stored server time and elapsed-realtime. The adapter keeps no list of its own: getItemCount and
 * onBindViewHolder read the singleton on every call, so a caller must call notifyRefresh, or
 * another notify method, after the model's list changes. A tap on the playing row goes to the
 * registered OnLiveItemClickListener. A tap on any other row only shows a toast, and only while a
 * current live bean exists.
 */
package com.zentafen.broadcastandlive.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.broadcastandlive.R;
import com.zentafen.broadcastandlive.bean.AnchorProgramListBean;
import com.zentafen.broadcastandlive.model.BroadcastModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BroadcastRecyclerViewAdapter extends RecyclerView.Adapter<BroadcastRecyclerViewAdapter.RecyclerHolder> {


    /**
     * notifyRefresh enables this view when at least one program is not yet a favorite; nothing in
     * this adapter disables it again.
     */
    private TextView tv_all_replay;
    private Context context;

    public BroadcastRecyclerViewAdapter(TextView tv_all_replay, Context context) {
        this.tv_all_replay = tv_all_replay;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media,parent,false);
        RecyclerHolder recyclerHolder = new RecyclerHolder(view);
        return recyclerHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerHolder holder, int position) {
        final AnchorProgramListBean liveProgramListBean = BroadcastModel.getInstance().getFMAudioTagBean().getLiveProgramListBean();
        // An empty list leaves the row exactly as it was inflated, with no text and no click
        // listener.
        if(liveProgramListBean == null || liveProgramListBean.getList().size() <= 0 ){
            return;
        }
        final AnchorProgramListBean.ListBean listBean = liveProgramListBean.getList().get(position);
        long elapsedRealtime = liveProgramListBean.getElapsedRealtime();
        // The seconds-based server time is moved forward by the milliseconds elapsed since the
        // list was stored, divided by 1000. For example, a server time of 1000, a stored elapsed
        // time of 5000 ms and a current value of 65000 ms give 1000 + 60 = 1060.
        long nowTime = liveProgramListBean.getSystemTime() + (SystemClock.elapsedRealtime() - elapsedRealtime)/1000;
        // The status is recomputed on each bind and written back onto the bean, so the click
        // listener sees the status from the last bind. A program whose end time equals the current
        // time, or whose start time equals it, counts as playing.
        if(listBean.getEnd_time() < nowTime){
            listBean.setStatus(1);
        }else if(listBean.getStart_time() > nowTime){
            listBean.setStatus(3);
        }else{
            listBean.setStatus(2);
        }
        holder.tv_media_name.setText(listBean.getMaterial_name());
        // Status 1 is finished, 2 is playing and 3 is upcoming. Case 2 leaves the enabled state of
        // tv_start_time unchanged because it hides that view.
        switch (listBean.getStatus()){
            case 1:
                holder.iv_playing.setVisibility(View.GONE);
                holder.tv_start_time.setVisibility(View.VISIBLE);
                holder.tv_start_time.setText("已播完");
                holder.tv_media_name.setEnabled(false);
                holder.tv_media_name.setSelected(false);
                holder.tv_start_time.setEnabled(false);
                break;
            case 2:
                holder.iv_playing.setVisibility(View.VISIBLE);
                holder.tv_start_time.setVisibility(View.GONE);
                // The playing row is drawn as selected only while the model's state is Live.
                if(BroadcastModel.getInstance().getState() == BroadcastModel.State.Live){
                    holder.iv_playing.setSelected(true);
                    holder.tv_media_name.setEnabled(true);
                    holder.tv_media_name.setSelected(true);
                }else{
                    holder.iv_playing.setSelected(false);
                    holder.tv_media_name.setEnabled(true);
                    holder.tv_media_name.setSelected(false);
                }
                break;
            case 3:
                holder.iv_playing.setVisibility(View.GONE);
                holder.tv_start_time.setVisibility(View.VISIBLE);
                // start_time is in seconds, so it is multiplied by 1000L to get the milliseconds
                // that Date expects.
                holder.tv_start_time.setText(String.format("%s 播放",stampToDate(listBean.getStart_time() * 1000L)));
                holder.tv_media_name.setEnabled(true);
                holder.tv_media_name.setSelected(false);
                holder.tv_start_time.setEnabled(true);
                break;
        }

        holder.rl_media_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listBean.getStatus() == 2){
                    if(onLiveItemClickListener != null){
                        // The holder's current adapter position is passed rather than the bound
                        // position, because rows can move after binding.
                        onLiveItemClickListener.onLiveClick(holder.getAdapterPosition());
                    }
                } else {//点击以播完的和即将要播放的
                    if (BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveBean() != null) {
                        Toast.makeText(context, "电台播放中，不能切换节目，请收藏后自由收听", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // getList is used without a null check, so a non-null program list bean must carry a
        // non-null list.
        final AnchorProgramListBean liveProgramListBean = BroadcastModel.getInstance().getFMAudioTagBean().getLiveProgramListBean();
        if(liveProgramListBean == null){
            return 0;
        }
        return liveProgramListBean.getList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView only reuses a holder for the
        // same position.
        return position;
    }

    static class RecyclerHolder extends RecyclerView.ViewHolder{

        TextView tv_media_name;
        TextView tv_start_time;
        ImageView iv_playing;
        RelativeLayout rl_media_item;
        private RecyclerHolder(View itemView) {
            super(itemView);
            tv_media_name = itemView.findViewById(R.id.tv_media_name);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            iv_playing = itemView.findViewById(R.id.iv_playing);
            rl_media_item = itemView.findViewById(R.id.rl_media_item);
        }
    }

    public static String stampToDate(long stamp){
        // The pattern gives 24-hour time in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(stamp));
    }

    private OnLiveItemClickListener onLiveItemClickListener;
    public interface OnLiveItemClickListener{
        void onLiveClick(int position);
    }
    public void setOnLiveItemClickListener(OnLiveItemClickListener onLiveItemClickListener) {
        this.onLiveItemClickListener = onLiveItemClickListener;
    }

    public void notifyRefresh() {
        //收藏所有选项是否可点
        boolean isAllFavorite = true;
        // Any entry whose is_favorite is not 1 clears the flag. An empty list keeps the flag true
        // and leaves the button as it was.
        for (int i = 0; i < BroadcastModel.getInstance().getFMAudioTagBean().getLiveProgramListBean().getList().size(); i++) {
            if (BroadcastModel.getInstance().getFMAudioTagBean().getLiveProgramListBean().getList().get(i).getIs_favorite() != 1){
                isAllFavorite = false;
            }
        }
        if (!isAllFavorite){
            tv_all_replay.setEnabled(true);
        }
        notifyDataSetChanged();
    }

}
