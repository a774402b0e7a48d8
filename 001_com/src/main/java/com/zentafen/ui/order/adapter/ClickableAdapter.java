/*
 * Gives RecyclerView adapters one settable item click callback; subclasses that call this
 * onBindViewHolder make each bound item view report taps with its position.
 */
package com.zentafen.ui.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base adapter for RecyclerView that provides item click callbacks
 */
public abstract class ClickableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{


    protected OnItemClickListener2 listener;

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The position is read when the tap happens, not when the row was bound, so a
                    // row that has shifted since binding reports where it sits now.
                    listener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });

    }
}
