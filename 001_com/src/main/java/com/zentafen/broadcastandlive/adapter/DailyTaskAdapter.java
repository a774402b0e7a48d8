/*
 * Lists daily tasks from a caller-supplied list. Each row shows the task's name, its description
 * and a claim button whose look follows the task status. Tapping the button notifies the
 * registered listener, then marks the task claimed locally so the row switches to its claimed look
 * at once. setData replaces the whole list and redraws it.
 */
package com.zentafen.broadcastandlive.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.broadcastandlive.R;
import com.zentafen.broadcastandlive.bean.DailyTaskItemBean;

import java.util.List;

public class DailyTaskAdapter extends RecyclerView.Adapter<DailyTaskAdapter.RecyclerHolder> {

    private List<DailyTaskItemBean> dailyTaskItemBeanList;

    public DailyTaskAdapter(List<DailyTaskItemBean> dailyTaskItemBeanList) {
        this.dailyTaskItemBeanList = dailyTaskItemBeanList;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_coin, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerHolder holder, final int position) {
        final DailyTaskItemBean dailyTaskItemBean = dailyTaskItemBeanList.get(position);
        holder.tv_sign_type.setText(dailyTaskItemBean.getTask_name());
        holder.tv_sign_desc.setText(dailyTaskItemBean.getTask_des());
        // Status 0 means not finished and 1 means ready to claim; both keep the button selected,
        // but only 1 enables it. Status 2 means already claimed and clears both. Any other value
        // leaves the button as last bound.
        switch (dailyTaskItemBean.getStatus()){
            case 0://未完成
                holder.tv_receive.setSelected(true);
                holder.tv_receive.setEnabled(false);
                holder.tv_receive.setText("未完成");
                break;
            case 1://未领取
                holder.tv_receive.setSelected(true);
                holder.tv_receive.setEnabled(true);
                holder.tv_receive.setText("立即领");
                break;
            case 2://已领取
                holder.tv_receive.setSelected(false);
                holder.tv_receive.setEnabled(false);
                holder.tv_receive.setText("已领取");
                break;
        }

        // The button is enabled only for status 1, and a disabled view does not fire click
        // listeners, so taps arrive only from unclaimed tasks.
        holder.tv_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDailyTaskItemClickListener != null){
                    onDailyTaskItemClickListener.onDailyTaskItemClick(dailyTaskItemBean);
                }
                // This is set after the listener call, so the listener still sees the task's
                // previous status.
                dailyTaskItemBean.setStatus(2);
                // Uses the position captured at bind time to redraw only this row.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, whether from the constructor or from setData, counts as empty.
        if(dailyTaskItemBeanList == null){
            return 0;
        }
        return dailyTaskItemBeanList.size();
    }

    static class RecyclerHolder extends RecyclerView.ViewHolder{

        TextView tv_sign_type;
        TextView tv_sign_desc;
        TextView tv_receive;
        RelativeLayout rl_content;
        private RecyclerHolder(View itemView) {
            super(itemView);
            tv_sign_type = itemView.findViewById(R.id.tv_sign_type);
            tv_sign_desc = itemView.findViewById(R.id.tv_sign_desc);
            tv_receive = itemView.findViewById(R.id.tv_receive);
            rl_content = itemView.findViewById(R.id.rl_content);
        }
    }
    public void setData(List<DailyTaskItemBean> dailyTaskItemBeanList) {
        this.dailyTaskItemBeanList = dailyTaskItemBeanList;
        notifyDataSetChanged();
    }
    public interface OnDailyTaskItemClickListener{
        void onDailyTaskItemClick(DailyTaskItemBean item);
    }

    private OnDailyTaskItemClickListener onDailyTaskItemClickListener;
    public void setOnDailyTaskItemClickListener(OnDailyTaskItemClickListener onDailyTaskItemClickListener) {
        this.onDailyTaskItemClickListener = onDailyTaskItemClickListener;
    }
}
