/*
 * Caches an adapter row's inflated view and its child lookups. get reuses the holder stored as the
 * convertView's tag, and builds a new one when there is no view or the tag holds another type.
 * getView then runs findViewById once per id and serves later calls from the SparseArray.
 */
package com.zentafen.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项的 Holder：convertView 为空时按布局创建，子控件查找后缓存
 */
public class BaseHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private BaseHolder(Context context, ViewGroup parent, int layoutId) {
        // With attachToRoot false, parent only supplies layout params; the returned row is not
        // added to it here.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    public static BaseHolder get(Context context, int position, View convertView, ViewGroup parent, int layoutId) {
        // layoutId is not checked on reuse, so rows with different layouts need separate view
        // types.
        if (convertView == null || !(convertView.getTag() instanceof BaseHolder)) {
            return new BaseHolder(context, parent, layoutId);
        }
        return (BaseHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A missing id is stored as null, so it is looked up again on the next call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
