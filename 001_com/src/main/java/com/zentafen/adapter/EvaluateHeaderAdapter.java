/*
 * Shows a list of evaluation strings as RecyclerView items, styled as good or bad for the whole
 * adapter. The type given to the constructor selects the layout every row is inflated from, and
 * binding only sets each row's text.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.R;

import java.util.List;

public class EvaluateHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values for the constructor's type argument; any value other than GOOD_TYPE gets the bad
     * layout.
     */
    public static int GOOD_TYPE = 0;
    public static int BAD_TYPE = 1;

    private Context context;
    private List<String> items;
    private int type;


    public EvaluateHeaderAdapter(Context context, List<String> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout follows the adapter-wide type, not the viewType argument, so all rows share
        // one style.
        if (type == GOOD_TYPE) {
            return new ViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.evaluate_header_item_good, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.evaluate_header_item_bad, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String str = items.get(position);
        ((ViewHolder) holder).textView.setText(str);
    }

    @Override
    public int getItemCount() {
        // items must be non-null, since its size is read without a check.
        return items.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            // Both layouts must contain a tv_item view for this lookup to succeed.
            textView = (TextView) itemView.findViewById(R.id.tv_item);
        }
    }
}
