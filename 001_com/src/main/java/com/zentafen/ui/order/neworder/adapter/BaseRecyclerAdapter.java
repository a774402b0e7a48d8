/*
 * Generic RecyclerView adapter that keeps its items in a list and uses one layout, supplied by the
 * subclass. It drives lifecycle events on its view holders: CREATE when a holder is built, START
 * when its view is attached, and STOP when it is detached. DESTROY follows STOP once the adapter
 * has no observers left. Subclasses provide only the layout id and a LifecycleViewHolder built
 * from the inflated view.
 */
package com.zentafen.ui.order.neworder.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.ActivityEvent;
import com.zentafen.ui.order.neworder.viewholders.LifecycleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected abstract int getLayoutId();

    @NonNull
    protected abstract LifecycleViewHolder createViewHolder(@NonNull View view);

    /**
     * getItems returns this same list, so changes made through it skip the notify calls.
     */
    protected List<T> items = new ArrayList<>();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made, and it builds
        // LifecycleViewHolder instances.
        bindHolder((LifecycleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        startLifecycle((LifecycleViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        stopLifecycle((LifecycleViewHolder) holder);
    }


    /**
     * The view is always refreshed, even when the new list is empty and only the clear took
     * effect.
     */
    public void replaceItems(@NonNull List<T> items) {
        clearItems();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItem(@NonNull T item) {
        items.add(item);
        // The new item is at the end, so its position is the new count minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    public void swapItems(int fromPosition, int toPosition) {
        // Positions are not checked; Collections.swap throws for an index out of range.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }


    public T getItem(int position) {
        // Returns null for an empty list or any position out of range, rather than throwing.
        return (items.size() > 0 && position < items.size() && position >= 0) ? items.get(position) : null;
    }

    public T removeItem(int position) {
        T item = null;
        // Returns null with no notification when the list is empty or the position is at or past
        // the end.
        if (items != null && items.size() > 0 && position < items.size()) {
            item = items.remove(position);
            notifyItemRemoved(position);
        }
        return item;
    }

    public List<T> getItems() {
        return items;
    }

    public void startLifecycle(LifecycleViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.dispatchLifecycleEvent(ActivityEvent.START);
    }

    public void stopLifecycle(LifecycleViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.dispatchLifecycleEvent(ActivityEvent.STOP);
        // No observers left: the adapter is no longer attached, so end the holder's lifecycle
        if (!hasObservers()) {
            holder.dispatchLifecycleEvent(ActivityEvent.DESTROY);
        }
    }

    public LifecycleViewHolder createHolder(ViewGroup parent, int viewType) {
        // Each holder gets CREATE at once, before it is bound or attached.
        LifecycleViewHolder holder = createViewHolder(inflateView(parent, getLayoutId()));
        holder.dispatchLifecycleEvent(ActivityEvent.CREATE);
        return holder;
    }

    public void bindHolder(LifecycleViewHolder holder, int position) {
        Object data = getBindData(position);
        // An exception from bind is printed and swallowed, so one bad item leaves its row unfilled
        // without crashing the list.
        try {
            holder.bind(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using the layout id as the view type gives every row the same type.
        return getLayoutId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @NonNull
    private View inflateView(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Subclasses may override this to bind something other than the raw item at that position.
     */
    protected Object getBindData(int position) {
        return items.get(position);
    }

    public void clearItems() {
        items.clear();
    }
}
