/*
 * Binds order list items to NewOrderViewHolder rows in a single layout. The adapter creates one
 * CountdownManager and passes it to every holder it builds, along with the action listener.
 * cancelLoad goes through the same manager to stop the countdown of one order by id. As a divider
 * provider, it returns a transparent paint with zero stroke width, so dividers take space but draw
 * nothing.
 */
package com.zentafen.ui.order.neworder.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zentafen.R;
import com.zentafen.customview.recyclerview.decoration.FlexibleDividerDecoration;
import com.zentafen.libs.module.asyncloader.countdown.CountdownManager;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.ui.order.neworder.viewholders.LifecycleViewHolder;
import com.zentafen.ui.order.neworder.viewholders.NewOrderViewHolder;

public class NewOrderAdapter extends BaseRecyclerAdapter<OrderEntryForListItem> implements FlexibleDividerDecoration.PaintProvider {

    private ItemActionListener listener;

    private CountdownManager loader;

    public NewOrderAdapter(ItemActionListener listener) {
        this.listener = listener;
        // One manager per adapter, shared by all rows, so cancelLoad can reach any row's
        // countdown.
        this.loader = new CountdownManager();
    }

    public void cancelLoad(long orderId) {
        loader.cancelByOrderId(orderId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_layout_new_order;
    }

    @Override
    public Paint dividerPaint(int position, RecyclerView parent) {
        Paint paint = new Paint();
        paint.setColor(parent.getContext().getResources().getColor(R.color.transparent));
        paint.setStrokeWidth(0);
        return paint;
    }

    @NonNull
    @Override
    protected LifecycleViewHolder createViewHolder(@NonNull View view) {
        // Each holder receives the same listener and the same countdown manager.
        return new NewOrderViewHolder(view, listener, loader);
    }

    /**
     * Adds no methods; it gives callers an adapter-level name for the holder's order action
     * callbacks.
     */
    public interface ItemActionListener extends NewOrderViewHolder.OrderActionListener {
    }
}
