/*
 * Shows debug UI samples in a three-column grid. Each layout in itemLayouts becomes one cell, and
 * the adapter uses the position as the view type, so every cell inflates its own layout.
 */
package com.zentafen.ui.debug;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;

/**
 * 调试各种UI
 */

public class DebugUIActivity extends NewBaseActivity {

    // Order Button
    private static final int[] itemLayouts = new int[]{
            R.layout.item_debug_new_order_accept_btn
    };

    @Override
    public void initParams() {
        setContentView(R.layout.activity_debug_ui);
        RecyclerView rv = findViewById(R.id.rv_debug_ui);
        // Three columns that scroll vertically, in normal (not reversed) order.
        rv.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        rv.setAdapter(new DebugUIAdapter());
    }

    @Override
    public void initView() {

    }

    private class DebugUIAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is the position returned by getItemViewType, so it is always a valid index
            // into itemLayouts.
            View view = getLayoutInflater().inflate(itemLayouts[viewType], parent, false);
            return new DebugUIViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return itemLayouts.length;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    private class DebugUIViewHolder extends RecyclerView.ViewHolder {

        DebugUIViewHolder(View itemView) {
            super(itemView);
        }
    }
}
