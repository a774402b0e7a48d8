/*
 * A generic adapter base that turns a tap on any bound row into an OnItemClickLitener callback,
 * and requires subclasses to implement clear.
 */
package com.zentafen.ui.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public abstract class RecyclerViewBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    protected OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickListener(OnItemClickLitener listener) {
        this.mOnItemClickLitener = listener;
    }

    @Override
    public void onBindViewHolder(final VH vh, int position) {
        // A new click listener is set on each bind, replacing the one left from the row's earlier
        // binding.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                /**get onclick event of recyclerview, we need set onclick listener for item event**/
                if (mOnItemClickLitener != null) {
                    // The listener and the position are read at click time, so a listener set
                    // after binding still fires and the position reflects the current layout.
                    mOnItemClickLitener.onItemClick(vh.itemView, vh.getLayoutPosition());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    public abstract void clear();

}
