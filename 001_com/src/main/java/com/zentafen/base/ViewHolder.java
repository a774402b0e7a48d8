/*
 * Works like BaseHolder: it inflates the row when there is no reusable convertView and caches each
 * child lookup by id. It also records the adapter position the row was last bound to, and get
 * refreshes that position on every reuse, so getPosition follows the row the recycled view now
 * shows.
 */
package com.zentafen.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项的 ViewHolder：convertView 为空时按布局创建，子控件查找后缓存
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View rootView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.rootView.setTag(this);
    }

    public static ViewHolder get(Context context, int position, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Without this, a recycled view would report its first position. For example, a holder
        // made for row 0 and reused for row 12 would still say 0.
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A missing id is cached as null, so it is searched for again on later calls.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Alias of getView, sharing the same cache.
     */
    public <T extends View> T findViewCached(int viewId) {
        return getView(viewId);
    }

    public View getRootView() {
        return rootView;
    }

    public int getPosition() {
        return position;
    }
}
