/*
 * RecyclerView adapter that shows each OpinionEntry's content text in a dr_item_my_opinion row and
 * reports row taps to an OnOpinionClickListener. The list comes through setOpinions and the
 * listener through setClickListener. Each bind sets the text and installs a new click listener on
 * the row's root view.
 */
package com.zentafen.ui.driverhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ui.driverhome.entry.OpinionEntry;

import java.util.ArrayList;
import java.util.List;

public class OpinionAdapter extends RecyclerView.Adapter {
    private OnOpinionClickListener clickListener;

    private List<OpinionEntry> opinions = new ArrayList<>();

    private Context context;
    private final LayoutInflater inflater;

    public OpinionAdapter(Context context) {
        this.context = context;
         inflater =  LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and issues no change notification.
     */
    public void setOpinions(List<OpinionEntry> opinions) {
        this.opinions = opinions;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOpinionHolder((OpinionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOpinionHolder(parent, viewType);
    }

    /**
     * The view type is ignored; every row uses the same layout.
     */
    public OpinionViewHolder createOpinionHolder(ViewGroup parent, int MediaType) {
        View rootView = inflater.inflate(R.layout.dr_item_my_opinion, parent, false);
        OpinionViewHolder holder = new OpinionViewHolder(rootView);
        return holder;
    }
    public void bindOpinionHolder(final OpinionViewHolder holder, final int position) {
        // A null list leaves the row unbound.
        if (opinions == null) {
            return;
        }
        final String description = opinions.get(position).getContent();
        holder.descriptionText.setText(description);

        // The reported position is the one captured at bind time, and clickListener must be set
        // before any row is tapped.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickListener.onItemClick(position, holder.rootView);

            }
        });
    }

    @Override
    public int getItemCount() {

        return opinions.size();
    }

    public void setClickListener(OnOpinionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds the row's root view, which is the click target, and its description text view.
     */
    public class OpinionViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView descriptionText;

        public OpinionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            descriptionText = (TextView) itemView.findViewById(R.id.tv_opinion_item_des);



        }
    }

    /**
     * Receives the tapped row's position and its root view.
     */
    public interface OnOpinionClickListener {
        void onItemClick(int position, View v);
    }


}
