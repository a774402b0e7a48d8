/*
 * Lists the current station's replay programs directly from BroadcastModel, reading the replay
 * list on each bind and count instead of holding a copy. Each row shows the anchor, material and
 * program names plus the play time. The row being replayed replaces its duration with a playing
 * icon. A tap goes first to the registered OnReplayClickListener and then to an analytics report
 * sent through ReportUtils.
 */
package com.zentafen.broadcastandlive.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.broadcastandlive.R;
import com.zentafen.broadcastandlive.bean.ReplayListBean;
import com.zentafen.broadcastandlive.model.BroadcastModel;
import com.zentafen.broadcastandlive.utils.ReportUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplayReplayListAdapter extends RecyclerView.Adapter<ReplayReplayListAdapter.RecyclerHolder>  {
    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_replay,parent,false);
        RecyclerHolder recyclerHolder = new RecyclerHolder(view);
        return recyclerHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, final int position) {
        // Reads the item at this position from the model's list. The model must still hold at
        // least position + 1 replay entries when the row is bound.
        final ReplayListBean.ListBean listBean = BroadcastModel.getInstance().getFMAudioTagBean().getLiveReplayListBean().getList().get(position);
        holder.tv_anchor_name.setText(listBean.getAnchor_name());
        holder.tv_media_name.setText(listBean.getMaterial_name());
        holder.tv_media_label.setText(listBean.getProgram_name());
        holder.tv_duration.setText(listBean.getMaterial_playtime());
        holder.rl_replay_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onReplayClickListener != null){
                    // The listener receives the bound item and the position captured at bind time.
                    onReplayClickListener.onReplayClick(listBean,position);
                }
                //点击节目列表事件
                JSONObject param = new JSONObject();
                try {
                    param.put("page_name", "MediaListActivity");
                    // Seconds since the epoch.
                    param.put("time", System.currentTimeMillis() / 1000);
                    param.put("play_column_id", BroadcastModel.getInstance().getFMAudioTagBean().tag_id);
                } catch (JSONException e) {
                    // A failed put is only printed. The report below is still sent with whatever
                    // fields were added.
                    e.printStackTrace();
                }
                ReportUtils.report("audio_play_list_open_click",param);
            }
        });

        // The playing icon shows only while the model is in LiveReplay and the current replay bean
        // has this row's program_id. Every other row shows its duration, and this branch also
        // resets recycled holders.
        if(BroadcastModel.getInstance().getState() == BroadcastModel.State.LiveReplay
                && BroadcastModel.getInstance().getFMAudioTagBean().getLiveReplayListBean()!=null
                && BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveReplayBean().getProgram_id() == listBean.getProgram_id()){
            holder.iv_playing.setVisibility(View.VISIBLE);
            holder.tv_duration.setVisibility(View.GONE);
        }else{
            holder.iv_playing.setVisibility(View.GONE);
            holder.tv_duration.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // No replay list yet means zero rows. A present list gives its full size.
        if(BroadcastModel.getInstance().getFMAudioTagBean().getLiveReplayListBean() == null){
            return 0;
        }
        return BroadcastModel.getInstance().getFMAudioTagBean().getLiveReplayListBean().getList().size();
    }

    static class RecyclerHolder extends RecyclerView.ViewHolder{
        TextView tv_media_name;
        TextView tv_media_label;
        TextView tv_anchor_name;
        TextView tv_duration;
        RelativeLayout rl_replay_item;
        ImageView iv_playing;

        private RecyclerHolder(View itemView){
            super(itemView);
            tv_media_name = itemView.findViewById(R.id.tv_media_name);
            tv_media_label = itemView.findViewById(R.id.tv_media_label);
                    tv_anchor_name = itemView.findViewById(R.id.tv_anchor_name);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            rl_replay_item = itemView.findViewById(R.id.rl_replay_item);
            iv_playing = itemView.findViewById(R.id.iv_playing);
        }
    }

    public interface OnReplayClickListener {
        void onReplayClick(ReplayListBean.ListBean listBean,int position);
    }

    private OnReplayClickListener onReplayClickListener;
    public void setOnReplayClickListener(OnReplayClickListener onReplayClickListener) {
        this.onReplayClickListener = onReplayClickListener;
    }
}
