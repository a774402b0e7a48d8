/*
 * Shows an array of strings as rows in a dialog list and can mark up to two rows with their own
 * backgrounds. Each holder stores its text view's background when it is created, so rows that are
 * not marked get that background back after reuse. setSelectedPosition and setUnSelectedPosition
 * store a position and refresh that row. onBindViewHolder checks each bound position against both
 * stored values.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ui.order.adapter.RecyclerViewBaseAdapter;

public class YcListDialogAdapter extends RecyclerViewBaseAdapter<RecyclerView.ViewHolder>{

    private Context mContext;

    private String[] datas;

    /**
     * -1 means no row is marked. Only rows equal to these positions get a marked background here;
     * other rows get their layout's default background back.
     */
    private int selectedPosition = -1;
    private int unSelectedPosition = -1;
    private int textSize;
    public YcListDialogAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void clear() {

    }

    public void setData(String[] datas){
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_list_dialog, parent, false);
        return new DialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Runs the base adapter's binding first, then fills in the row text and background.
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder instanceof DialogViewHolder) {
            DialogViewHolder dialogViewHolder = (DialogViewHolder)viewHolder;
            dialogViewHolder.tv_feedback_type_des.setText(datas[position]);
            if(selectedPosition == position){

                dialogViewHolder.tv_feedback_type_des.setBackgroundResource(R.drawable.feedback_type_selected);
            } else {
                // Puts back the layout's own background, because a recycled holder may still have
                // a marked background from an earlier row.
                dialogViewHolder.tv_feedback_type_des.setBackgroundDrawable(dialogViewHolder.defaultBackground);
            }
            // This check runs after the selected branch, so when both positions are equal the
            // unselected background wins.
            if (unSelectedPosition == position) {
                dialogViewHolder.tv_feedback_type_des.setBackgroundResource(R.drawable.feedback_type_unselected);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows, so onBindViewHolder never indexes into a null array.
        return datas != null ? datas.length : 0;
    }

    class DialogViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_feedback_type_des;
        private Drawable defaultBackground;
        public DialogViewHolder(View itemView) {
            super(itemView);
            tv_feedback_type_des = (TextView)itemView.findViewById(R.id.tv_feedback_type_des);
            // Recorded once per holder, before any marked background is set on it, so it always
            // holds the layout's default.
            defaultBackground = tv_feedback_type_des.getBackground();
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Refreshes this position so its row is rebound against the new value.
        notifyItemChanged(selectedPosition);
    }

    public void setUnSelectedPosition(int unSelectedPosition) {
        this.unSelectedPosition = unSelectedPosition;
        notifyItemChanged(unSelectedPosition);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
